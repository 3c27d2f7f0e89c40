// Written in the form greenDAO 2's DaoGenerator produces; regenerate rather than edit.
package com.fitsleep_nurse.greendao;

/**
 * Holds one row of USER_TABLE, mapped by UserTableDao. The String fields are nullable TEXT;
 * hasDeviceBound is the only field that is always stored.
 */
public class UserTable {

    /**
     * Stays null until insert, when UserTableDao writes the new row id here.
     */
    private Long id;
    private String userCode;
    private String userName;
    private String headImgUrl;
    private String email;
    private String sex;
    /**
     * birthday is kept as plain text; nothing here parses or checks it as a date.
     */
    private String birthday;
    /**
     * As a primitive, this defaults to false and is stored as 0 or 1 in the NOT NULL
     * HAS_DEVICE_BOUND column.
     */
    private boolean hasDeviceBound;

    public UserTable() {
    }

    public UserTable(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is column order; UserTableDao.readEntity passes values by position, and the
     * six String parameters would accept a wrong order without a compile error.
     */
    public UserTable(Long id, String userCode, String userName, String headImgUrl, String email, String sex, String birthday, boolean hasDeviceBound) {
        this.id = id;
        this.userCode = userCode;
        this.userName = userName;
        this.headImgUrl = headImgUrl;
        this.email = email;
        this.sex = sex;
        this.birthday = birthday;
        this.hasDeviceBound = hasDeviceBound;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * The accessor uses the get prefix, and UserTableDao calls this name when binding.
     */
    public boolean getHasDeviceBound() {
        return hasDeviceBound;
    }

    public void setHasDeviceBound(boolean hasDeviceBound) {
        this.hasDeviceBound = hasDeviceBound;
    }

}
