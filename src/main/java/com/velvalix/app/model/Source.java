/*
 * Keeps one shared, class-wide list of five Source entries, built once when the class is
 * initialised. getAllSource returns that same mutable list, so any add, remove or setter call on
 * an entry is seen by every later caller.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class Source{

    private static ArrayList<Source> sourceArrayList = new ArrayList<>();

    static{
        // The first entry has a null id, unlike the others numbered 1 to 4, so code reading getId
        // has to allow for null.
        sourceArrayList.add(new Source(null, "全部"));
        sourceArrayList.add(new Source(1, "高能"));
        sourceArrayList.add(new Source(2, "普拉斯"));
        sourceArrayList.add(new Source(3, "买塑网"));
        sourceArrayList.add(new Source(4, "塑金国际"));
    }

    private Integer id;
    private String name;

    public Source(Integer id, String name){
        this.id = id;
        this.name = name;
    }

    public Integer getId(){
        return id;
    }

    public void setId(Integer id){
        this.id = id;
    }

    public static ArrayList<Source> getAllSource(){
        return sourceArrayList;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }
}
