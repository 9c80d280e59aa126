/*
 * Holds one order as the passenger who booked it sees it: an OrderInfoBean with the amount, pay
 * state, a PriceDetailBean fare breakdown, card amount and ID, route names, driver name, a mobile
 * number, status, and the rating if one was given. Every money and distance value is a string, so
 * any sum or comparison must parse it first.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Order/GetOrderDetail：我下的订单的详情
 */
public class OrderInfoEnerty extends SuccessEnerty {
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
         * Order amount as text.
         */
        private String orderMoney;
        /**
         * 1 已支付，3 已退款，其他 未支付
         */
        private int isPay;
        private PriceDetailBean priceDetail;
        /**
         * Card amount and card ID tied to the order, both kept as text; null when absent.
         */
        private String cardMoney;
        private String cardId;
        private String useTime;
        private String vehName;
        private String fromLocation;
        private String toLocation;
        private String driverName;
        private String recMobile;
        /**
         * -1 已取消，0 待接单，1 已接单，2 已完成待评价，3 已完成
         */
        private int status;
        private String driverTime;
        /**
         * Unboxed boolean, so it reads as false when the key is absent.
         */
        private boolean orComment;
        private String commentContents;
        /**
         * 列表长度即星数
         */
        private List<Integer> commentStar;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(String orderMoney) {
            this.orderMoney = orderMoney;
        }

        public int getIsPay() {
            return isPay;
        }

        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }

        public PriceDetailBean getPriceDetail() {
            return priceDetail;
        }

        public void setPriceDetail(PriceDetailBean priceDetail) {
            this.priceDetail = priceDetail;
        }

        public String getCardMoney() {
            return cardMoney;
        }

        public void setCardMoney(String cardMoney) {
            this.cardMoney = cardMoney;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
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

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getRecMobile() {
            return recMobile;
        }

        public void setRecMobile(String recMobile) {
            this.recMobile = recMobile;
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

        public boolean isOrComment() {
            return orComment;
        }

        public void setOrComment(boolean orComment) {
            this.orComment = orComment;
        }

        public String getCommentContents() {
            return commentContents;
        }

        public void setCommentContents(String commentContents) {
            this.commentContents = commentContents;
        }

        public List<Integer> getCommentStar() {
            return commentStar;
        }

        public void setCommentStar(List<Integer> commentStar) {
            this.commentStar = commentStar;
        }
    }

    /**
     * 价格明细：起步公里数和起步价，超出的公里数和超出部分的费用
     */
    public static class PriceDetailBean {
        /**
         * All four values are strings, so adding startPrice and exceedPrice directly joins the
         * text, e.g. "10" + "5" gives "105"; parse them to numbers first.
         */
        private String startKm;
        private String startPrice;
        private String exceedKm;
        private String exceedPrice;

        public String getStartKm() {
            return startKm;
        }

        public void setStartKm(String startKm) {
            this.startKm = startKm;
        }

        public String getStartPrice() {
            return startPrice;
        }

        public void setStartPrice(String startPrice) {
            this.startPrice = startPrice;
        }

        public String getExceedKm() {
            return exceedKm;
        }

        public void setExceedKm(String exceedKm) {
            this.exceedKm = exceedKm;
        }

        public String getExceedPrice() {
            return exceedPrice;
        }

        public void setExceedPrice(String exceedPrice) {
            this.exceedPrice = exceedPrice;
        }
    }
}
