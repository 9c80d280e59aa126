/*
 * Holds app-wide mutable state in static fields: the logged-in user, driver and vehicle data, and
 * the last coordinates as strings.
 */
package com.example.a64306.callcardriver.Utils;

import com.example.a64306.callcardriver.JsonEnerty.ApplyDriverEnerty;
import com.example.a64306.callcardriver.JsonEnerty.CarTypeEnerty;
import com.example.a64306.callcardriver.JsonEnerty.DriverInfoEnerty;
import com.example.a64306.callcardriver.JsonEnerty.UserInfoEnerty;

/**
 * 全局参数
 */

public class Constant {
    public static  String DriverID;
    public static  UserInfoEnerty userInfoEnerty;
    public static ApplyDriverEnerty applyDriverEnerty=new ApplyDriverEnerty();
    public static  DriverInfoEnerty driverInfoEnerty;
    public static CarTypeEnerty.ListBean.VehSet2Bean  vehSet2Bean;
    public static  String Longitude="";
    public static  String Latitude="";
    /**
     * This is the base URL that request URLs are built on by appending a path. It is read once
     * when the class loads, and the callcar.url system property overrides the default.
     */
    public static  String url=System.getProperty("callcar.url", "http://api.driver-service.example/");
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
}
