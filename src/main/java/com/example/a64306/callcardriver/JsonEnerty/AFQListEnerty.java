/*
 * Holds a paged FAQ response on top of SuccessEnerty: a total count and the entries of the current
 * page, each with an id and a title. It has only fields with getters and setters and no logic.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Answer/GetList：常见问题列表（分页）
 */
public class AFQListEnerty extends SuccessEnerty {
    /**
     * Kept separate from list, whose size counts only the entries delivered in this response.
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

    /**
     * One FAQ entry. FAQAdapter shows only its title, and the id is left for the caller.
     */
    public static class ListBean {
        private String id;
        private String title;

        public String getID() {
            return id;
        }

        public void setID(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
