package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * User/GetCommentList：我写的评价（分页）
 */
public class MyCommentEnerty extends SuccessEnerty {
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
        private String commentContents;
        /**
         * 列表长度即星数
         */
        private List<Integer> commentStar;
        private String createTime;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
