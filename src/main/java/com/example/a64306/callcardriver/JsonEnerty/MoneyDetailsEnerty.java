/*
 * Holds one income or expense record in an InfoBean: a type name for display, the amount and
 * creation time as text, a remark, and an int types code.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * Driver/GetMoneyDetails：一条收支记录的详情
 */
public class MoneyDetailsEnerty extends SuccessEnerty {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        private String typesName;
        /**
         * Amount as text; parse it before any sum or comparison.
         */
        private String money;
        private String createTime;
        private String remark;
        /**
         * 1 司机提现，2 订单，3 担保金扣，4 提现
         */
        private int types;

        public String getTypesName() {
            return typesName;
        }

        public void setTypesName(String typesName) {
            this.typesName = typesName;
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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getTypes() {
            return types;
        }

        public void setTypes(int types) {
            this.types = types;
        }
    }
}
