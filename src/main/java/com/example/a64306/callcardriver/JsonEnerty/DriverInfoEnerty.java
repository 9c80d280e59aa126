/*
 * Holds the driver-information reply: one UserInfoBean that carries the deposit rule together with
 * everything a driver application records. The bean groups plain text for identity, contacts and
 * plate, ints for the agent and vehicle choices, and a position held both as separate
 * latitude/longitude strings and as a LocationEnerty. It also holds five photos, each as an int
 * mark plus a URL string. Nothing in these classes checks or links the fields; readers decide what
 * is filled in from the marks and flags.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * Driver/GetDriverInfo：保证金规则和司机申请资料（未申请时 OrdriverModel 为 false）
 */
public class DriverInfoEnerty extends SuccessEnerty {
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public static class UserInfoBean {
        /**
         * 1 需要交保证金
         */
        private int sepositStatus;
        /**
         * Amount as text, so it has to be parsed before any arithmetic.
         */
        private String sepositMoney;
        /**
         * Unboxed boolean, so a reply without this key reads as false.
         */
        private boolean ordriverModel;
        /**
         * Review state as an int code; a missing key leaves 0.
         */
        private int audit;
        private String reason;
        /**
         * Numeric IDs; a missing key leaves 0, so a stored 0 can't be told apart from an absent
         * value.
         */
        private int agentID;
        private int vehicleID;
        private String vehicleName;
        /**
         * Identity and emergency contact details are plain strings with no format check in this
         * class.
         */
        private String trueName;
        private String idCardNo;
        private String emergencyContact;
        private String emergencyContactPhone;
        /**
         * Plate colour is free text, not an enum, so whatever value the server sends is kept as
         * is.
         */
        private String licensePlateColor;
        private String licensePlateNumber;
        /**
         * The coordinates sit here as two strings, while location.point holds them joined as
         * "latitude,longitude". The two copies are set separately, and nothing here keeps them in
         * step.
         */
        private String latitude;
        private String longitude;
        /**
         * Nested LocationEnerty with name, address and point; null when the reply has no location
         * object.
         */
        private LocationEnerty location;
        /**
         * 照片标记，0 为未上传
         */
        private int idCardPhoto;
        /**
         * The remaining marks sit beside idCardPhoto and pair by name with the Url fields below,
         * e.g. veh45DegSidePhoto with veh45DegSidePhotoUrl.
         */
        private int handheldCardPhoto;
        private int driversLicensePhoto;
        private int drivingLicensePhoto;
        private int veh45DegSidePhoto;
        /**
         * URL strings for the five photos; each is null when the reply leaves its key out.
         */
        private String idCardPhotoUrl;
        private String handheldCardPhotoUrl;
        private String driversLicensePhotoUrl;
        private String drivingLicensePhotoUrl;
        private String veh45DegSidePhotoUrl;

        public int getSepositStatus() {
            return sepositStatus;
        }

        public void setSepositStatus(int sepositStatus) {
            this.sepositStatus = sepositStatus;
        }

        public String getSepositMoney() {
            return sepositMoney;
        }

        public void setSepositMoney(String sepositMoney) {
            this.sepositMoney = sepositMoney;
        }

        public boolean isOrdriverModel() {
            return ordriverModel;
        }

        public void setOrdriverModel(boolean ordriverModel) {
            this.ordriverModel = ordriverModel;
        }

        public int getAudit() {
            return audit;
        }

        public void setAudit(int audit) {
            this.audit = audit;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getAgentID() {
            return agentID;
        }

        public void setAgentID(int agentID) {
            this.agentID = agentID;
        }

        public int getVehicleID() {
            return vehicleID;
        }

        public void setVehicleID(int vehicleID) {
            this.vehicleID = vehicleID;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public void setVehicleName(String vehicleName) {
            this.vehicleName = vehicleName;
        }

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

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public LocationEnerty getLocation() {
            return location;
        }

        public void setLocation(LocationEnerty location) {
            this.location = location;
        }

        public int getIdCardPhoto() {
            return idCardPhoto;
        }

        public void setIdCardPhoto(int idCardPhoto) {
            this.idCardPhoto = idCardPhoto;
        }

        public int getHandheldCardPhoto() {
            return handheldCardPhoto;
        }

        public void setHandheldCardPhoto(int handheldCardPhoto) {
            this.handheldCardPhoto = handheldCardPhoto;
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

        public int getVeh45DegSidePhoto() {
            return veh45DegSidePhoto;
        }

        public void setVeh45DegSidePhoto(int veh45DegSidePhoto) {
            this.veh45DegSidePhoto = veh45DegSidePhoto;
        }

        public String getIdCardPhotoUrl() {
            return idCardPhotoUrl;
        }

        public void setIdCardPhotoUrl(String idCardPhotoUrl) {
            this.idCardPhotoUrl = idCardPhotoUrl;
        }

        public String getHandheldCardPhotoUrl() {
            return handheldCardPhotoUrl;
        }

        public void setHandheldCardPhotoUrl(String handheldCardPhotoUrl) {
            this.handheldCardPhotoUrl = handheldCardPhotoUrl;
        }

        public String getDriversLicensePhotoUrl() {
            return driversLicensePhotoUrl;
        }

        public void setDriversLicensePhotoUrl(String driversLicensePhotoUrl) {
            this.driversLicensePhotoUrl = driversLicensePhotoUrl;
        }

        public String getDrivingLicensePhotoUrl() {
            return drivingLicensePhotoUrl;
        }

        public void setDrivingLicensePhotoUrl(String drivingLicensePhotoUrl) {
            this.drivingLicensePhotoUrl = drivingLicensePhotoUrl;
        }

        public String getVeh45DegSidePhotoUrl() {
            return veh45DegSidePhotoUrl;
        }

        public void setVeh45DegSidePhotoUrl(String veh45DegSidePhotoUrl) {
            this.veh45DegSidePhotoUrl = veh45DegSidePhotoUrl;
        }
    }
}
