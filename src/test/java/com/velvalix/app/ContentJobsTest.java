/*
 * Runs the rankings, news, help and WebView screens from the app's start against the gateway that
 * AppDriver starts. Each test reaches its screen by clicks and AppDriver.follow, waits with
 * idleUntil until the io-thread results show, and compares the views with what ApiService returns
 * for the same query. Tests that need more rows copy a stored row, change it, and pass the copies
 * to StartAndHomeTest.withRows together with the checks. The last test points server.url at a
 * closed address and restores it with AppDriver.gateway() before using the retry.
 */
package com.velvalix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.model.RankBean;
import com.velvalix.app.ui.activity.HelpDocumentDetailActivity;
import com.velvalix.app.ui.activity.HelpListActivity;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.NewsDetailActivity;
import com.velvalix.app.ui.activity.NewsListActivity;
import com.velvalix.app.ui.activity.RankListActivity;
import com.velvalix.app.ui.activity.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J23 rankings, J24 news, J25 help, and WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    @Test
    public void rankingsShowTopThreeAndPlacesFourToTenByWeekOrMonth() throws Exception {
        MainActivity main = AppDriver.start();
        // two orders of 20 days ago: they count in the month only
        List<JsonObject> added = new ArrayList<>();
        // Each pair is {entId, amount}. createTime is 20 × 86400000 ms before now, so the orders
        // fall in the month's ranking but not the week's.
        for (long[] order : new long[][]{{4, 100000000}, {2, 1000}}) {
            // Each row is a deep copy of the first stored order, so changing it leaves the stored
            // row as it was.
            JsonObject row = AppDriver.gateway().store().table("orders").get(0).deepCopy();
            row.addProperty("entId", order[0]);
            row.addProperty("amount", order[1]);
            row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - 20 * 86400000L));
            added.add(row);
        }
        StartAndHomeTest.withRows("orders", added, () -> {
            main.findViewById(R.id.richRankFrame).performClick();
            RankListActivity ranks = AppDriver.follow(RankListActivity.class);
            RankBean week = ApiService.getRankList(0, 0).getDatas().get(0);
            AppDriver.idleUntil(() -> text(ranks, R.id.rank01NameTV).equals(week.getRankName1()));
            // Money values are in hundredths. For example, a rankValue1 of 123456 becomes 123456 /
            // 100.0 = 1234.56, printed with %.2f as "1234.56元".
            assertEquals(String.format("%.2f元", week.getRankValue1() / 100.0), text(ranks, R.id.rank01ValueTV));
            assertEquals(week.getRankName2(), text(ranks, R.id.rank02NameTV));

            ranks.findViewById(R.id.monthBtn).performClick();
            // The month's leader is expected to be the company the large added order ranks first.
            // Its amount of 100000000 hundredths prints as the asserted 1000000.00元.
            AppDriver.idleUntil(() -> text(ranks, R.id.rank01NameTV).equals("北方新材料科技"));
            assertEquals("1000000.00元", text(ranks, R.id.rank01ValueTV));
            ListView rest = ranks.findViewById(R.id.rankList);
            // The top three places have their own views, so the list adapter holds places four to
            // ten: 10 − 3 = 7 rows. Row 0 is the fourth place.
            assertEquals(7, rest.getAdapter().getCount());
            View fourth = rest.getAdapter().getView(0, null, rest);
            assertEquals(ApiService.getRankList(1, 0).getDatas().get(0).getRankName4(), ((TextView) fourth.findViewById(R.id.nameTV)).getText().toString());
            // This check fails if the fourth name is empty, which would also match a blank row.
            assertNotEquals("", ((TextView) fourth.findViewById(R.id.nameTV)).getText().toString());

            ranks.findViewById(R.id.foundryRB).performClick();
            // The screen is expected to match getRankList(1, 2): the month choice stays and the
            // foundry button switches the second argument. Foundry values are printed in 吨 without
            // dividing by 100.
            RankBean foundry = ApiService.getRankList(1, 2).getDatas().get(0);
            AppDriver.idleUntil(() -> text(ranks, R.id.rank01ValueTV).equals(foundry.getRankValue1() + "吨"));
            assertEquals(foundry.getRankName1(), text(ranks, R.id.rank01NameTV));
        });
    }

    @Test
    public void newsListPagesOnScrollAndDetailShowsItemAndRecommended() throws Exception {
        MainActivity main = AppDriver.start();
        List<JsonObject> added = new ArrayList<>();
        // Eight older recommended copies take the news list past its first page of ten rows. i
        // stays a single digit, so the concatenated createTime is a valid day.
        for (int i = 1; i <= 8; i++) {
            JsonObject row = AppDriver.gateway().store().table("news").get(0).deepCopy();
            row.addProperty("id", 100 + i);
            row.addProperty("isRecommend", 1);
            row.addProperty("title", "旧闻" + i);
            row.addProperty("createTime", "2026-01-0" + i + " 08:00:00");
            added.add(row);
        }
        StartAndHomeTest.withRows("news", added, () -> {
            main.findViewById(R.id.newsMoreTV).performClick();
            NewsListActivity list = AppDriver.follow(NewsListActivity.class);
            ListView rows = list.findViewById(R.id.newsListView);
            AppDriver.idleUntil(() -> rows.getCount() == 10);
            scrollToEnd(rows);
            // The first page ends at 10 rows. The scroll to its end loads the remaining 2, and the
            // footer goes once nothing is left to load.
            AppDriver.idleUntil(() -> rows.getCount() == 12 && rows.getFooterViewsCount() == 0);
            scrollToEnd(rows);
            // A second rest at the end must not bring the footer back, which shows that no further
            // page is asked for.
            assertEquals(0, rows.getFooterViewsCount());

            // Row 0 is the newest news item: the original row, not one of the older copies.
            shadowOf(rows).performItemClick(0);
            NewsDetailActivity detail = AppDriver.follow(NewsDetailActivity.class);
            assertEquals("聚丙烯现货价格小幅上涨", text(detail, R.id.titleTV));
            assertEquals("华东拉丝料成交放量", text(detail, R.id.subTitleTV));
            assertEquals("行情编辑部", text(detail, R.id.authorTV));
            assertEquals("阅读 128", text(detail, R.id.readQuantityTV));
            // Only the day part of createTime is shown; the time of day is cut off.
            assertEquals("2026-12-10", text(detail, R.id.createTimeTV));
            // The article body reaches the WebView through loadData, not as a URL.
            assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData().data.contains("下游编织袋企业补货积极"));
            ListView recommended = detail.findViewById(R.id.newsRecommendList);
            AppDriver.idleUntil(() -> recommended.getCount() == 2);
            shadowOf(recommended).performItemClick(1);
            assertEquals("ABS市场供需趋于平衡", text(AppDriver.follow(NewsDetailActivity.class), R.id.titleTV));
        });
    }

    @Test
    public void helpListOpensTheDocumentAndWebViewLoadsItsUrl() {
        MainActivity main = AppDriver.start();
        // btnMy switches MainActivity to its account tab, where helpFrame lives.
        main.findViewById(R.id.btnMy).performClick();
        main.findViewById(R.id.helpFrame).performClick();
        HelpListActivity help = AppDriver.follow(HelpListActivity.class);
        ListView rows = help.findViewById(R.id.newsListView);
        AppDriver.idleUntil(() -> rows.getCount() == 2);
        shadowOf(rows).performItemClick(0);
        HelpDocumentDetailActivity document = AppDriver.follow(HelpDocumentDetailActivity.class);
        // The help document's HTML is given to the WebView as data.
        assertTrue(shadowOf((WebView) document.findViewById(R.id.webView)).getLastLoadData().data.contains("在代工页面点击下单"));

        String url = AppDriver.gateway().url() + "/files/help.html";
        // WebViewActivity is built directly from an Intent whose "url" extra it must pass to
        // loadUrl unchanged.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(main, WebViewActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void failedRequestsShowTheMessageOrOfferRetry() throws Exception {
        MainActivity main = AppDriver.start();
        // From here on, requests go to an address where nothing listens, so each one fails with a
        // connection error.
        System.setProperty("server.url", StartAndHomeTest.closedUrl());
        RankListActivity ranks;
        try {
            main.findViewById(R.id.newsMoreTV).performClick();
            AppDriver.follow(NewsListActivity.class);
            // The news list reports the failure as a toast with a fixed message.
            AppDriver.idleUntil(() -> "网络异常，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
            main.findViewById(R.id.rankBtn).performClick();
            ranks = AppDriver.follow(RankListActivity.class);
            // The rank list reports the failure differently: it shows a dialog instead of a toast.
            AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // AppDriver.gateway() sets server.url back to the running gateway. This runs before
            // the retry below, so the retry reaches a working server.
            AppDriver.gateway();
        }
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the exception's own message rather than a fixed text.
        assertEquals("Connection refused", ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        // The positive button repeats the request. Success is seen when the week's leader appears
        // in the first place.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String leader = ApiService.getRankList(0, 0).getDatas().get(0).getRankName1();
        AppDriver.idleUntil(() -> text(ranks, R.id.rank01NameTV).equals(leader));
    }

    /** Brings the last row into view and lets the list come to rest there, as a user's fling does. */
    private static void scrollToEnd(ListView rows) {
        // setSelection moves the last row into view without a fling. The wait below lets the
        // layout settle so that getLastVisiblePosition reports it.
        rows.setSelection(rows.getCount() - 1);
        AppDriver.idleUntil(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
        // The list's own OnScrollListener is called by hand with the idle state, because the
        // next-page load is tied to the list resting at its end.
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String text(android.app.Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
