/*
 * Holds one page of the driver's order list. total counts all matching orders while list holds
 * only this page. Each ListBean carries the order number, distance, times and amount, plus both
 * ends of the trip as LocationEnerty objects with a name, an address and a point.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Order/GetDriverOrderList：司机端订单列表（分页），起点终点为位置对象
 */
public class OrderListEnerty extends SuccessEnerty {
    /**
     * Count across all pages, not the size of list.
     */
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String orderNumber;
        /**
         * 离司机的公里数
         */
        private String distance;
        private String useTime;
        private String driverTime;
        /**
         * Amount as text; parse it before any arithmetic.
         */
        private String orderMoney;
        /**
         * Nested objects, so fromLocation.getPoint() gives the "latitude,longitude" text; either
         * object is null if the entry has no such key.
         */
        private LocationEnerty fromLocation;
        private LocationEnerty toLocation;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

        public String getDriverTime() {
            return driverTime;
        }

        public void setDriverTime(String driverTime) {
            this.driverTime = driverTime;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(String orderMoney) {
            this.orderMoney = orderMoney;
        }

        public LocationEnerty getFromLocation() {
            return fromLocation;
        }

        public void setFromLocation(LocationEnerty fromLocation) {
            this.fromLocation = fromLocation;
        }

        public LocationEnerty getToLocation() {
            return toLocation;
        }

        public void setToLocation(LocationEnerty toLocation) {
            this.toLocation = toLocation;
        }
    }
}
