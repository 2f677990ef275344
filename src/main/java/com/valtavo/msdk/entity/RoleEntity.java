/*
 * Carries one game role's server, identity, level, VIP and balance values, all as strings. They
 * are set and read without parsing, so numbers stay in whatever text form the caller supplies.
 */
package com.valtavo.msdk.entity;

/**
 * 游戏角色
 */
public class RoleEntity {

    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    /**
     * Levels and the remainder are text too. A value like "10" passes through unchanged and is
     * never range-checked here.
     */
    private String rolelevel;
    private String viplevel;
    private String remainder;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public String getRemainder() {
        return remainder;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }
}
