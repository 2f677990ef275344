/*
 * Plain holder for one ball menu entry: a display name paired with a url, both stored exactly as
 * the setters receive them.
 */
package com.valtavo.msdk.entity;

/**
 * 玩乐球菜单项
 */
public class BallMenuEntity {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
