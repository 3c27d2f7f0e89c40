/*
 * Holds one nested record, pushData, carrying a page string and a careUserCode, both stored as
 * given. getPushData() returns null until setPushData runs, so callers reading page or
 * careUserCode must check it first.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

public class SkipBean {

    private PushDataEntity pushData;

    public void setPushData(PushDataEntity pushData) {
        this.pushData = pushData;
    }

    public PushDataEntity getPushData() {
        return pushData;
    }

    public static class PushDataEntity {

        private String careUserCode;
        private String page;

        public void setPage(String page) {
            this.page = page;
        }

        public String getPage() {
            return page;
        }

        public String getCareUserCode() {
            return careUserCode;
        }

        public void setCareUserCode(String careUserCode) {
            this.careUserCode = careUserCode;
        }
    }
}
