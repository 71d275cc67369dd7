/*
 * One entry in the creditList of UserCreditsInfo, holding a direction, a score and a remark.
 */
package com.welvoria.apps.android.delivery.model.me;

public class CreditInfo {
    /**
     * direction and score are both text, so a caller that combines them into a signed amount must
     * parse both.
     */
    private String direction;
    private String score;
    private String remark;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
