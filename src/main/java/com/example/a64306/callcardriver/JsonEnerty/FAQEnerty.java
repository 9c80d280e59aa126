/*
 * Holds one answer page in an InfoBean: title names the question and contents holds the HTML. The
 * shape matches DeatilEnerty except that the title key is title rather than name.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * Answer/GetDetails：问题标题和 HTML 内容
 */
public class FAQEnerty extends SuccessEnerty {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        private String title;
        private String contents;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }
    }
}
