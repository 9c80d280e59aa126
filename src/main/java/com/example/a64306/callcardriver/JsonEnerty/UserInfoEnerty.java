/*
 * Reply carrying the current account's profile: the shared status and message plus one nested
 * bean. The bean holds identity and contact fields, coded sex, level and type, a balance, an
 * avatar link, vehicle and plate, a location and three flags. The coded ints are described by
 * their field notes, but nothing here checks their ranges; any other value is stored and returned
 * unchanged. The nested bean only stores data and has no logic.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * User/GetUserInfo：当前账号的资料
 */
public class UserInfoEnerty extends SuccessEnerty {
    /**
     * Null until set, so a caller must check it before reading any profile field.
     */
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Plain profile fields. String values such as createTime and money are kept as text and are
     * not parsed here.
     */
    public static class UserInfoBean {
        private String userID;
        private String mobile;
        private String nickName;
        private String trueName;
        private String area;
        private String createTime;
        /**
         * 0 未知，1 男，其他 女
         */
        private int sex;
        /**
         * 0 普通会员，1 VIP会员，2 白金会员，其他 钻石会员
         */
        private int level;
        /**
         * 1 司机
         */
        private int types;
        /**
         * Balance as text; any arithmetic on it needs the caller to parse it first.
         */
        private String money;
        private String headUrl;
        private String vehicleName;
        private String licensePlateNumber;
        /**
         * Nested bean of the LocationEnerty type from the same package; null until set.
         */
        private LocationEnerty location;
        /**
         * The three booleans read false until they are set.
         */
        private boolean driverStatus;
        private boolean isTakingOrder;
        private boolean orSeposit;

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * Only the value 1 has a meaning in the field note; any other value passes through as it
         * is.
         */
        public int getTypes() {
            return types;
        }

        public void setTypes(int types) {
            this.types = types;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public void setVehicleName(String vehicleName) {
            this.vehicleName = vehicleName;
        }

        public String getLicensePlateNumber() {
            return licensePlateNumber;
        }

        public void setLicensePlateNumber(String licensePlateNumber) {
            this.licensePlateNumber = licensePlateNumber;
        }

        public LocationEnerty getLocation() {
            return location;
        }

        public void setLocation(LocationEnerty location) {
            this.location = location;
        }

        public boolean isDriverStatus() {
            return driverStatus;
        }

        public void setDriverStatus(boolean driverStatus) {
            this.driverStatus = driverStatus;
        }

        /**
         * The accessor names carry the is prefix twice, so callers must use isIsTakingOrder and
         * setIsTakingOrder. Renaming them changes the property name that bean-based tools derive
         * from the accessors.
         */
        public boolean isIsTakingOrder() {
            return isTakingOrder;
        }

        public void setIsTakingOrder(boolean isTakingOrder) {
            this.isTakingOrder = isTakingOrder;
        }

        public boolean isOrSeposit() {
            return orSeposit;
        }

        public void setOrSeposit(boolean orSeposit) {
            this.orSeposit = orSeposit;
        }
    }
}
