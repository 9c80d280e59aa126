/*
 * Holds the vehicle types of one response on top of SuccessEnerty. Each type has an id, a name and
 * a nested set of four integer flags. The flags tell which fields and photos that type needs, so
 * callers can show or hide inputs per type. Unlike the paged responses, there is no total, only
 * the list.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.util.List;

/**
 * Vehicle/GetList：某代理城市的车辆类型
 */
public class CarTypeEnerty extends SuccessEnerty {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private int id;
        private String name;
        /**
         * Null when the response has no such object, so callers reading the flags must expect it.
         */
        private VehSet2Bean vehSet2;

        public int getID() {
            return id;
        }

        public void setID(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public VehSet2Bean getVehSet2() {
            return vehSet2;
        }

        public void setVehSet2(VehSet2Bean vehSet2) {
            this.vehSet2 = vehSet2;
        }

        /**
         * 该车型要填的项：1 显示并必填，0 隐藏
         */
        public static class VehSet2Bean {
            /**
             * Plain ints rather than booleans. A flag missing from the response stays 0, which by
             * the rule above means hidden.
             */
            private int licensePlateColor;
            private int licensePlateNumber;
            private int driversLicensePhoto;
            private int drivingLicensePhoto;

            public int getLicensePlateColor() {
                return licensePlateColor;
            }

            public void setLicensePlateColor(int licensePlateColor) {
                this.licensePlateColor = licensePlateColor;
            }

            public int getLicensePlateNumber() {
                return licensePlateNumber;
            }

            public void setLicensePlateNumber(int licensePlateNumber) {
                this.licensePlateNumber = licensePlateNumber;
            }

            public int getDriversLicensePhoto() {
                return driversLicensePhoto;
            }

            public void setDriversLicensePhoto(int driversLicensePhoto) {
                this.driversLicensePhoto = driversLicensePhoto;
            }

            public int getDrivingLicensePhoto() {
                return drivingLicensePhoto;
            }

            public void setDrivingLicensePhoto(int drivingLicensePhoto) {
                this.drivingLicensePhoto = drivingLicensePhoto;
            }
        }
    }
}
