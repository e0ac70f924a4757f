/*
 * Holds one ranking record as ten numbered slots, where slot n is made up of rankNameN, rankValueN
 * and rankIdN, together with a record id, three time strings and two integer type codes. Every
 * field is private and reached only through a matching getter and setter pair that stores or
 * returns the value unchanged, with no validation, ordering or cross-field checks. Nothing here
 * ties the slots together, so the n-th name, value and id stay in step only if callers set them
 * together.
 */
package com.velvalix.app.model;

public class RankBean{

    /**
     * Record identifier; as a primitive int it reads 0 until setId is called, so an unset id
     * cannot be told apart from a real id of 0.
     */
    private int id;
    /**
     * Slot names start as null. For example, a bean filled only for slots 1 to 3 returns null from
     * getRankName4, while getRankValue4 and getRankId4 return 0.
     */
    private String rankName1;
    private String rankName2;
    private String rankName3;
    private String rankName4;
    private String rankName5;
    private String rankName6;
    private String rankName7;
    private String rankName8;
    private String rankName9;
    private String rankName10;
    /**
     * Values for slots 1 to 9 are long, so they hold amounts beyond the int range, up to
     * 9223372036854775807.
     */
    private long rankValue1;
    private long rankValue2;
    private long rankValue3;
    private long rankValue4;
    private long rankValue5;
    private long rankValue6;
    private long rankValue7;
    private long rankValue8;
    private long rankValue9;
    /**
     * The tenth value is declared int, not long like the nine before it, so its getter and setter
     * take and return int. Code that copies all ten values into longs gets this one widened, and a
     * long above 2147483647 has to be cast before it can be stored here.
     */
    private int rankValue10;
    /**
     * Slot ids are primitive ints, so an empty slot reads 0 rather than null, the same as a real
     * id of 0.
     */
    private int rankId1;
    private int rankId2;
    private int rankId3;
    private int rankId4;
    private int rankId5;
    private int rankId6;
    private int rankId7;
    private int rankId8;
    private int rankId9;
    private int rankId10;
    /**
     * Timestamps are kept as raw strings and are never parsed or compared here, so their format is
     * whatever the setter received.
     */
    private String createTime;
    private String updateTime;
    private String time;
    /**
     * type and rankType are two separate integer codes, each defaulting to 0; the bean does not
     * relate one to the other.
     */
    private int type;
    private int rankType;

    /**
     * Getters return the stored field directly and setters overwrite it with no checks. A later
     * set therefore replaces an earlier one silently, and a null string is accepted as is.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRankName1() {
        return rankName1;
    }

    public void setRankName1(String rankName1) {
        this.rankName1 = rankName1;
    }

    public String getRankName2() {
        return rankName2;
    }

    public void setRankName2(String rankName2) {
        this.rankName2 = rankName2;
    }

    public String getRankName3() {
        return rankName3;
    }

    public void setRankName3(String rankName3) {
        this.rankName3 = rankName3;
    }

    public String getRankName4() {
        return rankName4;
    }

    public void setRankName4(String rankName4) {
        this.rankName4 = rankName4;
    }

    public String getRankName5() {
        return rankName5;
    }

    public void setRankName5(String rankName5) {
        this.rankName5 = rankName5;
    }

    public String getRankName6() {
        return rankName6;
    }

    public void setRankName6(String rankName6) {
        this.rankName6 = rankName6;
    }

    public String getRankName7() {
        return rankName7;
    }

    public void setRankName7(String rankName7) {
        this.rankName7 = rankName7;
    }

    public String getRankName8() {
        return rankName8;
    }

    public void setRankName8(String rankName8) {
        this.rankName8 = rankName8;
    }

    public String getRankName9() {
        return rankName9;
    }

    public void setRankName9(String rankName9) {
        this.rankName9 = rankName9;
    }

    public String getRankName10() {
        return rankName10;
    }

    public void setRankName10(String rankName10) {
        this.rankName10 = rankName10;
    }

    public long getRankValue1() {
        return rankValue1;
    }

    public void setRankValue1(long rankValue1) {
        this.rankValue1 = rankValue1;
    }

    public long getRankValue2() {
        return rankValue2;
    }

    public void setRankValue2(long rankValue2) {
        this.rankValue2 = rankValue2;
    }

    public long getRankValue3() {
        return rankValue3;
    }

    public void setRankValue3(long rankValue3) {
        this.rankValue3 = rankValue3;
    }

    public long getRankValue4() {
        return rankValue4;
    }

    public void setRankValue4(long rankValue4) {
        this.rankValue4 = rankValue4;
    }

    public long getRankValue5() {
        return rankValue5;
    }

    public void setRankValue5(long rankValue5) {
        this.rankValue5 = rankValue5;
    }

    public long getRankValue6() {
        return rankValue6;
    }

    public void setRankValue6(long rankValue6) {
        this.rankValue6 = rankValue6;
    }

    public long getRankValue7() {
        return rankValue7;
    }

    public void setRankValue7(long rankValue7) {
        this.rankValue7 = rankValue7;
    }

    public long getRankValue8() {
        return rankValue8;
    }

    public void setRankValue8(long rankValue8) {
        this.rankValue8 = rankValue8;
    }

    public long getRankValue9() {
        return rankValue9;
    }

    public void setRankValue9(long rankValue9) {
        this.rankValue9 = rankValue9;
    }

    public int getRankValue10() {
        return rankValue10;
    }

    public void setRankValue10(int rankValue10) {
        this.rankValue10 = rankValue10;
    }

    public int getRankId1() {
        return rankId1;
    }

    public void setRankId1(int rankId1) {
        this.rankId1 = rankId1;
    }

    public int getRankId2() {
        return rankId2;
    }

    public void setRankId2(int rankId2) {
        this.rankId2 = rankId2;
    }

    public int getRankId3() {
        return rankId3;
    }

    public void setRankId3(int rankId3) {
        this.rankId3 = rankId3;
    }

    public int getRankId4() {
        return rankId4;
    }

    public void setRankId4(int rankId4) {
        this.rankId4 = rankId4;
    }

    public int getRankId5() {
        return rankId5;
    }

    public void setRankId5(int rankId5) {
        this.rankId5 = rankId5;
    }

    public int getRankId6() {
        return rankId6;
    }

    public void setRankId6(int rankId6) {
        this.rankId6 = rankId6;
    }

    public int getRankId7() {
        return rankId7;
    }

    public void setRankId7(int rankId7) {
        this.rankId7 = rankId7;
    }

    public int getRankId8() {
        return rankId8;
    }

    public void setRankId8(int rankId8) {
        this.rankId8 = rankId8;
    }

    public int getRankId9() {
        return rankId9;
    }

    public void setRankId9(int rankId9) {
        this.rankId9 = rankId9;
    }

    public int getRankId10() {
        return rankId10;
    }

    public void setRankId10(int rankId10) {
        this.rankId10 = rankId10;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }
}
