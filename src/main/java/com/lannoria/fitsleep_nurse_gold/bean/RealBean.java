/*
 * Plain data holder for a response made of a return code and a message body that groups three
 * nested records: a cared-for person, a device reading, and a pair of heart and breathing ranges.
 * Every class here only stores and returns what its setters receive. Nothing validates, converts
 * or links the values. Callers fill it through the setters and read it back through the getters in
 * any order. Each nested object stays null until its setter runs, so a reader must walk
 * returnCode, then messsageBody, then each entity, checking for null at each step.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

/**
 * Top-level response with both fields starting null. Nothing here checks returnCode against the
 * body, so a body can be present whatever the code says.
 */
public class RealBean {

    /**
     * Holds the three nested records and is null when no body was set, so
     * getMesssageBody().getCareUser() needs a null check first.
     */
    private MesssageBodyEntity messsageBody;
    private String returnCode;

    public void setMesssageBody(MesssageBodyEntity messsageBody) {
        this.messsageBody = messsageBody;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public MesssageBodyEntity getMesssageBody() {
        return messsageBody;
    }

    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Groups the three records side by side. Each is independent, and any one may be null while
     * the others are set.
     */
    public static class MesssageBodyEntity {

        private CareUserEntity careUser;
        private DeviceInfoEntity deviceInfo;
        private HeathValueEntity heathValue;

        public void setCareUser(CareUserEntity careUser) {
            this.careUser = careUser;
        }

        public void setDeviceInfo(DeviceInfoEntity deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setHeathValue(HeathValueEntity heathValue) {
            this.heathValue = heathValue;
        }

        public CareUserEntity getCareUser() {
            return careUser;
        }

        public DeviceInfoEntity getDeviceInfo() {
            return deviceInfo;
        }

        public HeathValueEntity getHeathValue() {
            return heathValue;
        }

        /**
         * Describes a cared-for person. Every field is a String, including the times, dates and
         * the isOwner flag, so comparisons or date arithmetic need parsing by the caller. An unset
         * field reads as null rather than an empty string.
         */
        public static class CareUserEntity {

            private String careId;
            private String careUserCode;
            private String careUserName;
            private String createTime;
            private String creator;
            private String isOwner;
            /**
             * A separate copy of a device id. Nothing ties it to DeviceInfoEntity.macId, so the
             * two can disagree, and code that matches them must compare the strings itself.
             */
            private String macId;
            private String monitorDate;
            private String status;
            private String updateTime;
            private String updater;
            private String userCode;
            private String userImg;
            private String userImgUrl;

            public void setCareId(String careId) {
                this.careId = careId;
            }

            public void setCareUserCode(String careUserCode) {
                this.careUserCode = careUserCode;
            }

            public void setCareUserName(String careUserName) {
                this.careUserName = careUserName;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCreator(String creator) {
                this.creator = creator;
            }

            public void setIsOwner(String isOwner) {
                this.isOwner = isOwner;
            }

            public void setMacId(String macId) {
                this.macId = macId;
            }

            public void setMonitorDate(String monitorDate) {
                this.monitorDate = monitorDate;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setUpdater(String updater) {
                this.updater = updater;
            }

            public void setUserCode(String userCode) {
                this.userCode = userCode;
            }

            public void setUserImg(String userImg) {
                this.userImg = userImg;
            }

            public void setUserImgUrl(String userImgUrl) {
                this.userImgUrl = userImgUrl;
            }

            public String getCareId() {
                return careId;
            }

            public String getCareUserCode() {
                return careUserCode;
            }

            public String getCareUserName() {
                return careUserName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCreator() {
                return creator;
            }

            public String getIsOwner() {
                return isOwner;
            }

            public String getMacId() {
                return macId;
            }

            public String getMonitorDate() {
                return monitorDate;
            }

            public String getStatus() {
                return status;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getUpdater() {
                return updater;
            }

            public String getUserCode() {
                return userCode;
            }

            public String getUserImg() {
                return userImg;
            }

            public String getUserImgUrl() {
                return userImgUrl;
            }
        }

        /**
         * Device reading. All ten fields, including numeric ones like batteryValue and heartRate,
         * are kept as Strings exactly as set. A caller wanting a number must parse it and handle
         * null or non-numeric text, since Integer.parseInt throws NumberFormatException on either.
         */
        public static class DeviceInfoEntity {

            private String batteryValue;
            private String bodyMove;
            private String breatRate;
            private String chargeStatus;
            private String displayStatus;
            private String heartRate;
            private String macId;
            private String netStatus;
            private String noMan;
            /**
             * Stored and set independently of CareUserEntity.status; the two share only a name.
             */
            private String status;

            public void setBatteryValue(String batteryValue) {
                this.batteryValue = batteryValue;
            }

            public void setBodyMove(String bodyMove) {
                this.bodyMove = bodyMove;
            }

            public void setBreatRate(String breatRate) {
                this.breatRate = breatRate;
            }

            public void setChargeStatus(String chargeStatus) {
                this.chargeStatus = chargeStatus;
            }

            public void setDisplayStatus(String displayStatus) {
                this.displayStatus = displayStatus;
            }

            public void setHeartRate(String heartRate) {
                this.heartRate = heartRate;
            }

            public void setMacId(String macId) {
                this.macId = macId;
            }

            public void setNetStatus(String netStatus) {
                this.netStatus = netStatus;
            }

            public void setNoMan(String noMan) {
                this.noMan = noMan;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getBatteryValue() {
                return batteryValue;
            }

            public String getBodyMove() {
                return bodyMove;
            }

            public String getBreatRate() {
                return breatRate;
            }

            public String getChargeStatus() {
                return chargeStatus;
            }

            public String getDisplayStatus() {
                return displayStatus;
            }

            public String getHeartRate() {
                return heartRate;
            }

            public String getMacId() {
                return macId;
            }

            public String getNetStatus() {
                return netStatus;
            }

            public String getNoMan() {
                return noMan;
            }

            public String getStatus() {
                return status;
            }
        }

        /**
         * Two ranges, breathing and heart, each held as a start and an end. Unlike the other
         * entities these are primitive ints, so a value never set reads as 0 and cannot be told
         * apart from a real 0; a range never filled reads as 0 to 0.
         */
        public static class HeathValueEntity {

            /**
             * Nothing enforces start <= end, and each setter accepts any int, including negatives.
             */
            private int breatRateEnd;
            private int breatRateStart;
            private int heartRateEnd;
            private int heartRateStart;

            public void setBreatRateEnd(int breatRateEnd) {
                this.breatRateEnd = breatRateEnd;
            }

            public void setBreatRateStart(int breatRateStart) {
                this.breatRateStart = breatRateStart;
            }

            public void setHeartRateEnd(int heartRateEnd) {
                this.heartRateEnd = heartRateEnd;
            }

            public void setHeartRateStart(int heartRateStart) {
                this.heartRateStart = heartRateStart;
            }

            public int getBreatRateEnd() {
                return breatRateEnd;
            }

            public int getBreatRateStart() {
                return breatRateStart;
            }

            public int getHeartRateEnd() {
                return heartRateEnd;
            }

            public int getHeartRateStart() {
                return heartRateStart;
            }

            /**
             * Must be called by this exact name. It joins the label and the four values with no
             * separator after each number: breathing 12 to 20 and heart 60 to 100 give
             * HeathValueEntity:breatRateStart:12breatRateEnd:20heartRateStart:60heartRateEnd:100.
             */
            public String tostring() {
                return "HeathValueEntity:" +
                        "breatRateStart:" + breatRateStart +
                        "breatRateEnd:" + breatRateEnd +
                        "heartRateStart:" + heartRateStart +
                        "heartRateEnd:" + heartRateEnd;
            }
        }
    }
}
