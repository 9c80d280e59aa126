/*
 * Plain place value with a name, an address and a "latitude,longitude" point. It has no base
 * class, so it is nested inside replies rather than being a reply itself.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * 位置：名称、地址、坐标（"纬度,经度"）。上传时用 JSON.toJSONString 转成文本，
 * 也是用户信息、司机信息、订单列表里位置对象的类型
 */
public class LocationEnerty {
    private String name;
    private String address;
    /**
     * Example: split on "," and index 0 is latitude while index 1 is longitude.
     */
    private String point;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
