/*
 * Nested read-only holders for the banner reply, from data down to each article's id, title and
 * appath. MyApplication keeps a DataBean through setBanner and getBanner.
 */
package com.lannoria.fitsleep_nurse_gold.bean;

import java.util.List;

/**
 * The banner page's reply: data.list holds the articles shown as the daily page's carousel.
 */
public class BannerBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Each entry wraps one article rather than holding its fields directly, so callers go
         * through getArticle() first.
         */
        public static class ListBean {
            private ArticleBean article;

            public ArticleBean getArticle() {
                return article;
            }

            public static class ArticleBean {
                private String aid;
                private String atitle;
                private String appath;

                public String getAid() {
                    return aid;
                }

                public String getAtitle() {
                    return atitle;
                }

                public String getAppath() {
                    return appath;
                }
            }
        }
    }
}
