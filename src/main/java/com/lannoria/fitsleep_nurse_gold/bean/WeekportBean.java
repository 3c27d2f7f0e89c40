/*
 * Data holder for a weekly summary response: a return code plus a body with averaged figures, a
 * quality label, a suggestion text and a list of per-day scores. Setters store and getters return
 * references as given, with no checks and no derived values. The body and its list start null, so
 * readers go from returnCode to getMesssageBody() to getDayScores(), checking each.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

import java.util.List;

public class WeekportBean {

    private MesssageBodyBean messsageBody;
    private String returnCode;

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

    public static class MesssageBodyBean {

        /**
         * These primitive ints default to 0, so a body whose averages were never set reports 0
         * rather than a missing value.
         */
        private int avgScore;
        private int avgSleep;
        private int shortSleep;
        private String sleepQuality;
        /**
         * The list reference is kept as passed, not copied, so changes made through the caller's
         * reference show through getDayScores(). It may be null or empty.
         */
        private List<DayScoresBean> dayScores;
        private String sleepSuggest;

        public int getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(int avgScore) {
            this.avgScore = avgScore;
        }

        public int getAvgSleep() {
            return avgSleep;
        }

        public void setAvgSleep(int avgSleep) {
            this.avgSleep = avgSleep;
        }

        public int getShortSleep() {
            return shortSleep;
        }

        public void setShortSleep(int shortSleep) {
            this.shortSleep = shortSleep;
        }

        public String getSleepQuality() {
            return sleepQuality;
        }

        public void setSleepQuality(String sleepQuality) {
            this.sleepQuality = sleepQuality;
        }

        public List<DayScoresBean> getDayScores() {
            return dayScores;
        }

        public void setDayScores(List<DayScoresBean> dayScores) {
            this.dayScores = dayScores;
        }

        public String getSleepSuggest() {
            return sleepSuggest;
        }

        public void setSleepSuggest(String sleepSuggest) {
            this.sleepSuggest = sleepSuggest;
        }

        public static class DayScoresBean {

            private String reportDate;
            /**
             * A boxed Integer, unlike the int fields above, so a day may have a null score.
             * Assigning getScore() to an int unboxes it and throws NullPointerException when it is
             * null.
             */
            private Integer score;

            public String getReportDate() {
                return reportDate;
            }

            public void setReportDate(String reportDate) {
                this.reportDate = reportDate;
            }

            public Integer getScore() {
                return score;
            }

            public void setScore(Integer score) {
                this.score = score;
            }
        }
    }
}
