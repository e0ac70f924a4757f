/*
 * A formula post, as listed and as returned by web.formula.detail. Keys are snake_case where the
 * server sends them so. The images come as one string imgs of comma-joined URLs, as
 * web.formula.add sends them (with a trailing comma).
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class FormulaItem {
    private long id;
    private long user_id;
    private String user_name;
    private String mini_content;
    private String content;
    /**
     * 1 sell, 2 buy request.
     */
    private int type;
    private String plastic_material_type_name;
    private String plastic_material_product_name;
    /**
     * In fen.
     */
    private long price;
    private String area;
    private int clicks;
    private String updateTime;
    private String imgs;

    public long getId() {
        return id;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getMini_content() {
        return mini_content;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getPlastic_material_type_name() {
        return plastic_material_type_name;
    }

    public String getPlastic_material_product_name() {
        return plastic_material_product_name;
    }

    public long getPrice() {
        return price;
    }

    public String getArea() {
        return area;
    }

    public int getClicks() {
        return clicks;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * The non-empty segments of imgs, in order; none when imgs is null or empty.
     */
    public ArrayList<String> getImageList() {
        ArrayList<String> list = new ArrayList<>();
        if (imgs != null) {
            for (String url : imgs.split(",")) {
                if (!url.isEmpty()) {
                    list.add(url);
                }
            }
        }
        return list;
    }

    /**
     * The first image, or "" when there is none.
     */
    public String getImageUrl() {
        ArrayList<String> list = getImageList();
        return list.isEmpty() ? "" : list.get(0);
    }
}
