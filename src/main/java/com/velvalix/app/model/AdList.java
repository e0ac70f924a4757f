/*
 * The ad list from web.ad.list: a count plus the ads as raw JSON objects. Nothing reads the ads;
 * the result is only logged.
 */
package com.velvalix.app.model;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AdList {
    private int count;
    private ArrayList<JsonObject> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<JsonObject> getDatas() {
        return datas;
    }
}
