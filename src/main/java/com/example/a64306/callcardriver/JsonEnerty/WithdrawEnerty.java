/*
 * Reply holding withdrawal records: the shared status and message, a total count and a list of
 * entries. Each entry has an amount, a coded payout type, a card or account number, a status label
 * and a creation time. Nothing here maps the coded type to a name; that mapping is left to other
 * code.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Driver/GetRefundList：提现记录（分页）
 */
public class WithdrawEnerty extends SuccessEnerty {
    /**
     * Held separately from the list's size; no code here keeps the two consistent.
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
         * Amount as text; it is not parsed here.
         */
        private String money;
        /**
         * 2 支付宝，3 银行卡
         */
        private int cardType;
        /**
         * Card or account number as text, returned exactly as it was set.
         */
        private String cardNumber;
        /**
         * 处理状态的文字
         */
        private String statusName;
        /**
         * Creation time as text, in whatever format the reply used.
         */
        private String createTime;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
