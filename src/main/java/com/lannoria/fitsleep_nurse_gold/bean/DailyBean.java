/*
 * Pairs a returnCode string with a single ReportListBean, the same per-day shape that
 * DailyWeekBean holds in a list, so one day's summary, samples and tags can be handled by the same
 * code.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

public class DailyBean {

    private DailyWeekBean.MesssageBodyBean.ReportListBean messsageBody;
    private String returnCode;

    public DailyWeekBean.MesssageBodyBean.ReportListBean getMesssageBody() {
        return this.messsageBody;
    }

    public void setMesssageBody(DailyWeekBean.MesssageBodyBean.ReportListBean messsageBody) {
        this.messsageBody = messsageBody;
    }

    public String getReturnCode() {
        return this.returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }


}
