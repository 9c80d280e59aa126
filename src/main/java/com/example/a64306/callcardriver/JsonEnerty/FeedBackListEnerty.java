/*
 * Holds one page of the user's feedback entries. total counts all of them while list has only this
 * page. Each entry gives the type name, the text, the creation time and the image URLs.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Feedback/GetList：我的反馈（分页）
 */
public class FeedBackListEnerty extends SuccessEnerty {
    /**
     * Total across all pages, so it is not the size of list.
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
         * 反馈类型名称
         */
        private String groupName;
        private String contents;
        /**
         * Creation time kept as the server's text; no date parsing happens here.
         */
        private String createTime;
        /**
         * 反馈图片的地址
         */
        private List<String> images;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }
}
