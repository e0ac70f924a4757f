/*
 * Drives the price tab of MainActivity, the keyword search screen and the product classification
 * screen through clicks, then reads back what their views show. priceTab returns the price tab's
 * fragment view. results waits for the PriceSearchFragment that sits under a given container and
 * was opened for a given keyword, then returns its list. text, rows and children flatten views
 * into "|"-joined strings, and shows waits until a list's rows match expected parts in order. All
 * waiting idles the main looper through AppDriver.idleUntil or idle(), so asserts run only once
 * asynchronous replies have been posted. Some tests point the server.url property at an
 * unreachable port to provoke failures, and call AppDriver.gateway() before they retry.
 */
package com.velvalix.app;

import static com.velvalix.app.AppDriver.idleUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvalix.app.ui.App;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.ProductClassifyActivity;
import com.velvalix.app.ui.activity.SearchActivity;
import com.velvalix.app.ui.fragment.PriceSearchFragment;
import com.velvalix.app.ui.fragment.PriceTypeFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15 price tab, J16 keyword search, J17 product classification, and the price search's rules. */
@RunWith(RobolectricTestRunner.class)
public class PriceJobsTest {

    @Test
    public void priceTabCategoryFillsProductRowAndShowsTodaysPrices() {
        View tab = priceTab(AppDriver.start());
        // The row group lists the chosen category's products, followed by a trailing "更多" entry
        // that opens classification (see the classify test).
        assertEquals(asList("PP", "PE", "PVC", "PS", "ABS", "更多"), children(tab.findViewById(R.id.lineHideRadioGroup)));
        // results picks the search fragment attached under this tab for "PP". shows then matches
        // each row by containment, in order, and expects exactly two rows.
        shows(results(tab, "PP"), "PP 东海石化|￥7850.00|苏州|华东塑化有限公司|高能|1家供应商", "PP 东海石化|￥7900.00|广州|南方塑胶贸易公司|普拉斯|1家供应商");
        // Switching category rebuilds the row group with that category's products.
        tab.findViewById(R.id.gongchengRB).performClick();
        assertEquals(asList("PC", "PA6", "POM", "更多"), children(tab.findViewById(R.id.lineHideRadioGroup)));
        shows(results(tab, "PC"), "PC 南港化学|￥16800.00|上海|华东塑化有限公司|塑金国际|1家供应商");
        // a category that has no products yet
        App.productTypes.get(4).getProductList().clear();
        tab.findViewById(R.id.jiangjieRB).performClick();
        // With its product list emptied, the category leaves only the trailing entry. The empty
        // product buttons are GONE, and children() skips them.
        assertEquals(asList("更多"), children(tab.findViewById(R.id.lineHideRadioGroup)));
    }

    @Test
    public void priceSearchSendsSortAreaAndSourceFiltersAndOffersRetry() {
        View tab = priceTab(AppDriver.start());
        ((ViewGroup) tab.findViewById(R.id.lineHideRadioGroup)).getChildAt(4).performClick();
        ListView list = results(tab, "ABS");
        // The list's parent is the search fragment's root, which also holds the sort, area and
        // source filter frames used below.
        View search = (View) list.getParent();
        shows(list, "苏州", "广州");
        // asked while the server can't be reached: the code's retry dialog, and retry loads
        System.setProperty("server.url", "http://127.0.0.1:1");
        search.findViewById(R.id.priceFrame).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the first line of the dialog message is compared, so any detail after the first
        // "\n" does not matter.
        assertEquals("加载失败请重试", text(retry.findViewById(android.R.id.message)).split("\n")[0]);
        // The gateway is restored before retry is pressed, so the reload reaches the server again.
        AppDriver.gateway();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first tap on priceFrame sorts ascending, with 12300 before 12500. The second tap
        // (below) reverses the order.
        shows(list, "￥12300.00|广州", "￥12500.00|苏州");
        search.findViewById(R.id.priceFrame).performClick();
        shows(list, "￥12500.00|苏州", "￥12300.00|广州");

        choose(search.findViewById(R.id.areaFrame), 3); // 全部, 上海, 北京, 广州 (id 3)
        shows(list, "广州|南方塑胶贸易公司|买塑网");
        // areaTV takes the name of the chosen area.
        assertEquals("广州", text(search.findViewById(R.id.areaTV)));
        choose(search.findViewById(R.id.sourceFrame), 1); // 高能: none in 广州
        idleUntil(() -> search.findViewById(R.id.notDataTV).isShown());
        assertEquals("暂无报价", text(search.findViewById(R.id.notDataTV)));
        // With no rows, notDataTV is shown and the list is GONE. rows() then returns an empty list
        // because the list is not VISIBLE.
        assertEquals(View.GONE, list.getVisibility());
        // Choosing source 3 brings the 广州 row back.
        choose(search.findViewById(R.id.sourceFrame), 3);
        shows(list, "广州|南方塑胶贸易公司|买塑网");
    }

    @Test
    public void priceSearchAsksTheNextPageOnScrollWhileFewerThanCountShown() {
        // Eleven quotes for the same product, each in a different area with a different price. The
        // PA6 search therefore has one row more than its first page holds.
        List<JsonObject> added = new ArrayList<>();
        try {
            for (int area = 1; area <= 11; area++) {
                added.add(SupplierJobsTest.addQuote(6, 4, area, 1500000 + area, 10, null));
            }
            View tab = priceTab(AppDriver.start());
            tab.findViewById(R.id.gongchengRB).performClick();
            ((ViewGroup) tab.findViewById(R.id.lineHideRadioGroup)).getChildAt(1).performClick();
            ListView list = results(tab, "PA6");
            // The first page shows 10 rows; the eleventh needs a scroll.
            idleUntil(() -> rows(list).size() == 10);
            // a failed next page says so, and the next scroll asks the same page again
            System.setProperty("server.url", "http://127.0.0.1:1");
            scrollToBottom(list);
            idleUntil(() -> "网络异常，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
            AppDriver.gateway();
            // After the gateway is restored, the same scroll asks that page again. The eleventh
            // row arrives and the loading footer is removed.
            scrollToBottom(list);
            idleUntil(() -> rows(list).size() == 11 && list.getFooterViewsCount() == 0);
            // all of the count shown: no page more is asked
            scrollToBottom(list);
            // No footer means no further page request was started.
            assertEquals(0, list.getFooterViewsCount());
            // the sort changes while the next page is on its way: the new order starts at its page 1
            View sort = tab.findViewById(R.id.priceFrame);
            ListAdapter all = list.getAdapter();
            sort.performClick();
            idleUntil(() -> list.getAdapter() != all && rows(list).size() == 10);
            // This thread holds the store's lock while scrolling. The test uses that to keep the
            // reply for the ascending order's page 2 from arriving until the sort has changed
            // again.
            synchronized (AppDriver.gateway().store()) {
                scrollToBottom(list);
            }
            OrderJobsTest.replyQueued();
            ListAdapter ascending = list.getAdapter();
            sort.performClick();
            idleUntil(() -> list.getAdapter() != ascending && rows(list).size() == 10);
            scrollToBottom(list);
            // The new order expects exactly 11 rows and no footer. A late page from the old order
            // appended to the list would not settle at that count.
            idleUntil(() -> rows(list).size() == 11 && list.getFooterViewsCount() == 0);
        } finally {
            // The added quotes are removed even if an assertion failed, so other tests see the
            // original table.
            SupplierJobsTest.remove(added);
        }
    }

    @Test
    public void searchKeepsHistoryNewestFirstAndSearchesByImeOrChip() {
        priceTab(AppDriver.start()).findViewById(R.id.searchView).performClick();
        SearchActivity search = AppDriver.follow(SearchActivity.class);
        idleUntil(() -> search.findViewById(R.id.hotKeyFrame).isShown());
        ViewGroup hot = search.findViewById(R.id.hotKeyFlexBox);
        ViewGroup history = search.findViewById(R.id.historyKeyFlexBox);
        // The history frame stays GONE while no key has been searched yet.
        assertEquals(asList("PP", "ABS 757", "PC", "PE 7042", "TPU"), children(hot));
        assertEquals(View.GONE, search.findViewById(R.id.historyKeyFrame).getVisibility());

        EditText input = search.findViewById(R.id.searchInputET);
        input.setText("PE");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(results(search.findViewById(R.id.searchResultFrame), "PE"), "PE 华北石化|￥8200.00|广州");
        // While results are shown, the history frame is hidden. Pressing the delete button clears
        // the input and shows the history again.
        assertEquals(View.GONE, search.findViewById(R.id.searchHistoryFrame).getVisibility());
        search.findViewById(R.id.searchKeyDeleteBtn).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchHistoryFrame).getVisibility());
        assertEquals("", text(input));

        // Tapping a hot chip copies its text into the input and searches it.
        hot.getChildAt(1).performClick();
        assertEquals("ABS 757", text(input));
        shows(results(search.findViewById(R.id.searchResultFrame), "ABS 757"), "ABS 台华化工", "ABS 台华化工");
        search.findViewById(R.id.searchKeyDeleteBtn).performClick();
        // History lists the newest key first: "ABS 757" was searched after "PE".
        assertEquals(asList("ABS 757", "PE"), children(history));
        // a key used again moves to the front
        history.getChildAt(1).performClick();
        // The input is cleared after each search so that the history frame, with its new order, is
        // shown again.
        search.findViewById(R.id.searchKeyDeleteBtn).performClick();
        assertEquals(asList("PE", "ABS 757"), children(history));
    }

    @Test
    public void classifyShowsTypesWithTagsScrollLinkedAndATagSearches() {
        ViewGroup row = priceTab(AppDriver.start()).findViewById(R.id.lineHideRadioGroup);
        // The last row entry is the trailing "更多" entry, and it opens classification.
        row.getChildAt(row.getChildCount() - 1).performClick();
        ProductClassifyActivity classify = AppDriver.follow(ProductClassifyActivity.class);
        RadioGroup types = classify.findViewById(R.id.topClassRadioGroup);
        ListView list = classify.findViewById(R.id.secondClassLV);
        assertEquals(asList("通用塑料", "工程塑料", "热塑弹性体", "热固性塑料", "降解塑料"), children(types));
        // A row's text joins the type name with its tags, "|"-separated by text().
        assertEquals("工程塑料|PC|PA6|POM", rows(list).get(1));
        // The assertions expect each type button's id to equal its position: 0 for the first, 1
        // for the second, 4 for the last.
        assertEquals(0, types.getCheckedRadioButtonId());

        // a type tapped brings its row to the top; the list scrolled checks the type on top, the last at the bottom
        types.getChildAt(1).performClick();
        // Idling lets the smooth scroll finish and the scroll listener update the checked type.
        idle();
        assertEquals(1, list.getFirstVisiblePosition());
        assertEquals(1, types.getCheckedRadioButtonId());
        list.smoothScrollToPosition(list.getCount() - 1);
        idle();
        // The last type is checked at the bottom, even though its row cannot scroll up to the top.
        assertEquals(4, types.getCheckedRadioButtonId());
        list.smoothScrollToPosition(0);
        idle();
        assertEquals(0, types.getCheckedRadioButtonId());

        ((ViewGroup) list.getChildAt(1).findViewById(R.id.feedLayout)).getChildAt(0).performClick();
        SearchActivity search = AppDriver.follow(SearchActivity.class);
        // The search screen opens with the tapped tag as its key.
        assertEquals("PC", text(search.findViewById(R.id.searchInputET)));
        shows(results(search.findViewById(R.id.searchResultFrame), "PC"), "PC 南港化学");
    }

    static View priceTab(MainActivity main) {
        // The tab's fragment is found by type among the activity's fragments. An AssertionError
        // makes a missing tab fail the test clearly.
        main.findViewById(R.id.btnPrice).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PriceTypeFragment) return f.getView();
        }
        throw new AssertionError("no price tab");
    }

    /** The result list of the price search of the keyword shown in the container, once filled. */
    static ListView results(View container, String keyword) {
        // The container's context must be a FragmentActivity so that its fragment manager can be
        // scanned.
        FragmentActivity activity = (FragmentActivity) container.getContext();
        // A one-element array lets the lambda hand the found list out.
        ListView[] list = new ListView[1];
        idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment qualifies only if its view hangs directly in this container's frame
                // with the fragment's id and its search key equals the keyword. Fragments of other
                // tabs or other searches are skipped. If several qualify, the last one wins.
                if (f instanceof PriceSearchFragment && f.getView() != null && f.getView().getParent() == container.findViewById(f.getId())
                        && keyword.equals(f.getArguments().getString("ex_key_search_key"))) {
                    list[0] = f.getView().findViewById(R.id.priceResultListView);
                }
            }
            // The wait ends only once the list also has an adapter, so results are in.
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    /** Waits until the list shows just these rows (each given by a part of its text). */
    static void shows(ListView list, String... expected) {
        try {
            // Each row must contain the expected part at the same index. Extra rows fail inside
            // the loop, and missing rows fail the size check. Example: rows ["PP 东海石化|￥7850.00",
            // "x"] with expected "PP" fail on row 1.
            idleUntil(() -> {
                List<String> rows = rows(list);
                for (int i = 0; i < rows.size(); i++) {
                    if (i >= expected.length || !rows.get(i).contains(expected[i])) return false;
                }
                return rows.size() == expected.length;
            });
        } catch (AssertionError e) {
            // On timeout, the wait's AssertionError is replaced by an equality assertion. The
            // failure message then lists the expected parts beside the actual rows.
            assertEquals(asList(expected), rows(list));
        }
    }

    /** The text of each item row of the list, its footer left out. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Rows are built with getView(i, null, list), so rows scrolled off screen are counted too.
        // Footers at the end of the adapter are excluded.
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static void choose(View filter, int which) {
        filter.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** From the top, a fling to the last row that comes to rest there. */
    static void scrollToBottom(ListView list) {
        // Starting from the top makes each call travel the whole list, so the scroll callbacks
        // that ask the next page always fire.
        list.setSelection(0);
        idle();
        list.smoothScrollToPosition(list.getCount() - 1);
        idle();
    }

    static void idle() {
        // Advances 500 ms of main-looper time, letting posted work and smooth scrolls run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static List<String> children(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // GONE children are skipped; INVISIBLE ones are still listed.
            if (group.getChildAt(i).getVisibility() != View.GONE) texts.add(text(group.getChildAt(i)));
        }
        return texts;
    }

    /** The texts shown in the view, joined by "|". */
    static String text(View v) {
        // A GONE view yields "", and a parent drops empty texts. Example: a row with TextViews
        // "PP" and "￥7850.00" gives "PP|￥7850.00".
        if (v.getVisibility() == View.GONE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String text = text(((ViewGroup) v).getChildAt(i));
            if (!text.isEmpty()) sb.append(sb.length() > 0 ? "|" : "").append(text);
        }
        return sb.toString();
    }
}
