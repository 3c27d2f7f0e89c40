package com.lannoria.fitsleep_nurse_gold.bean;

/**
 * Reply of the relative-by-name lookup: messsageBody is the user's relative of that name, or null.
 */
public class CareBean {

    private MesssageBodyBean messsageBody;

    public MesssageBodyBean getMesssageBody() {
        return messsageBody;
    }

    public static class MesssageBodyBean {
        private String userCode;
        private String careUserCode;

        public String getUserCode() {
            return userCode;
        }

        public String getCareUserCode() {
            return careUserCode;
        }
    }
}
