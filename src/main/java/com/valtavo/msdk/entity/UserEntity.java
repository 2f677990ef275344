/*
 * Represents one account, both as parsed from the server's user record and as kept in the locally
 * saved account list. Every field is a string with a plain getter and setter, with no validation
 * and no defaults.
 */
package com.valtavo.msdk.entity;

/**
 * 账号信息, 由服务器返回的 userentity 与本地保存的账号
 */
public class UserEntity {

    private String username;
    /**
     * Null unless set explicitly. The saved-list tests set it after login so that picking the
     * account from the list can refill the password field.
     */
    private String password;
    private String openid;
    /**
     * The tests expect this token in role reports, pay-page signatures and notice page links.
     */
    private String accesstoken;
    private String sign;
    private String timestamp;
    /**
     * These flags stay strings, and the Lua login payload in the tests carries them as "0" or "1"
     * text.
     */
    private String is_guest;
    private String has_realauth;
    private String phone;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIs_guest() {
        return is_guest;
    }

    public void setIs_guest(String is_guest) {
        this.is_guest = is_guest;
    }

    public String getHas_realauth() {
        return has_realauth;
    }

    public void setHas_realauth(String has_realauth) {
        this.has_realauth = has_realauth;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
