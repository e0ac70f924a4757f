package com.velvalix.app.util;

/**
 * Wraps an HTML fragment (article or message content) into a whole page for WebView.loadData.
 */
public class HtmlUtils {

    /**
     * A null fragment gives an empty page.
     */
    public static String toHtml(String fragment) {
        return "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "</head><body>" + (fragment == null ? "" : fragment) + "</body></html>";
    }
}
