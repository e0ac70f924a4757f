/*
 * Holds three RankList values named rich, purchase and foundry. Only the constructor sets them,
 * because the class has no setters.
 */
package com.velvalix.app.model;

public class HomeRank {
    private RankList rich;
    private RankList purchase;
    private RankList foundry;

    public HomeRank(RankList rich, RankList purchase, RankList foundry) {
        this.rich = rich;
        this.purchase = purchase;
        this.foundry = foundry;
    }

    public RankList getFoundry() {
        return foundry;
    }

    public RankList getPurchase() {
        return purchase;
    }

    public RankList getRich() {
        return rich;
    }
}
