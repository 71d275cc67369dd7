/*
 * Member profile that nests the underlying UserInfo as createBy and adds a member address, email,
 * type, state, score and portrait. ExUserInfo carries it in replies.
 */
package com.welvoria.apps.android.delivery.model.me;

import com.welvoria.apps.android.delivery.model.login.UserInfo;

public class MemberInfo {
    /**
     * Nested record, so reading user fields through it needs a null check on createBy first.
     */
    private UserInfo createBy;
    private String memberaddr;
    private String memberemail;
    private String membertype;
    private String state;
    /**
     * Score as text; parse it before comparing or adding.
     */
    private String score;
    /**
     * UserInfo also has a portrait field. The two are separate, and nothing here keeps them equal.
     */
    private String portrait;

    public UserInfo getCreateBy() {
        return createBy;
    }

    public void setCreateBy(UserInfo createBy) {
        this.createBy = createBy;
    }

    public String getMemberaddr() {
        return memberaddr;
    }

    public void setMemberaddr(String memberaddr) {
        this.memberaddr = memberaddr;
    }

    public String getMemberemail() {
        return memberemail;
    }

    public void setMemberemail(String memberemail) {
        this.memberemail = memberemail;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
