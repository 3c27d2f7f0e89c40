// Written in the form greenDAO 2's DaoGenerator produces; regenerate rather than edit.
package com.fitsleep_nurse.greendao;

/**
 * Holds one row of RELATIVE_TABLE, mapped by RelativeTableDao. Every field except id is a nullable
 * String stored as TEXT.
 */
public class RelativeTable {

    /**
     * Stays null until insert, when RelativeTableDao sets it from the new row id. Setting it
     * beforehand makes bindValues bind it, so the row is written under that key.
     */
    private Long id;
    /**
     * The fields are declared in column order, ordinals 1 to 15 in RelativeTableDao.Properties.
     */
    private String careUserCode;
    private String userCode;
    private String careUserName;
    private String userImgUrl;
    private String userImg;
    private String macId;
    private String netStatus;
    private String chargeStatus;
    /**
     * batteryValue and score are Strings, so SQLite compares them as text. Sorting by SCORE puts
     * "10" before "9", because '1' sorts below '9'.
     */
    private String batteryValue;
    private String reportCode;
    /**
     * reportDate is text too, so it sorts by date only if every value is written in a fixed-width
     * form with the most significant part first.
     */
    private String reportDate;
    private String score;
    private String typeCodeHub;
    private String wifiName;
    private String wifiStatus;

    /**
     * Leaves every field null; bindValues stores each null field as SQL NULL.
     */
    public RelativeTable() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public RelativeTable(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows columns 0 to 15, and RelativeTableDao.readEntity passes values by
     * position. Swapping careUserCode and userCode here would still compile, since both are
     * Strings, but each would land in the other's field.
     */
    public RelativeTable(Long id, String careUserCode, String userCode, String careUserName, String userImgUrl, String userImg, String macId, String netStatus, String chargeStatus, String batteryValue, String reportCode, String reportDate, String score, String typeCodeHub, String wifiName, String wifiStatus) {
        this.id = id;
        this.careUserCode = careUserCode;
        this.userCode = userCode;
        this.careUserName = careUserName;
        this.userImgUrl = userImgUrl;
        this.userImg = userImg;
        this.macId = macId;
        this.netStatus = netStatus;
        this.chargeStatus = chargeStatus;
        this.batteryValue = batteryValue;
        this.reportCode = reportCode;
        this.reportDate = reportDate;
        this.score = score;
        this.typeCodeHub = typeCodeHub;
        this.wifiName = wifiName;
        this.wifiStatus = wifiStatus;
    }

    public Long getId() {
        return id;
    }

    /**
     * A non-null id set before insert is bound as the key instead of letting SQLite assign one.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getCareUserCode() {
        return careUserCode;
    }

    public void setCareUserCode(String careUserCode) {
        this.careUserCode = careUserCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCareUserName() {
        return careUserName;
    }

    public void setCareUserName(String careUserName) {
        this.careUserName = careUserName;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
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

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public String getBatteryValue() {
        return batteryValue;
    }

    public void setBatteryValue(String batteryValue) {
        this.batteryValue = batteryValue;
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

    public String getWifiStatus() {
        return wifiStatus;
    }

    /**
     * Changes to any field reach the database only when the entity is passed back to
     * RelativeTableDao for insert or update.
     */
    public void setWifiStatus(String wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

}
