/*
 * Holds the hot-city list. Each ListBean has only the numeric city ID and the name, a smaller
 * shape than CityListEnerty's entries, so the two lists use different item types.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Agent/GetHotList：热门城市
 */
public class HotCityEnerty extends SuccessEnerty {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * 0 when the reply omits the key.
         */
        private int cityID;
        private String cityName;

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
    }
}
