/*
 * Holds a two-level reply: an outer object with a returnCode string and one MesssageBodyEntity,
 * and an inner object with descriptive fields for one app build, such as its version, versionId
 * and downloadUrl. Both classes only store and return values; nothing is checked or derived. Every
 * String reads null and versionId reads 0 until its setter runs.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

public class ApkBean {

    /**
     * Null until setMesssageBody is called, so callers reading getMesssageBody().getX() must check
     * for null first.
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

    public static class MesssageBodyEntity {
        private String appType;
        private String createTime;
        private String creator;
        private String downloadUrl;
        /**
         * Kept as a String, not a boolean, so code that reads it compares text values; a null here
         * means the value was never set.
         */
        private String forceUpdate;
        private String updateTime;
        private String updater;
        private String version;
        /**
         * The only int field: unset, it reads 0, which cannot be told apart from a real 0, while
         * version beside it stays free-form text.
         */
        private int versionId;

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdater(String updater) {
            this.updater = updater;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public String getAppType() {
            return appType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreator() {
            return creator;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUpdater() {
            return updater;
        }

        public String getVersion() {
            return version;
        }

        public int getVersionId() {
            return versionId;
        }
    }
}
