/*
 * Holds the reply that lists open-service cities as a list of ListBean entries, filled through the
 * setters when the JSON response is parsed, on top of whatever SuccessEnerty carries.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Agent/GetList：开通服务的城市，Initial 为城市名的拼音
 */
public class CityListEnerty extends SuccessEnerty {
    /**
     * Stays null when the response has no list key, so check for null before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One open city; any key the response leaves out keeps the Java default, 0 for the int IDs and
     * null for the strings.
     */
    public static class ListBean {
        private int cityID;
        private String cityName;
        private int parentID;
        private int agentID;
        private String initial;

        public int getCityID() {
            return cityID;
        }

        public void setCityID(int cityID) {
            this.cityID = cityID;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getParentID() {
            return parentID;
        }

        public void setParentID(int parentID) {
            this.parentID = parentID;
        }

        public int getAgentID() {
            return agentID;
        }

        public void setAgentID(int agentID) {
            this.agentID = agentID;
        }

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }
    }
}
