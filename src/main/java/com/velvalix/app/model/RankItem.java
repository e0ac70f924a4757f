/*
 * Holds one ranked entry with its position, header image reference, name and total. All four are
 * supplied through the constructor and can be changed later by setters.
 */
package com.velvalix.app.model;

public class RankItem{

    private int rank;
    private String headerImage;
    private String name;
    private long total;

    /**
     * This is the only constructor and it needs all four values, so an item cannot be created
     * empty.
     */
    public RankItem(int rank, String headerImage, String name, long total){
        this.rank = rank;
        this.headerImage = headerImage;
        this.name = name;
        this.total = total;
    }

    public int getRank(){
        return rank;
    }

    public void setRank(int rank){
        this.rank = rank;
    }

    public String getHeaderImage(){
        return headerImage;
    }

    public void setHeaderImage(String headerImage){
        this.headerImage = headerImage;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public long getTotal(){
        return total;
    }

    public void setTotal(long total){
        this.total = total;
    }
}
