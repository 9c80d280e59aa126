// Stand-in for the DialogUI library's TieBean (com.dou361.dialogui): one row of a sheet.
package com.dou361.dialogui.bean;

public class TieBean {
    private String title;

    public TieBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
