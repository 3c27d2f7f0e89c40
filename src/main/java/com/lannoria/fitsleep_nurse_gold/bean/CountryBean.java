/*
 * Read-only holder for the calling-code list. Each entry holds the code, two name values and a
 * sort letter that only the app sets, and toString joins some of them into one line.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

import java.util.List;

/**
 * The country calling codes; sortLetters is set by the app, not sent by the server.
 */
public class CountryBean {

    private List<MesssageBodyBean> messsageBody;
    private String returnCode;

    public List<MesssageBodyBean> getMesssageBody() {
        return messsageBody;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public static class MesssageBodyBean {
        private String codeKey;
        private String codeChValue;
        private String codeEnValue;
        private String sortLetters;

        public String getCodeKey() {
            return codeKey;
        }

        public String getCodeChValue() {
            return codeChValue;
        }

        public String getCodeEnValue() {
            return codeEnValue;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        /**
         * The only setter, so the sort letter is the one field the app may change after parsing.
         */
        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        @Override
        public String toString() {
            // For example, sortLetters "A", codeKey "61" and codeEnValue "Australia" give "A +61
            // Australia". Before setSortLetters is called, the line starts with "null".
            return sortLetters + " +" + codeKey + " " + codeEnValue;
        }
    }
}
