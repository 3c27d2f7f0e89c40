/*
 * Read-only holder for the alarm list reply. The top object wraps messsageBody, which holds one
 * page of entries and the paging numbers, and each entry carries an alarm type and a time.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

import java.util.List;

/**
 * One page of a relative's alarm events: result, the page count and the page returned.
 */
public class AlarmBean {
    private String returnCode;
    private MesssageBodyEntity messsageBody;

    public MesssageBodyEntity getMesssageBody() {
        return messsageBody;
    }

    public static class MesssageBodyEntity {
        private List<ResultEntity> result;
        private int pages;
        private int pageNum;

        public List<ResultEntity> getResult() {
            return result;
        }

        public int getPages() {
            return pages;
        }

        public int getPageNum() {
            return pageNum;
        }

        public static class ResultEntity {
            private String type;
            /**
             * warnTime is kept as the server's text and is not parsed here.
             */
            private String warnTime;

            public String getType() {
                return type;
            }

            public String getWarnTime() {
                return warnTime;
            }
        }
    }
}
