/*
 * Holds one order as the driver sees it: an OrderInfoBean with the fare, the pay flag, the route
 * as place names plus "latitude,longitude" point strings, a status code, the passenger's rating
 * and the reply to it. It also holds a nested UserInfoBean for the passenger who booked. That
 * UserInfoBean is declared in this class and is separate from DriverInfoEnerty's bean of the same
 * name; it holds only name and mobile.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Order/GetDriverOrderDetail：司机端订单详情，评价和回复为空时是 ""
 */
public class DriverOrderInfoEnerty extends SuccessEnerty {
    private OrderInfoBean orderInfo;

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public static class OrderInfoBean {
        private String orderNumber;
        /**
         * Fare kept as text; parse it before doing any sum.
         */
        private String trueMoney;
        /**
         * 1 已支付
         */
        private int isPay;
        private String useTime;
        private String vehName;
        /**
         * Place names as plain strings here, unlike OrderListEnerty, whose ListBean uses
         * LocationEnerty objects for the same keys.
         */
        private String fromLocation;
        private String toLocation;
        /**
         * "纬度,经度"
         */
        private String fromPoint;
        /**
         * Same layout as fromPoint: the text before the comma is latitude and the text after it is
         * longitude.
         */
        private String toPoint;
        /**
         * 0 待接单，1 已接单，2 已完成待评价，3 已完成
         */
        private int status;
        private String driverTime;
        private String commentContents;
        /**
         * The reply to the passenger's rating; because an empty value arrives as "" rather than
         * null, check isEmpty() as well as null.
         */
        private String commentReContents;
        /**
         * 列表长度即星数
         */
        private List<Integer> commentStar;
        /**
         * 下单的乘客
         */
        private UserInfoBean userInfo;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getTrueMoney() {
            return trueMoney;
        }

        public void setTrueMoney(String trueMoney) {
            this.trueMoney = trueMoney;
        }

        public int getIsPay() {
            return isPay;
        }

        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

        public String getVehName() {
            return vehName;
        }

        public void setVehName(String vehName) {
            this.vehName = vehName;
        }

        public String getFromLocation() {
            return fromLocation;
        }

        public void setFromLocation(String fromLocation) {
            this.fromLocation = fromLocation;
        }

        public String getToLocation() {
            return toLocation;
        }

        public void setToLocation(String toLocation) {
            this.toLocation = toLocation;
        }

        public String getFromPoint() {
            return fromPoint;
        }

        public void setFromPoint(String fromPoint) {
            this.fromPoint = fromPoint;
        }

        public String getToPoint() {
            return toPoint;
        }

        public void setToPoint(String toPoint) {
            this.toPoint = toPoint;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDriverTime() {
            return driverTime;
        }

        public void setDriverTime(String driverTime) {
            this.driverTime = driverTime;
        }

        public String getCommentContents() {
            return commentContents;
        }

        public void setCommentContents(String commentContents) {
            this.commentContents = commentContents;
        }

        public String getCommentReContents() {
            return commentReContents;
        }

        public void setCommentReContents(String commentReContents) {
            this.commentReContents = commentReContents;
        }

        public List<Integer> getCommentStar() {
            return commentStar;
        }

        public void setCommentStar(List<Integer> commentStar) {
            this.commentStar = commentStar;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * Name and mobile of the booking passenger, both as text; null when the reply omits them.
     */
    public static class UserInfoBean {
        private String name;
        private String mobile;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
