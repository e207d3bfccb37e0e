/*
 * Extends Junk with review data: the reviewer's aid and aname, the review time and info as
 * strings, and a list of JunkImage. All accessors store and return values unchanged, so imgs is
 * null rather than empty when no list was set.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class JunkDetails extends Junk {
    private String audit_aid;
    private String audit_aname;
    /**
     * Held as text; no parsing or format check is done here.
     */
    private String audit_time;
    private String audit_info;
    private List<JunkImage> imgs;

    public String getAudit_aid() {
        return audit_aid;
    }

    public void setAudit_aid(String audit_aid) {
        this.audit_aid = audit_aid;
    }

    public String getAudit_aname() {
        return audit_aname;
    }

    public void setAudit_aname(String audit_aname) {
        this.audit_aname = audit_aname;
    }

    public String getAudit_info() {
        return audit_info;
    }

    public void setAudit_info(String audit_info) {
        this.audit_info = audit_info;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    public List<JunkImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<JunkImage> imgs) {
        this.imgs = imgs;
    }
}
