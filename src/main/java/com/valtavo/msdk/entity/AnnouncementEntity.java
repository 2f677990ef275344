/*
 * Holds one after-login announcement as plain string fields with getters and setters, with no
 * checks or conversion. The tests send type as txt, img or html, can_close as "0" or "1", and
 * width and height as numeric strings, all kept as text.
 */
package com.valtavo.msdk.entity;

/**
 * 登录后公告 (txt / img / html)
 */
public class AnnouncementEntity {

    private String type;
    private String title;
    private String content;
    private String image;
    private String width;
    private String height;
    /**
     * Stored as the raw string, not a boolean. In the tests "0" hides the notice's close button
     * and "1" shows it.
     */
    private String can_close;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCan_close() {
        return can_close;
    }

    public void setCan_close(String can_close) {
        this.can_close = can_close;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
