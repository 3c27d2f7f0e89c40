/*
 * Holds a reply whose body is a list of per-day reports. Each report is made of a day summary
 * (CareDayReportBean), a list of timed samples (CareDayReportDataBean) and a list of tags
 * (TagListBean). The outer class and every nested class implement Serializable, so a whole reply
 * can be written out and read back as one object graph. All classes only store and return values,
 * and none derives a number from another, so rates and totals appear exactly as supplied.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

import java.io.Serializable;
import java.util.List;

public class DailyWeekBean implements Serializable {

    /**
     * Fixes the stream version of the outer class only. The nested classes declare none, so the
     * JVM computes theirs from their members, and adding or removing a field there makes earlier
     * serialized data fail to load.
     */
    private static final long serialVersionUID = 3351003291755887465L;
    private MesssageBodyBean messsageBody;
    private String returnCode;

    /**
     * Returns the stored body object itself, not a copy, so changes made through it show in this
     * bean.
     */
    public MesssageBodyBean getMesssageBody() {
        return messsageBody;
    }

    public void setMesssageBody(MesssageBodyBean messsageBody) {
        this.messsageBody = messsageBody;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public static class MesssageBodyBean implements Serializable {
        /**
         * Serializing succeeds only if the List object supplied, and each of its elements, is
         * serializable: an ArrayList of these beans is, while a list type that is not would throw
         * NotSerializableException.
         */
        private List<ReportListBean> reportList;

        public List<ReportListBean> getReportList() {
            return reportList;
        }

        public void setReportList(List<ReportListBean> reportList) {
            this.reportList = reportList;
        }

        /**
         * One day's report. DailyBean also uses this class directly as its body, so a change to
         * its fields affects both replies.
         */
        public static class ReportListBean implements Serializable {

            /**
             * Null until set, so code that reads a day's summary should check it first; the
             * samples and tags are separate fields and can be present without it.
             */
            private CareDayReportBean careDayReport;
            /**
             * Timed rows for the day; nothing sorts them, so they stay in whatever order the list
             * was given.
             */
            private List<CareDayReportDataBean> careDayReportData;
            /**
             * Tags for the day, each a tagCode with a display flag; the list may hold any number
             * of tags, including none.
             */
            private List<TagListBean> tagList;

            public CareDayReportBean getCareDayReport() {
                return careDayReport;
            }

            public void setCareDayReport(CareDayReportBean careDayReport) {
                this.careDayReport = careDayReport;
            }

            public List<CareDayReportDataBean> getCareDayReportData() {
                return careDayReportData;
            }

            public void setCareDayReportData(List<CareDayReportDataBean> careDayReportData) {
                this.careDayReportData = careDayReportData;
            }

            public List<TagListBean> getTagList() {
                return tagList;
            }

            public void setTagList(List<TagListBean> tagList) {
                this.tagList = tagList;
            }

            public static class TagListBean implements Serializable {
                /**
                 * A primitive boolean, so an unset flag reads false; its getter is isDisplay,
                 * following the bean rule for boolean getters.
                 */
                private boolean display;
                private String tagCode;

                public boolean isDisplay() {
                    return display;
                }

                public void setDisplay(boolean display) {
                    this.display = display;
                }

                public String getTagCode() {
                    return tagCode;
                }

                public void setTagCode(String tagCode) {
                    this.tagCode = tagCode;
                }
            }
            /**
             * One sample row: heart and breath values, a sleepType code and its time in
             * sleepDataTime. Its reportCode can be compared with CareDayReportBean.reportCode to
             * tie a row to its day.
             */
            public static class CareDayReportDataBean implements Serializable {

                /**
                 * breathVal and heartVal are ints that read 0 when unset, so a 0 cannot show
                 * whether a value was missing or measured as zero.
                 */
                private int breathVal;
                private String createTime;
                private String creator;
                private int dataId;
                private int heartVal;
                private String reportCode;
                /**
                 * Times here are Strings, so ordering or spacing rows by time means parsing them
                 * first; the bean keeps whatever format was supplied.
                 */
                private String sleepDataTime;
                /**
                 * A String code, not an enum, so any value is accepted and callers decide how to
                 * show unknown codes.
                 */
                private String sleepType;
                private String updateTime;
                private String updater;

                public int getBreathVal() {
                    return breathVal;
                }

                public void setBreathVal(int breathVal) {
                    this.breathVal = breathVal;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public String getCreator() {
                    return creator;
                }

                public void setCreator(String creator) {
                    this.creator = creator;
                }

                public int getDataId() {
                    return dataId;
                }

                public void setDataId(int dataId) {
                    this.dataId = dataId;
                }

                public int getHeartVal() {
                    return heartVal;
                }

                public void setHeartVal(int heartVal) {
                    this.heartVal = heartVal;
                }

                public String getReportCode() {
                    return reportCode;
                }

                public void setReportCode(String reportCode) {
                    this.reportCode = reportCode;
                }

                public String getSleepDataTime() {
                    return sleepDataTime;
                }

                public void setSleepDataTime(String sleepDataTime) {
                    this.sleepDataTime = sleepDataTime;
                }

                public String getSleepType() {
                    return sleepType;
                }

                public void setSleepType(String sleepType) {
                    this.sleepType = sleepType;
                }

                public String getUpdateTime() {
                    return updateTime;
                }

                public void setUpdateTime(String updateTime) {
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
             * Summary numbers for one day: a value and rate for each sleep stage, averages, a
             * score and leave-bed counts, plus sleep advice text in four separately named fields.
             */
            public static class CareDayReportBean implements Serializable {


                private int avgBreath;
                private int avgHeart;
                /**
                 * Each stage has a value field and a matching Rate field, both ints; nothing here
                 * checks that the rates add up or relate to totalSleep.
                 */
                private int beginSleep;
                private int beginSleepRate;
                private int bodyMoveTime;
                private String createTime;
                private String creator;
                private int deepSleep;
                private int deepSleepRate;
                /**
                 * The lighit spelling is part of the field and accessor names; renaming it changes
                 * the property name that getLighitSleep and setLighitSleep expose.
                 */
                private int lighitSleep;
                private int lighitSleepRate;
                private String macId;
                private String reportCode;
                private String reportDate;
                private int reportId;
                /**
                 * An int here, while LastReportBean in CaresBean keeps its score as a String.
                 */
                private int sleepScore;
                /**
                 * sleepTime and wakeUpTime are Strings, while beginSleep and wakeUpSleep beside
                 * them are ints; the two kinds are separate fields, and neither is computed from
                 * the other.
                 */
                private String sleepTime;
                private int totalSleep;
                private String updateTime;
                private String updater;
                private int wakeUpSleep;
                private int wakeUpSleepRate;
                private String wakeUpTime;
                /**
                 * leaveBed and leaveBedRate are declared after the other stage fields but work the
                 * same way: plain ints that default to 0.
                 */
                private int leaveBed;
                private int leaveBedRate;
                /**
                 * The four advice strings differ only by their one- or two-letter prefix, and any
                 * of them may be null while the others are set.
                 */
                private String eSleepSuggest;
                private String cSleepSuggest;
                private String jSleepSuggest;
                private String tcSleepSuggest;


                /**
                 * The accessors put the lowercase prefix straight after get or set, so the part
                 * after get matches each field name exactly, tcSleepSuggest included.
                 */
                public String gettcSleepSuggest(){
                    return tcSleepSuggest;
                }

                public void settcSleepSuggest(String tcSleepSuggest){
                    this.tcSleepSuggest=tcSleepSuggest;
                }

                public String getcSleepSuggest() {
                    return cSleepSuggest;
                }

                public void setcSleepSuggest(String cSleepSuggest) {
                    this.cSleepSuggest = cSleepSuggest;
                }

                public String geteSleepSuggest() {
                    return eSleepSuggest;
                }

                public void seteSleepSuggest(String eSleepSuggest) {
                    this.eSleepSuggest = eSleepSuggest;
                }

                public String getjSleepSuggest() {
                    return jSleepSuggest;
                }

                public void setjSleepSuggest(String jSleepSuggest) {
                    this.jSleepSuggest = jSleepSuggest;
                }

                public int getLeaveBed() {
                    return leaveBed;
                }

                public void setLeaveBed(int leaveBed) {
                    this.leaveBed = leaveBed;
                }

                public int getLeaveBedRate() {
                    return leaveBedRate;
                }

                public void setLeaveBedRate(int leaveBedRate) {
                    this.leaveBedRate = leaveBedRate;
                }

                public int getAvgBreath() {
                    return avgBreath;
                }

                public void setAvgBreath(int avgBreath) {
                    this.avgBreath = avgBreath;
                }

                public int getAvgHeart() {
                    return avgHeart;
                }

                public void setAvgHeart(int avgHeart) {
                    this.avgHeart = avgHeart;
                }

                public int getBeginSleep() {
                    return beginSleep;
                }

                public void setBeginSleep(int beginSleep) {
                    this.beginSleep = beginSleep;
                }

                public int getBeginSleepRate() {
                    return beginSleepRate;
                }

                public void setBeginSleepRate(int beginSleepRate) {
                    this.beginSleepRate = beginSleepRate;
                }

                public int getBodyMoveTime() {
                    return bodyMoveTime;
                }

                public void setBodyMoveTime(int bodyMoveTime) {
                    this.bodyMoveTime = bodyMoveTime;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public String getCreator() {
                    return creator;
                }

                public void setCreator(String creator) {
                    this.creator = creator;
                }

                public int getDeepSleep() {
                    return deepSleep;
                }

                public void setDeepSleep(int deepSleep) {
                    this.deepSleep = deepSleep;
                }

                public int getDeepSleepRate() {
                    return deepSleepRate;
                }

                public void setDeepSleepRate(int deepSleepRate) {
                    this.deepSleepRate = deepSleepRate;
                }

                public int getLighitSleep() {
                    return lighitSleep;
                }

                public void setLighitSleep(int lighitSleep) {
                    this.lighitSleep = lighitSleep;
                }

                public int getLighitSleepRate() {
                    return lighitSleepRate;
                }

                public void setLighitSleepRate(int lighitSleepRate) {
                    this.lighitSleepRate = lighitSleepRate;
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

                public int getReportId() {
                    return reportId;
                }

                public void setReportId(int reportId) {
                    this.reportId = reportId;
                }

                /**
                 * Reads 0 when unset, so a real score of 0 and a missing score look the same to
                 * callers.
                 */
                public int getSleepScore() {
                    return sleepScore;
                }

                public void setSleepScore(int sleepScore) {
                    this.sleepScore = sleepScore;
                }

                public String getSleepTime() {
                    return sleepTime;
                }

                public void setSleepTime(String sleepTime) {
                    this.sleepTime = sleepTime;
                }

                /**
                 * totalSleep is stored on its own; it is not the sum of the stage fields unless
                 * the supplier made it so.
                 */
                public int getTotalSleep() {
                    return totalSleep;
                }

                public void setTotalSleep(int totalSleep) {
                    this.totalSleep = totalSleep;
                }

                public String getUpdateTime() {
                    return updateTime;
                }

                public void setUpdateTime(String updateTime) {
                    this.updateTime = updateTime;
                }

                public String getUpdater() {
                    return updater;
                }

                public void setUpdater(String updater) {
                    this.updater = updater;
                }

                public int getWakeUpSleep() {
                    return wakeUpSleep;
                }

                public void setWakeUpSleep(int wakeUpSleep) {
                    this.wakeUpSleep = wakeUpSleep;
                }

                public int getWakeUpSleepRate() {
                    return wakeUpSleepRate;
                }

                public void setWakeUpSleepRate(int wakeUpSleepRate) {
                    this.wakeUpSleepRate = wakeUpSleepRate;
                }

                /**
                 * Returns the text as stored, with no parsing, so a malformed or null time passes
                 * through to the caller.
                 */
                public String getWakeUpTime() {
                    return wakeUpTime;
                }

                public void setWakeUpTime(String wakeUpTime) {
                    this.wakeUpTime = wakeUpTime;
                }
            }
        }
    }
}
