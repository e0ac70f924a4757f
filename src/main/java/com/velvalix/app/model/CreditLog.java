/*
 * One credit score change. rule is "add" or "sub"; score is the amount changed.
 */
package com.velvalix.app.model;

public class CreditLog {
    private String rule;
    private int score;
    private String createTime;
    private String description;

    public String getRule() {
        return rule;
    }

    public int getScore() {
        return score;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }
}
