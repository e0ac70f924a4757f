/*
 * Part of the stand-in gateway server (stubs/server): the trade services. Suppliers' current quotes
 * (prices), orders, formulas and their replies are stored and found again; price searches, the
 * hot prices, order summaries and the hot product are computed from what is stored. Order tracks
 * are read as seeded (the merchant's side writes them, not the app).
 */
package com.velvalix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each handler that register puts into the service map takes the request content and the shared
 * Store. longOf and Store.intOf turn an absent, null or empty field into the caller's default,
 * which is often -1 or 0 meaning "no filter", while Store.textOf gives null only for an absent or
 * null field. Each list service filters a table, sorts the rows and passes them to Store.page.
 * searchPrice and hotProductPrice both build their rows through priceGroups, and orderList and
 * orderGroup find a user's orders, as buyer or merchant, through ordersOf. The writing services
 * add or change rows of the Store's lists in place, so a later request sees the change. New ids
 * come from Store.nextId and times from now.
 */
public class TradeServices {

    /** The names of the quote sources the app filters by (1..4); 0 is a quote made in the app. */
    private static final String[] SOURCE_NAMES = {"平台", "高能", "普拉斯", "买塑网", "塑金国际"};

    public static void register(Map<String, Service> services) {
        services.put("web.curr.price.add", TradeServices::addPrice);
        services.put("web.curr.price.del", TradeServices::deletePrice);
        services.put("web.curr.price.detail", TradeServices::priceDetail);
        services.put("web.pm.current.price", TradeServices::currentPrices);
        services.put("web.pm.supplier.list", TradeServices::supplierList);
        services.put("web.search.price", TradeServices::searchPrice);
        services.put("web.hot.product.price", TradeServices::hotProductPrice);
        services.put("web.order.onclick", TradeServices::createOrder);
        services.put("web.order.list", TradeServices::orderList);
        services.put("web.order.detail", TradeServices::orderDetail);
        services.put("web.order.track.list", TradeServices::orderTracks);
        services.put("web.order.user.group", TradeServices::orderGroup);
        services.put("web.order.conceal.list", TradeServices::concealOrders);
        services.put("web.order.hot.product", TradeServices::hotOrderProduct);
        services.put("web.formula.list", TradeServices::formulaList);
        services.put("web.formula.detail", TradeServices::formulaDetail);
        services.put("web.formula.add", TradeServices::addFormula);
        services.put("web.formula.reply.list", TradeServices::formulaReplies);
        services.put("web.formula.reply.add", TradeServices::addFormulaReply);
    }

    /** The time as "yyyy-MM-dd HH:mm:ss". */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The name the user goes by: the company name, else the nickname, else the phone; "" for none. */
    static String displayName(JsonObject user) {
        if (user == null) {
            return "";
        }
        for (String key : new String[]{"name", "nickName", "phone"}) {
            String value = Store.textOf(user, key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    /** The day of the time as yyyyMMdd, the form of the requests' day and excludeDay. */
    private static String dayOf(String time) {
        return time.substring(0, 10).replace("-", "");
    }

    private static long longOf(JsonObject content, String key, long absent) {
        JsonElement e = content.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? absent : e.getAsLong();
    }

    private static JsonObject userOf(Store store, long id) throws ServiceError {
        JsonObject user = store.user(id);
        if (user == null) {
            throw new ServiceError("用户不存在");
        }
        return user;
    }


    /** Newest first, by the field and then by id. */
    private static void newestFirst(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparing((JsonObject row) -> row.get(field).getAsString())
                .thenComparing(row -> row.get("id").getAsLong()).reversed());
    }

    // ---- quotes ----

    /** Without id: a new quote of the supplier; with id: the supplier's quote changed. */
    private static JsonObject addPrice(JsonObject content, Store store) throws ServiceError {
        JsonObject material = store.find("materials", "id", longOf(content, "plasticMaterialId", 0));
        if (material == null) {
            throw new ServiceError("请选择牌号");
        }
        JsonObject price;
        if (content.has("id")) {
            price = store.find("prices", "id", longOf(content, "id", 0));
            if (price == null) {
                throw new ServiceError("报价不存在");
            }
            if (price.get("supplierId").getAsLong() != longOf(content, "supplierId", 0)) {
                throw new ServiceError("只能修改自己的报价");
            }
        } else {
            userOf(store, longOf(content, "supplierId", 0));
            price = new JsonObject();
            price.addProperty("id", store.nextId("prices"));
            price.addProperty("createTime", now());
            price.addProperty("releaseTime", now());
            price.addProperty("source", 0);
            store.table("prices").add(price);
        }
        for (String key : new String[]{"plasticMaterialId", "price", "feeType", "quantity", "baling", "invoice",
                "area", "areaId", "supplier", "supplierId", "source"}) {
            if (content.has(key)) {
                price.add(key, content.get(key));
            }
        }
        price.add("productName", material.get("productName"));
        price.add("model", material.get("model"));
        price.add("manufacturer", material.get("manufacturer"));
        price.addProperty("updateTime", now());
        return new JsonObject();
    }

    private static JsonObject deletePrice(JsonObject content, Store store) throws ServiceError {
        JsonObject price = store.find("prices", "id", longOf(content, "currPriceId", 0));
        if (price == null) {
            throw new ServiceError("报价不存在");
        }
        store.table("prices").remove(price);
        return new JsonObject();
    }

    private static JsonObject priceDetail(JsonObject content, Store store) {
        return Store.single(store.find("prices", "id", longOf(content, "currPriceId", 0)));
    }

    /** The quotes of the supplier userId, newest first. */
    private static JsonObject currentPrices(JsonObject content, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject price : store.table("prices")) {
            if (price.get("supplierId").getAsLong() == longOf(content, "userId", 0)) {
                rows.add(price);
            }
        }
        newestFirst(rows, "updateTime");
        return Store.page(rows, content);
    }

    /** The quote as a row of a supplier list or search: its source as the source's name. */
    private static JsonObject withSourceName(JsonObject price) {
        JsonObject row = price.deepCopy();
        int source = price.has("source") ? price.get("source").getAsInt() : 0;
        row.addProperty("source", source >= 0 && source < SOURCE_NAMES.length ? SOURCE_NAMES[source] : "");
        return row;
    }

    /**
     * The quotes of the material (by plasticMaterialId, else by productName) in the area (when
     * areaId > 0), updated on the day (day) or on another day (excludeDay).
     */
    private static JsonObject supplierList(JsonObject content, Store store) {
        String productName = Store.textOf(content, "productName");
        long materialId = longOf(content, "plasticMaterialId", -1);
        long areaId = longOf(content, "areaId", 0);
        String day = Store.textOf(content, "day");
        String excludeDay = Store.textOf(content, "excludeDay");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject price : store.table("prices")) {
            String priceDay = dayOf(price.get("updateTime").getAsString());
            if ((materialId != -1 ? price.get("plasticMaterialId").getAsLong() == materialId
                    : productName == null || productName.equals(price.get("productName").getAsString()))
                    && (areaId <= 0 || price.get("areaId").getAsLong() == areaId)
                    && (day == null || day.equals(priceDay))
                    && (excludeDay == null || !excludeDay.equals(priceDay))) {
                rows.add(withSourceName(price));
            }
        }
        newestFirst(rows, "updateTime");
        return Store.page(rows, content);
    }

    /**
     * The quotes grouped per material and area: the lowest price, its supplier as the recommended
     * one, the number of suppliers, the total quantity and the latest update.
     */
    private static List<JsonObject> priceGroups(List<JsonObject> prices, Store store) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject price : prices) {
            groups.computeIfAbsent(price.get("plasticMaterialId").getAsLong() + "/" + price.get("areaId").getAsLong(),
                    k -> new ArrayList<>()).add(price);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (List<JsonObject> group : groups.values()) {
            JsonObject cheapest = group.get(0);
            Set<Long> suppliers = new HashSet<>();
            double quantity = 0;
            String updateTime = "";
            for (JsonObject price : group) {
                if (price.get("price").getAsLong() < cheapest.get("price").getAsLong()) {
                    cheapest = price;
                }
                suppliers.add(price.get("supplierId").getAsLong());
                quantity += price.get("quantity").getAsDouble();
                if (price.get("updateTime").getAsString().compareTo(updateTime) > 0) {
                    updateTime = price.get("updateTime").getAsString();
                }
            }
            JsonObject supplier = store.user(cheapest.get("supplierId").getAsLong());
            JsonObject row = new JsonObject();
            for (String key : new String[]{"plasticMaterialId", "productName", "model", "manufacturer", "area", "areaId", "feeType"}) {
                row.add(key, cheapest.get(key));
            }
            row.add("source", withSourceName(cheapest).get("source"));
            row.add("minPrice", cheapest.get("price"));
            row.add("recommendSupplier", cheapest.get("supplier"));
            row.add("recommendSupplierId", cheapest.get("supplierId"));
            row.addProperty("supplierCreditScore", supplier == null ? 0 : supplier.get("creditScore").getAsInt());
            row.addProperty("supplierDeposit", supplier == null ? 0 : supplier.get("deposit").getAsInt());
            row.addProperty("supplierNum", suppliers.size());
            row.addProperty("totalQuantity", Math.round(quantity));
            row.addProperty("updateTime", updateTime);
            rows.add(row);
        }
        return rows;
    }

    /** Whether every word of the keyword is in the quote's product name, model or manufacturer. */
    private static boolean matches(JsonObject price, String keyword) {
        String text = (price.get("productName").getAsString() + " " + price.get("model").getAsString() + " "
                + price.get("manufacturer").getAsString()).toLowerCase();
        for (String word : keyword.toLowerCase().trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The groups of the quotes matching keyword, day, areaId and source, by minimum price
     * descending (sortType 0) or ascending (1), else latest update first.
     */
    private static JsonObject searchPrice(JsonObject content, Store store) {
        String keyword = Store.textOf(content, "keyword");
        String day = Store.textOf(content, "day");
        long areaId = longOf(content, "areaId", 0);
        String source = Store.textOf(content, "source");
        List<JsonObject> prices = new ArrayList<>();
        for (JsonObject price : store.table("prices")) {
            if ((keyword == null || matches(price, keyword))
                    && (day == null || day.equals(dayOf(price.get("updateTime").getAsString())))
                    && (areaId <= 0 || price.get("areaId").getAsLong() == areaId)
                    && (source == null || source.equals(Store.textOf(price, "source")))) {
                prices.add(price);
            }
        }
        List<JsonObject> rows = priceGroups(prices, store);
        if (content.has("sortType")) {
            Comparator<JsonObject> byPrice = Comparator.comparing(row -> row.get("minPrice").getAsLong());
            rows.sort(Store.intOf(content, "sortType", 0) == 1 ? byPrice : byPrice.reversed());
        } else {
            rows.sort(Comparator.comparing((JsonObject row) -> row.get("updateTime").getAsString()).reversed());
        }
        return Store.page(rows, content);
    }

    /** The groups of today's quotes, the most quoted first (then the cheapest). */
    private static JsonObject hotProductPrice(JsonObject content, Store store) {
        String today = dayOf(now());
        List<JsonObject> prices = new ArrayList<>();
        for (JsonObject price : store.table("prices")) {
            if (today.equals(dayOf(price.get("updateTime").getAsString()))) {
                prices.add(price);
            }
        }
        List<JsonObject> rows = priceGroups(prices, store);
        rows.sort(Comparator.comparing((JsonObject row) -> -row.get("supplierNum").getAsInt())
                .thenComparing(row -> row.get("minPrice").getAsLong()));
        return Store.page(rows, content);
    }

    // ---- orders ----

    /** A new order of the buyer userId to the merchant entId: status 0, price and amount still 0. */
    private static JsonObject createOrder(JsonObject content, Store store) throws ServiceError {
        JsonObject product = CatalogServices.product(store, longOf(content, "productId", 0));
        if (product == null) {
            throw new ServiceError("请选择产品");
        }
        JsonObject user = userOf(store, longOf(content, "userId", 0));
        JsonObject ent = userOf(store, longOf(content, "entId", 0));
        long id = store.nextId("orders");
        String now = now();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("orderNo", now.replaceAll("\\D", "") + String.format("%04d", id % 10000));
        order.addProperty("status", 0);
        order.addProperty("orderType", Store.intOf(content, "orderType", 0));
        order.add("productTypeId", content.get("productTypeId"));
        order.add("productTypeName", product.get("productTypeName"));
        order.add("productId", product.get("productId"));
        order.add("productName", product.get("productName"));
        order.addProperty("price", 0);
        order.addProperty("quantity", Store.intOf(content, "quantity", 0));
        order.addProperty("amount", 0);
        order.add("deliveryDay", content.get("deliveryDay"));
        order.add("entId", ent.get("id"));
        order.addProperty("entName", displayName(ent));
        order.add("entContact", ent.get("phone"));
        order.add("userId", user.get("id"));
        order.addProperty("userName", displayName(user));
        order.add("userContact", user.get("phone"));
        if (content.has("remark")) {
            order.add("remark", content.get("remark"));
        }
        order.addProperty("isDeleted", 0);
        order.addProperty("createTime", now);
        order.addProperty("updateTime", now);
        store.table("orders").add(order);
        JsonObject reply = new JsonObject();
        reply.add("orderNo", order.get("orderNo"));
        return reply;
    }

    /** The orders of the user, as buyer or as merchant. */
    private static List<JsonObject> ordersOf(Store store, long userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : store.table("orders")) {
            if (order.get("userId").getAsLong() == userId || order.get("entId").getAsLong() == userId) {
                rows.add(order);
            }
        }
        return rows;
    }

    /** The user's orders with one of the statuses ("0,3"; all when absent), newest first. */
    private static JsonObject orderList(JsonObject content, Store store) {
        String statuses = Store.textOf(content, "statuses");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : ordersOf(store, longOf(content, "userId", 0))) {
            if (statuses == null || ("," + statuses + ",").contains("," + order.get("status").getAsInt() + ",")) {
                rows.add(order);
            }
        }
        newestFirst(rows, "createTime");
        return Store.page(rows, content);
    }

    private static JsonObject orderDetail(JsonObject content, Store store) {
        return Store.single(store.find("orders", "orderNo", Store.textOf(content, "orderNo")));
    }

    /** The order's tracks, oldest first. */
    private static JsonObject orderTracks(JsonObject content, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject track : store.table("orderTracks")) {
            if (track.get("orderNo").getAsString().equals(Store.textOf(content, "orderNo"))) {
                rows.add(track);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("createTime").getAsString())
                .thenComparing(row -> row.get("id").getAsLong()));
        return Store.page(rows, content);
    }

    /**
     * The user's order summary, always one row: number of orders, their amount and quantity, and
     * the number of materials the user quotes.
     */
    private static JsonObject orderGroup(JsonObject content, Store store) {
        long userId = longOf(content, "userId", 0);
        long amount = 0;
        long quantity = 0;
        List<JsonObject> orders = ordersOf(store, userId);
        for (JsonObject order : orders) {
            amount += order.get("amount").getAsLong();
            quantity += order.get("quantity").getAsLong();
        }
        Set<Long> materials = new HashSet<>();
        for (JsonObject price : store.table("prices")) {
            if (price.get("supplierId").getAsLong() == userId) {
                materials.add(price.get("plasticMaterialId").getAsLong());
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("userId", userId);
        group.addProperty("orderSum", orders.size());
        group.addProperty("amount", amount);
        group.addProperty("totalQuantity", quantity);
        group.addProperty("releaseProductNum", materials.size());
        return Store.single(group);
    }

    /** The latest orders of the whole platform, the buyer's name concealed but for its first letter. */
    private static JsonObject concealOrders(JsonObject content, Store store) {
        List<JsonObject> orders = new ArrayList<>(store.table("orders"));
        newestFirst(orders, "updateTime");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : orders) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"entName", "productName", "productTypeName", "quantity", "status", "updateTime"}) {
                row.add(key, order.get(key));
            }
            String userName = order.get("userName").getAsString();
            row.addProperty("userName", userName.isEmpty() ? "" : userName.charAt(0) + "**");
            rows.add(row);
        }
        return Store.page(rows, content);
    }

    /** The products by number of orders, the most ordered first. */
    private static JsonObject hotOrderProduct(JsonObject content, Store store) {
        Map<Long, JsonObject> products = new LinkedHashMap<>();
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (JsonObject order : store.table("orders")) {
            long productId = order.get("productId").getAsLong();
            if (!products.containsKey(productId)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"productTypeId", "productTypeName", "productId", "productName"}) {
                    row.add(key, order.get(key));
                }
                products.put(productId, row);
            }
            counts.merge(productId, 1, Integer::sum);
        }
        List<JsonObject> rows = new ArrayList<>(products.values());
        rows.sort(Comparator.comparing(row -> -counts.get(row.get("productId").getAsLong())));
        return Store.page(rows, content);
    }

    // ---- formulas ----

    /** The formulas that pass every filter the request has, newest first. */
    private static JsonObject formulaList(JsonObject content, Store store) {
        long typeId = longOf(content, "plastic_material_type_id", -1);
        long productId = longOf(content, "plastic_material_product_id", -1);
        long type = longOf(content, "type", -1);
        long payType = longOf(content, "pay_type", -1);
        long minPrice = longOf(content, "min_price", Long.MIN_VALUE);
        long maxPrice = longOf(content, "max_price", Long.MAX_VALUE);
        long areaId = longOf(content, "area_id", 0);
        String minDay = Store.textOf(content, "min_create_time");
        String maxDay = Store.textOf(content, "max_create_time");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject formula : store.table("formulas")) {
            String day = formula.get("createTime").getAsString().substring(0, 10);
            long price = formula.get("price").getAsLong();
            if ((typeId == -1 || formula.get("plastic_material_type_id").getAsLong() == typeId)
                    && (productId == -1 || formula.get("plastic_material_product_id").getAsLong() == productId)
                    && (type == -1 || formula.get("type").getAsLong() == type)
                    && (payType == -1 || formula.get("pay_type").getAsLong() == payType)
                    && price >= minPrice && price <= maxPrice
                    && (areaId <= 0 || formula.get("area_id").getAsLong() == areaId)
                    && (minDay == null || day.compareTo(minDay) >= 0)
                    && (maxDay == null || day.compareTo(maxDay) <= 0)) {
                rows.add(formula);
            }
        }
        newestFirst(rows, "createTime");
        return Store.page(rows, content);
    }

    /** The formula, its clicks counted up by one. */
    private static JsonObject formulaDetail(JsonObject content, Store store) {
        JsonObject formula = store.find("formulas", "id", longOf(content, "formula_id", 0));
        if (formula != null) {
            formula.addProperty("clicks", formula.get("clicks").getAsInt() + 1);
        }
        return Store.single(formula);
    }

    /** A new formula of the user; its images are the non-empty parts of imgs ("a,b,"). */
    private static JsonObject addFormula(JsonObject content, Store store) throws ServiceError {
        JsonObject user = userOf(store, longOf(content, "user_id", 0));
        JsonObject product = CatalogServices.product(store, longOf(content, "plastic_material_product_id", 0));
        if (product == null) {
            throw new ServiceError("请选择产品");
        }
        JsonObject area = store.find("areas", "id", longOf(content, "area_id", 0));
        String now = now();
        JsonObject formula = new JsonObject();
        formula.addProperty("id", store.nextId("formulas"));
        formula.add("user_id", user.get("id"));
        formula.addProperty("user_name", displayName(user));
        formula.add("mini_content", content.get("mini_content"));
        formula.add("content", content.get("content"));
        formula.addProperty("type", Store.intOf(content, "type", 2));
        formula.addProperty("pay_type", Store.intOf(content, "pay_type", 2));
        formula.add("plastic_material_type_id", content.get("plastic_material_type_id"));
        formula.add("plastic_material_type_name", product.get("productTypeName"));
        formula.add("plastic_material_product_id", product.get("productId"));
        formula.add("plastic_material_product_name", product.get("productName"));
        formula.addProperty("price", longOf(content, "price", 0));
        formula.addProperty("area_id", longOf(content, "area_id", 0));
        formula.addProperty("area", area == null ? "" : area.get("name").getAsString());
        formula.addProperty("clicks", 0);
        formula.addProperty("imgs", Store.textOf(content, "imgs") == null ? "" : Store.textOf(content, "imgs"));
        formula.addProperty("createTime", now);
        formula.addProperty("updateTime", now);
        store.table("formulas").add(formula);
        return new JsonObject();
    }

    /** The formula's replies, oldest first. */
    private static JsonObject formulaReplies(JsonObject content, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject reply : store.table("formulaReplies")) {
            if (reply.get("formula_id").getAsLong() == longOf(content, "formula_id", 0)) {
                rows.add(reply);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("createTime").getAsString())
                .thenComparing(row -> row.get("id").getAsLong()));
        return Store.page(rows, content);
    }

    /** A reply of the user under the formula, with the user's avatar and name. */
    private static JsonObject addFormulaReply(JsonObject content, Store store) throws ServiceError {
        JsonObject formula = store.find("formulas", "id", longOf(content, "formula_id", 0));
        if (formula == null) {
            throw new ServiceError("配方不存在");
        }
        JsonObject user = userOf(store, longOf(content, "user_id", 0));
        JsonObject reply = new JsonObject();
        reply.addProperty("id", store.nextId("formulaReplies"));
        reply.add("formula_id", formula.get("id"));
        reply.add("user_id", user.get("id"));
        reply.addProperty("type", Store.intOf(content, "type", 2));
        reply.add("avatar", user.get("avatar"));
        reply.addProperty("userName", displayName(user));
        reply.add("content", content.get("content"));
        reply.addProperty("createTime", now());
        store.table("formulaReplies").add(reply);
        return new JsonObject();
    }
}
