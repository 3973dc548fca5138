/*
 * Child row holding two string settings, a centre number and a user id. Both stay null until they
 * are set.
 */
package com.peldato.ws1n.centresetting.ctd;

import com.peldato.ws1n.centresetting.Child;

public class ChildNetwork extends Child {

    private String centreNum;

    private String userId;

    public String getCentreNum() {
        return centreNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setCentreNum(String centreNum) {
        this.centreNum = centreNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
