/*
 * Serializable bean for one row of a user's application list: apply status, timeline, logo
 * address, loan title, apply_num and status message. It carries the same string fields as
 * ApplyUserListInterfaceJson.DataBean, except for the loan application id.
 */
package com.lorveto.json;

import java.io.Serializable;

public class ApplyUserListDataJson implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * All six values are strings with no defaults, so a missing value stays null.
     */
    private String apply_status, timeline, logo_addr, loan_title, apply_num,status_msg;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getApply_status() {
        return apply_status;
    }

    public void setApply_status(String apply_status) {
        this.apply_status = apply_status;
    }

    public String getTimeline() {
        return timeline;
    }

    public void setTimeline(String timeline) {
        this.timeline = timeline;
    }

    public String getLogo_addr() {
        return logo_addr;
    }

    public void setLogo_addr(String logo_addr) {
        this.logo_addr = logo_addr;
    }

    public String getLoan_title() {
        return loan_title;
    }

    public void setLoan_title(String loan_title) {
        this.loan_title = loan_title;
    }

    /**
     * apply_num is returned as the raw String, not as a number.
     */
    public String getApply_num() {
        return apply_num;
    }

    public void setApply_num(String apply_num) {
        this.apply_num = apply_num;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }
}
