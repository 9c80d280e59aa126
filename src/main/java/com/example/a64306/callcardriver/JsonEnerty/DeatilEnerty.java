/*
 * Holds a titled HTML page in one InfoBean: callers read getInfo() and then its name and contents.
 * info stays null if the response has no info object.
 */
package com.example.a64306.callcardriver.JsonEnerty;

/**
 * Page/GetDetails、Page/UserAgreement：标题和 HTML 内容
 */
public class DeatilEnerty extends SuccessEnerty {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        private String name;
        private String contents;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }
    }
}
