// Written in the form greenDAO 2's DaoGenerator produces; regenerate rather than edit.
package com.fitsleep_nurse.greendao;

/**
 * Holds one row of WiFi information: a nullable Long key and two nullable String fields. It is
 * written and read through its DAO, which DaoMaster registers and DaoSession exposes.
 */
public class WiFiInfoTable {

    /**
     * Stays null until a key is assigned to the entity.
     */
    private Long id;
    private String wifiname;
    private String wifipassword;

    public WiFiInfoTable() {
    }

    public WiFiInfoTable(Long id) {
        this.id = id;
    }

    /**
     * Sets all three fields at once; any of them may be null.
     */
    public WiFiInfoTable(Long id, String wifiname, String wifipassword) {
        this.id = id;
        this.wifiname = wifiname;
        this.wifipassword = wifipassword;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWifiname() {
        return wifiname;
    }

    public void setWifiname(String wifiname) {
        this.wifiname = wifiname;
    }

    public String getWifipassword() {
        return wifipassword;
    }

    public void setWifipassword(String wifipassword) {
        this.wifipassword = wifipassword;
    }

}
