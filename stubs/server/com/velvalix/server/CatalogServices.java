/*
 * Part of the stand-in gateway server (stubs/server): the catalogue services. Areas, product types
 * and products, materials and their properties, panorama items, news, ads and hot keys are read
 * from the store as seeded; the minimum prices and supplier counts of the panorama's materials are
 * derived from the stored quotes, and the rankings from the stored orders.
 */
package com.velvalix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CatalogServices {

    public static void register(Map<String, Service> services) {
        services.put("web.area.list", CatalogServices::areaList);
        services.put("web.productAndTypes", (content, store) -> Store.page(store.table("productTypes"), new JsonObject()));
        services.put("web.plastic.material.list", CatalogServices::materialList);
        services.put("web.plastic.material.property", CatalogServices::materialProperty);
        services.put("web.product.item.list", CatalogServices::productItemList);
        services.put("web.product.item.all", CatalogServices::productItemAll);
        services.put("web.product.item.classify.list", CatalogServices::productItemClassify);
        services.put("web.news.list", CatalogServices::newsList);
        services.put("web.ad.list", (content, store) -> Store.page(store.table("ads"), content));
        services.put("web.search.hotkey", CatalogServices::hotKeys);
        services.put("web.ranking.list", CatalogServices::rankingList);
    }

    /** The product {productId, productName, productTypeName} of the id, or null. */
    static JsonObject product(Store store, long productId) {
        for (JsonObject type : store.table("productTypes")) {
            for (JsonElement product : type.getAsJsonArray("productList")) {
                if (product.getAsJsonObject().get("productId").getAsLong() == productId) {
                    return product.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** viewType 1: the short "hot" list (areas of type 1); absent: every area. */
    private static JsonObject areaList(JsonObject content, Store store) {
        String viewType = Store.textOf(content, "viewType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject area : store.table("areas")) {
            if (viewType == null || area.get("type").getAsString().equals(viewType)) {
                rows.add(area);
            }
        }
        return Store.page(rows, content);
    }

    private static JsonObject materialList(JsonObject content, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject material : store.table("materials")) {
            if (material.get("productId").getAsString().equals(Store.textOf(content, "productId"))) {
                rows.add(material);
            }
        }
        return Store.page(rows, content);
    }

    private static JsonObject materialProperty(JsonObject content, Store store) {
        return Store.single(store.find("materialProperties", "plasticMaterialId", Store.textOf(content, "plasticMaterialId")));
    }

    /** type 1: the top-level panorama items; type 2: the children of pid. */
    private static JsonObject productItemList(JsonObject content, Store store) {
        int type = Store.intOf(content, "type", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : store.table("panoramaItems")) {
            if (item.get("type").getAsInt() == type
                    && (type == 1 || item.get("pid").getAsString().equals(Store.textOf(content, "pid")))) {
                rows.add(item);
            }
        }
        return Store.page(rows, content);
    }

    /** Every top-level item with its children as subProductItemList. */
    private static JsonObject productItemAll(JsonObject content, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject top : store.table("panoramaItems")) {
            if (top.get("type").getAsInt() != 1) {
                continue;
            }
            JsonArray subs = new JsonArray();
            for (JsonObject item : store.table("panoramaItems")) {
                if (item.get("type").getAsInt() == 2 && item.get("pid").getAsLong() == top.get("id").getAsLong()) {
                    JsonObject sub = new JsonObject();
                    sub.add("id", item.get("id"));
                    sub.add("name", item.get("name"));
                    subs.add(sub);
                }
            }
            JsonObject row = new JsonObject();
            row.add("id", top.get("id"));
            row.add("name", top.get("name"));
            row.add("logo", top.get("logo"));
            row.add("subProductItemList", subs);
            rows.add(row);
        }
        return Store.page(rows, content);
    }

    /**
     * The third-level groups of the second-level item productItemId, each with its materials; a
     * material's supplier count is the number of suppliers quoting it, its minimum price the lowest
     * of their quotes ("" when nobody quotes it).
     */
    private static JsonObject productItemClassify(JsonObject content, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject group : store.table("panoramaThreeItems")) {
            if (!group.get("productItemId").getAsString().equals(Store.textOf(content, "productItemId"))) {
                continue;
            }
            JsonArray materials = new JsonArray();
            for (JsonElement id : group.getAsJsonArray("plasticMaterialIds")) {
                JsonObject material = store.find("materials", "id", id.getAsLong());
                Set<Long> suppliers = new HashSet<>();
                Long minPrice = null;
                for (JsonObject price : store.table("prices")) {
                    if (price.get("plasticMaterialId").getAsLong() == id.getAsLong()) {
                        suppliers.add(price.get("supplierId").getAsLong());
                        long fen = price.get("price").getAsLong();
                        minPrice = minPrice == null ? fen : Math.min(minPrice, fen);
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("plasticMaterialId", id.getAsLong());
                row.add("plasticMaterialName", material.get("productName"));
                row.add("plasticMaterialModel", material.get("model"));
                row.add("plasticMaterialImg", material.get("img"));
                row.addProperty("plasticMaterialSupplierNum", String.valueOf(suppliers.size()));
                row.addProperty("plasticMaterialMinPrice", minPrice == null ? "" : String.valueOf(minPrice));
                materials.add(row);
            }
            JsonObject row = new JsonObject();
            row.add("img", group.get("img"));
            row.add("name", group.get("name"));
            row.add("plasticMaterials", materials);
            rows.add(row);
        }
        return Store.page(rows, content);
    }

    /** The news of the type and recommendation asked for, newest first. */
    private static JsonObject newsList(JsonObject content, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject news : store.table("news")) {
            if ((!content.has("type") || news.get("type").getAsString().equals(Store.textOf(content, "type")))
                    && (!content.has("isRecommend") || news.get("isRecommend").getAsString().equals(Store.textOf(content, "isRecommend")))) {
                rows.add(news);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("createTime").getAsString()).reversed());
        return Store.page(rows, content);
    }

    /** The hot keys, most searched first. */
    private static JsonObject hotKeys(JsonObject content, Store store) {
        List<JsonObject> rows = new ArrayList<>(store.table("hotKeys"));
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("times").getAsInt()).reversed());
        return Store.page(rows, content);
    }

    /**
     * The ten leaders of the last 7 days (type 0) or 30 days (type 1), from the orders made in that
     * time that the merchant has not refused: rankType 0 (财富榜) the merchants (entId) by order
     * amount in fen, 1 (采购榜) the buyers (userId) by order amount in fen, 2 (代工榜) the merchants
     * by quantity in tons. One row with rankName1..10, rankValue1..10 and rankId1..10; none when
     * nobody has a total above 0.
     */
    private static JsonObject rankingList(JsonObject content, Store store) {
        int period = Store.intOf(content, "type", 0);
        int rankType = Store.intOf(content, "rankType", 0);
        String since = TradeServices.time(System.currentTimeMillis() - (period == 1 ? 30 : 7) * 24 * 3600 * 1000L);
        Map<Long, Long> totals = new LinkedHashMap<>();
        for (JsonObject order : store.table("orders")) {
            if (order.get("createTime").getAsString().compareTo(since) < 0 || order.get("status").getAsInt() == 2) {
                continue;
            }
            long id = order.get(rankType == 1 ? "userId" : "entId").getAsLong();
            long value = order.get(rankType == 2 ? "quantity" : "amount").getAsLong();
            totals.merge(id, value, Long::sum);
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>();
        for (Map.Entry<Long, Long> total : totals.entrySet()) {
            if (total.getValue() > 0) {
                ranked.add(total);
            }
        }
        ranked.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        List<JsonObject> rows = new ArrayList<>();
        if (!ranked.isEmpty()) {
            JsonObject rank = new JsonObject();
            rank.addProperty("type", period);
            rank.addProperty("rankType", rankType);
            for (int i = 0; i < ranked.size() && i < 10; i++) {
                long id = ranked.get(i).getKey();
                rank.addProperty("rankId" + (i + 1), id);
                rank.addProperty("rankName" + (i + 1), TradeServices.displayName(store.user(id)));
                rank.addProperty("rankValue" + (i + 1), ranked.get(i).getValue());
            }
            rows.add(rank);
        }
        return Store.page(rows, new JsonObject());
    }
}
