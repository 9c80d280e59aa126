/*
 * Holds only the ID that the driver application reply returns, kept as text.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * Driver/ApplyDriver，返回的 DriverID 用于上传照片
 */
public class DriverEnerty extends SuccessEnerty {
    private String driverID;

    public String getDriverID() {
        return driverID;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }
}
