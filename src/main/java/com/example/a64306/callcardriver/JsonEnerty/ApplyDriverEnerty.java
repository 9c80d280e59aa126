/*
 * Collects the data of a driver application as plain fields: text entries as Strings and five
 * images as File references. Callers fill it through setters over several steps and read it back
 * through getters when they build the submission. It does no checks, parsing or conversion, so
 * whatever a setter receives is returned unchanged.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import java.io.File;

/**
 * 司机申请四步中填写的资料，最后一步一起提交。未填写的项为 null
 */
public class ApplyDriverEnerty {
    /**
     * Every field starts as null and changes only when its setter is called. A step that never
     * runs leaves its fields null.
     */
    private String trueName;
    private String idCardNo;
    private String agentId;
    private String emergencyContact;
    private String emergencyContactPhone;
    private String licensePlateColor;
    private String licensePlateNumber;
    private String vehicleID;
    /**
     * LocationEnerty 的 JSON 文本
     */
    private String location;
    /**
     * Coordinates are kept as text. No number parsing or range check happens here, so a malformed
     * value passes through untouched.
     */
    private String longitude;
    private String latitude;
    /**
     * 地图选点所在城市，不提交
     */
    private String city;
    /**
     * Each image is held only as a File reference. Setting one neither checks that the file exists
     * nor reads it.
     */
    private File idCard;
    private File bindIdCard;
    private File carIdCard;
    private File driverlicense;
    private File carPhoto;

    /**
     * All accessors below are direct field reads and writes; a getter returns exactly what its
     * setter last stored.
     */
    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public String getEmergencyContactPhone() {
        return emergencyContactPhone;
    }

    public void setEmergencyContactPhone(String emergencyContactPhone) {
        this.emergencyContactPhone = emergencyContactPhone;
    }

    public String getLicensePlateColor() {
        return licensePlateColor;
    }

    public void setLicensePlateColor(String licensePlateColor) {
        this.licensePlateColor = licensePlateColor;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public File getIdCard() {
        return idCard;
    }

    public void setIdCard(File idCard) {
        this.idCard = idCard;
    }

    public File getBindIdCard() {
        return bindIdCard;
    }

    public void setBindIdCard(File bindIdCard) {
        this.bindIdCard = bindIdCard;
    }

    public File getCarIdCard() {
        return carIdCard;
    }

    public void setCarIdCard(File carIdCard) {
        this.carIdCard = carIdCard;
    }

    public File getDriverlicense() {
        return driverlicense;
    }

    public void setDriverlicense(File driverlicense) {
        this.driverlicense = driverlicense;
    }

    public File getCarPhoto() {
        return carPhoto;
    }

    public void setCarPhoto(File carPhoto) {
        this.carPhoto = carPhoto;
    }
}
