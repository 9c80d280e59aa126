/*
 * Holds the per-status order counts reply: one OrderCountBean whose five string fields are read
 * from the keys Status0 to Status3 and Status_1. The counts stay as text so they can be shown as
 * sent.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Order/GetOrderStatusCount：各状态订单数（文本，直接做角标）
 */
public class OrderCountEnerty extends SuccessEnerty {
    private OrderCountBean orderCount;

    public OrderCountBean getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(OrderCountBean orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * Status1 and Status_1 differ only by "_", which fastjson ignores when it matches keys loosely,
     * so each setter names its key exactly.
     */
    public static class OrderCountBean {
        /**
         * The counts are text, so testing for zero needs "0".equals(...) or parsing; a field stays
         * null when its key is missing.
         */
        private String status0;
        private String status1;
        private String status2;
        private String status3;
        private String status_1;

        public String getStatus0() {
            return status0;
        }

        /**
         * The annotation sits on the setter, so the exact key name applies when a reply is parsed
         * into this bean; the getters carry no annotation.
         */
        @JSONField(name = "Status0")
        public void setStatus0(String status0) {
            this.status0 = status0;
        }

        public String getStatus1() {
            return status1;
        }

        @JSONField(name = "Status1")
        public void setStatus1(String status1) {
            this.status1 = status1;
        }

        public String getStatus2() {
            return status2;
        }

        @JSONField(name = "Status2")
        public void setStatus2(String status2) {
            this.status2 = status2;
        }

        public String getStatus3() {
            return status3;
        }

        @JSONField(name = "Status3")
        public void setStatus3(String status3) {
            this.status3 = status3;
        }

        public String getStatus_1() {
            return status_1;
        }

        /**
         * Without this exact name, "Status_1" could be bound through setStatus1 and overwrite the
         * Status1 count.
         */
        @JSONField(name = "Status_1")
        public void setStatus_1(String status_1) {
            this.status_1 = status_1;
        }
    }
}
