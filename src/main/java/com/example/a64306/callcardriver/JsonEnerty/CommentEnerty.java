/*
 * Holds one page of passengers' ratings of the driver's orders. total counts every rating across
 * all pages while list carries only the current page, so total can be larger than list.size().
 * Each entry pairs an order number with the rating text, the star list and the time.
 * MyCommentEnerty reuses this shape with no changes.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Order/GetDriverComment：乘客对我的订单的评价（分页）
 */
public class CommentEnerty extends SuccessEnerty {
    /**
     * Once the entries loaded so far reach this count, there is no further page to request.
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
        private String commentContents;
        /**
         * 列表长度即星数
         */
        private List<Integer> commentStar;
        /**
         * Kept as the text the server sends; nothing here parses it into a date.
         */
        private String commentTime;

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

        public String getCommentTime() {
            return commentTime;
        }

        public void setCommentTime(String commentTime) {
            this.commentTime = commentTime;
        }
    }
}
