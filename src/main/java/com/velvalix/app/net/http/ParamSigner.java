/*
 * Builds a canonical key=value string from request parameters, ordered by key, for signing.
 * getSignContent copies the map into a TreeMap and then joins it. joinParams sorts the keys again
 * itself, so a map passed to it directly is joined in the same order.
 */
package com.velvalix.app.net.http;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ParamSigner {

    public static String getSignContent(Map<String, String> params) {
        return joinParams(toSortedMap(params));
    }

    public static Map<String, String> toSortedMap(Map<String, String> params) {
        Map<String, String> treeMap = new TreeMap<>();
        // A null or empty map gives an empty TreeMap, so getSignContent returns an empty string.
        if (params != null && params.size() > 0) {
            treeMap.putAll(params);
        }
        return treeMap;
    }

    public static String joinParams(Map<String, String> params) {
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        int index = 0;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            // Pairs whose key or value is empty are skipped. index counts only the pairs written,
            // so no ampersand comes first. For example, {b=2, a=1, c=} gives a=1&b=2. Values are
            // joined without URL encoding.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                content.append((index == 0 ? "" : "&") + key + "=" + value);
                index++;
            }
        }
        return content.toString();
    }

}
