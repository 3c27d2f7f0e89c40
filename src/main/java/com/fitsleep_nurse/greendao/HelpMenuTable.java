// Written in the form greenDAO 2's DaoGenerator produces; regenerate rather than edit.
package com.fitsleep_nurse.greendao;

/**
 * Holds one row of HELP_MENU_TABLE, mapped by HelpMenuTableDao. It is Serializable, unlike the
 * other entity classes shown here, so instances can be written to an object stream.
 */
public class HelpMenuTable implements java.io.Serializable {

    /**
     * Stays null until insert, when HelpMenuTableDao writes the new row id here.
     */
    private Long id;
    private String name;
    private String url;
    /**
     * As a primitive, type defaults to 0 and is always written, which matches the NOT NULL TYPE
     * column.
     */
    private long type;

    public HelpMenuTable() {
    }

    public HelpMenuTable(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow column order; HelpMenuTableDao.readEntity passes cursor values by position.
     */
    public HelpMenuTable(Long id, String name, String url, long type) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

}
