/*
 * Holds a paged money record response on top of SuccessEnerty: a total count and the current page
 * of records. Each record carries an id, a numeric type with its display name, an order number,
 * the amount and the creation time. BillAdapter shows the type name, amount and time.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Driver/GetMoneyList：收支明细（分页）
 */
public class BillEnerty extends SuccessEnerty {
    /**
     * Counts all records, while list holds only the entries of this page.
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
        /**
         * Together with types and orderNumber, decides how a record is opened, as the note on
         * types says.
         */
        private int id;
        /**
         * 2 订单收入（按 OrderNumber 查看订单），其他按 ID 查看明细
         */
        private int types;
        private String typesName;
        private String orderNumber;
        /**
         * The amount is kept as the text the server sent, so it is shown without parsing or
         * rounding.
         */
        private String money;
        private String createTime;

        public int getID() {
            return id;
        }

        public void setID(int id) {
            this.id = id;
        }

        public int getTypes() {
            return types;
        }

        public void setTypes(int types) {
            this.types = types;
        }

        public String getTypesName() {
            return typesName;
        }

        public void setTypesName(String typesName) {
            this.typesName = typesName;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
