/*
 * Holds a reply whose body is a list of entries, each joining three nested records: the person
 * being cared for (CareUserBean), the state of a device (DeviceBaseBean) and the most recent
 * report (LastReportBean). The outer class pairs that list with a returnCode string, and every
 * class only stores and returns values, with no checks or derived results. A caller walks
 * getMesssageBody(), then each entry's getCareUser(), getDeviceBase() and getLastReport(). Any of
 * these may be null if never set, since object fields start as null and int fields as 0.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

import java.util.List;

public class CaresBean {

    /**
     * The list object is stored and returned by reference, so changes a caller makes to it show
     * through this bean; it is null until set.
     */
    private List<MesssageBodyBean> messsageBody;
    private String returnCode;

    public String getReturnCode() {
        return this.returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public List<MesssageBodyBean> getMesssageBody() {
        return this.messsageBody;
    }

    public void setMesssageBody(List<MesssageBodyBean> messsageBody) {
        this.messsageBody = messsageBody;
    }

    /**
     * One entry of the list. Its three parts are independent fields, so an entry can hold a care
     * user with no device or report, and nothing here links them beyond sitting in the same
     * object.
     */
    public static class MesssageBodyBean {
        private CareUserBean careUser;// 健康中心的人 关联 报告
        private DeviceBaseBean deviceBase;// 设备状态
        private LastReportBean lastReport; // 上次监测报告

        public CareUserBean getCareUser() {
            return careUser;
        }

        public void setCareUser(CareUserBean careUser) {
            this.careUser = careUser;
        }

        public DeviceBaseBean getDeviceBase() {
            return deviceBase;
        }

        public void setDeviceBase(DeviceBaseBean deviceBase) {
            this.deviceBase = deviceBase;
        }

        public LastReportBean getLastReport() {
            return lastReport;
        }

        public void setLastReport(LastReportBean lastReport) {
            this.lastReport = lastReport;
        }

        /**
         * Summary of one report, identified by careUserCode, macId and reportCode; it has no link
         * to DeviceBaseBean beyond matching field values a caller may compare.
         */
        public static class LastReportBean {

            private String careUserCode;
            /**
             * Typed as Object, so whatever value is supplied is kept as is; a caller must test its
             * runtime type before casting, and updateTime below works the same way.
             */
            private Object createTime;
            private String creator;
            /**
             * An int id reads 0 when unset, so 0 cannot mark a missing id.
             */
            private int listId;
            private String macId;
            private String reportCode;
            private String reportDate;
            /**
             * Held as a String, while DailyWeekBean's CareDayReportBean keeps sleepScore as an
             * int, so moving a score between the two needs parsing and a plan for null or
             * non-numeric text.
             */
            private String score;
            /**
             * An int, so an absent value reads as 0, the same as a recorded 0.
             */
            private int totalSleep;
            private Object updateTime;
            private String updater;

            public String getCareUserCode() {
                return careUserCode;
            }

            public void setCareUserCode(String careUserCode) {
                this.careUserCode = careUserCode;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public String getCreator() {
                return creator;
            }

            public void setCreator(String creator) {
                this.creator = creator;
            }

            public int getListId() {
                return listId;
            }

            public void setListId(int listId) {
                this.listId = listId;
            }

            public String getMacId() {
                return macId;
            }

            public void setMacId(String macId) {
                this.macId = macId;
            }

            public String getReportCode() {
                return reportCode;
            }

            public void setReportCode(String reportCode) {
                this.reportCode = reportCode;
            }

            public String getReportDate() {
                return reportDate;
            }

            public void setReportDate(String reportDate) {
                this.reportDate = reportDate;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public int getTotalSleep() {
                return totalSleep;
            }

            public void setTotalSleep(int totalSleep) {
                this.totalSleep = totalSleep;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }

            public String getUpdater() {
                return updater;
            }

            public void setUpdater(String updater) {
                this.updater = updater;
            }
        }

        /**
         * Current device state. All its fields are Strings, including the numeric-looking
         * batteryValue, so status codes are compared as text such as "1".
         */
        public static class DeviceBaseBean {

            private String batteryValue;// 充电量
            private String chargeStatus; // 充电状态 0未充电 1充电
            private String macId;
            private String netStatus; //网络状态 0离线 1 在线 2网络不好
            private String status; // 设备是否休眠 0 休眠 1 唤醒
            /**
             * Has no comment of its own; like netStatus, it is a String code kept exactly as
             * supplied.
             */
            private String wifiStatus;

            public String getWifiStatus() {
                return wifiStatus;
            }

            public void setWifiStatus(String wifiStatus) {
                this.wifiStatus = wifiStatus;
            }

            public String getBatteryValue() {
                return batteryValue;
            }

            public void setBatteryValue(String batteryValue) {
                this.batteryValue = batteryValue;
            }

            /**
             * The accessor pair spells the property charegeStatus while the field is chargeStatus,
             * so tools that read properties through getters and those that read fields see
             * different names.
             */
            public String getCharegeStatus() {
                return chargeStatus;
            }

            public void setCharegeStatus(String charegeStatus) {
                this.chargeStatus = charegeStatus;
            }

            public String getMacId() {
                return macId;
            }

            public void setMacId(String macId) {
                this.macId = macId;
            }

            public String getNetStatus() {
                return netStatus;
            }

            public void setNetStatus(String netStatus) {
                this.netStatus = netStatus;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }

        /**
         * The cared-for person as seen from one user account: it links userCode, careUserCode and
         * the device macId, plus profile fields such as careUserName and two image fields.
         */
        public static class CareUserBean {

            private String userCode;
            private int careId;
            private String careUserCode;
            private String careUserName;
            private String monitorDate;
            /**
             * A String rather than a boolean, so ownership checks are text comparisons, and a null
             * value must be handled apart from any false-like text.
             */
            private String isOwner;
            private String userImg;
            private String status;
            private String macId;
            /**
             * Object-typed like the timestamps in LastReportBean; the String-typed timestamps in
             * DailyWeekBean's beans cannot be swapped with these without a conversion.
             */
            private Object createTime;
            /**
             * userImg and userImgUrl are separate fields with separate setters, so setting one
             * leaves the other unchanged.
             */
            private String userImgUrl;
            private String creator;
            private Object updateTime;
            private String updater;
            private String typeCodeHub;
            private String wifiName;

            public String getTypeCodeHub() {
                return typeCodeHub;
            }

            public void setTypeCodeHub(String typeCodeHub) {
                this.typeCodeHub = typeCodeHub;
            }

            public String getWifiName() {
                return wifiName;
            }

            public void setWifiName(String wifiName) {
                this.wifiName = wifiName;
            }

            public int getCareId() {
                return careId;
            }

            public void setCareId(int careId) {
                this.careId = careId;
            }

            public String getCareUserCode() {
                return careUserCode;
            }

            public void setCareUserCode(String careUserCode) {
                this.careUserCode = careUserCode;
            }

            public String getCareUserName() {
                return careUserName;
            }

            public void setCareUserName(String careUserName) {
                this.careUserName = careUserName;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public String getCreator() {
                return creator;
            }

            public void setCreator(String creator) {
                this.creator = creator;
            }

            public String getIsOwner() {
                return isOwner;
            }

            public void setIsOwner(String isOwner) {
                this.isOwner = isOwner;
            }

            public String getMacId() {
                return macId;
            }

            public void setMacId(String macId) {
                this.macId = macId;
            }

            public String getMonitorDate() {
                return monitorDate;
            }

            public void setMonitorDate(String monitorDate) {
                this.monitorDate = monitorDate;
            }

            public String getStatus() {
                return status;
            }

            /**
             * This is the person's own status field, separate from DeviceBaseBean.status; setting
             * one does not touch the other.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }

            public String getUpdater() {
                return updater;
            }

            public void setUpdater(String updater) {
                this.updater = updater;
            }

            public String getUserCode() {
                return userCode;
            }

            public void setUserCode(String userCode) {
                this.userCode = userCode;
            }

            public String getUserImg() {
                return userImg;
            }

            public void setUserImg(String userImg) {
                this.userImg = userImg;
            }

            public String getUserImgUrl() {
                return userImgUrl;
            }

            public void setUserImgUrl(String userImgUrl) {
                this.userImgUrl = userImgUrl;
            }
        }
    }
}
