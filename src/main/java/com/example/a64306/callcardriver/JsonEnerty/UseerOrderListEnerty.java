/*
 * Reply holding a list of orders. On top of the shared status and message it adds a total count
 * and a list of entries. Each entry gives an order number, a use time, a start place, an end place
 * and an amount. Every value is stored as given, and nothing here checks or converts it.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Order/GetOrderList：我下的订单（按状态分页），起点终点为文字
 */
public class UseerOrderListEnerty extends SuccessEnerty {
    /**
     * Held apart from the list's size, and nothing in this class ties the two together.
     */
    private int total;
    /**
     * Null until set, so a caller walking the entries must check for null first.
     */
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

    /**
     * One order row. Times, places and money are all strings, so any parsing or formatting is left
     * to the code that shows them.
     */
    public static class ListBean {
        private String orderNumber;
        private String useTime;
        private String fromLocation;
        private String toLocation;
        private String orderMoney;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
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

        public String getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(String orderMoney) {
            this.orderMoney = orderMoney;
        }
    }
}
