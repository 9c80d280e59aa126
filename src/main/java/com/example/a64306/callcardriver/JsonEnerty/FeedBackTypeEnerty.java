/*
 * Holds the feedback type choices as ListBean entries, each an id string and a display name.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Feedback/GetGroup：反馈类型
 */
public class FeedBackTypeEnerty extends SuccessEnerty {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String name;

        /**
         * The accessors are spelled getID/setID while the field is id, so under JavaBeans naming
         * the property is ID.
         */
        public String getID() {
            return id;
        }

        public void setID(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
