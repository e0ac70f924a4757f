/*
 * Tests for the supplier side of the app, driven through Robolectric and AppDriver as a user would
 * tap. One path opens a price row, goes to its supplier list and then to a company's detail, call
 * dialog and full price list. Other tests check the list's sort toggles, the paging of a company's
 * prices and the city picker's index bar and result. The gateway's Store is the shared state:
 * addQuote writes extra quotes into its prices table and remove takes them out, which each test
 * does in a finally block. The helpers below click rows, read texts and build touch events for
 * those tests.
 */
package com.velvalix.app;

import static com.velvalix.app.PriceJobsTest.rows;
import static com.velvalix.app.PriceJobsTest.shows;
import static com.velvalix.app.PriceJobsTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velvalix.app.ui.activity.CompanyDetailActivity;
import com.velvalix.app.ui.activity.CompanyPriceListActivity;
import com.velvalix.app.ui.activity.FormulaActivity;
import com.velvalix.app.ui.activity.SelectCityActivity;
import com.velvalix.app.ui.activity.SupplierListActivity;
import com.velvalix.server.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J18 supplier list, J19 company detail and its prices, J36 select city, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class SupplierJobsTest {

    @Test
    public void priceRowShowsTodaysSuppliersAndPurchaseTheCompanyItsOrdersPricesAndCall() {
        // Clicking the first row of the PP results is what starts the supplier list, which
        // AppDriver.follow then returns.
        PriceJobsTest.results(PriceJobsTest.priceTab(AppDriver.start()), "PP").performItemClick(null, 0, 0);
        SupplierListActivity suppliers = AppDriver.follow(SupplierListActivity.class);
        assertEquals("PP 东海石化", text(suppliers.findViewById(R.id.toolbarTV)));
        ListView list = suppliers.findViewById(R.id.supplierListView);
        shows(list, "华东塑化有限公司|￥7850.00|50.0吨 25kg/袋|含税|苏州|高能");
        // Taps the purchase button of the first supplier row, which opens that supplier's company
        // detail.
        purchase(list, 0);
        CompanyDetailActivity company = AppDriver.follow(CompanyDetailActivity.class);
        assertEquals(asList("华东塑化有限公司", "联系人：李明", "电话：13800000002", "85", "质押金：50万元", "[认证通过]"),
                texts(company, R.id.supplierNameTV, R.id.contactNameTV, R.id.phoneTV, R.id.creditScoreTV, R.id.depositTV, R.id.verifyStatus01TV));
        // The verified company shows the verify-info frame and hides the no-verify one; the second
        // test checks the opposite case.
        assertEquals(View.VISIBLE, company.findViewById(R.id.verifyInfoFrame).getVisibility());
        assertEquals(View.GONE, company.findViewById(R.id.noVerifyInfoFrame).getVisibility());
        assertEquals(asList("2012年06月08日", "1000万元", "江苏省苏州市工业园区星湖街20号"),
                texts(company, R.id.createTimeTV, R.id.assetsTV, R.id.regAddressTV));
        // the seed's orders 2-5 of supplier 2, and the materials it quotes (1, 4, 5)
        assertEquals(asList("4", "1264000.00", "160", "3"), texts(company, R.id.orderSumTV, R.id.priceTV, R.id.totalQuantityTV, R.id.releaseProductNumTV));
        // Each argument is matched against one order row, in order, with its '|' parts as the text
        // that row must contain.
        shows(company.findViewById(R.id.myOrderListView), "华东塑化有限公司|下单PE", "南方塑胶贸易公司|下单PC", "华东塑化有限公司|下单ABS", "华东塑化有限公司|下单PP|2026-03-15");
        shows(company.findViewById(R.id.priceListView), "PC 2805|￥16800.00|10.0吨|25kg/袋|上海", "ABS 757|￥12500.00|20.0吨|25kg/袋|苏州");

        // The phone icon only opens a confirmation dialog; nothing is dialled until the positive
        // button is pressed.
        company.findViewById(R.id.callPhoneIV).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定拨打电话 13800000002 吗？", text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the work posted by the button click runs before the started intent is read.
        PriceJobsTest.idle();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(asList(Intent.ACTION_CALL, "tel:13800000002"), asList(call.getAction(), call.getDataString()));

        company.findViewById(R.id.morePriceBtn).performClick();
        // The full list repeats the detail's two prices and adds two PP T30S rows.
        shows(AppDriver.follow(CompanyPriceListActivity.class).findViewById(R.id.priceListView), "PC 2805", "ABS 757", "PP T30S", "PP T30S");
    }

    @Test
    public void supplierListSplitsTodayAndSortsByPriceQuantityAndTimeBothWays() {
        // The single quote is kept in a list because remove takes a list; it is what gives the
        // not-today view its second row.
        List<JsonObject> older = asList(addQuote(1, 3, 16, 800000, 5, "2026-11-01 10:00:00"));
        try {
            SupplierListActivity suppliers = supplierList();
            ListView list = suppliers.findViewById(R.id.supplierListView);
            shows(list, "广州", "苏州");
            // Each tap on a sort header flips its order, first ascending and then descending; the
            // quantity and time headers behave the same way.
            suppliers.findViewById(R.id.priceFrame).performClick();
            shows(list, "￥7850.00", "￥7900.00");
            suppliers.findViewById(R.id.priceFrame).performClick();
            shows(list, "￥7900.00", "￥7850.00");
            suppliers.findViewById(R.id.quantityFrame).performClick();
            shows(list, "30.0吨", "50.0吨");
            suppliers.findViewById(R.id.quantityFrame).performClick();
            shows(list, "50.0吨", "30.0吨");
            // Switches to quotes not from today, where the older added quote and a seed quote
            // appear.
            suppliers.findViewById(R.id.notTodayBtn).performClick();
            shows(list, "北京|高能|2026-12-01 10:00:00", "温州|高能|2026-11-01 10:00:00");
            suppliers.findViewById(R.id.timeFrame).performClick();
            shows(list, "2026-11-01", "2026-12-01");
            suppliers.findViewById(R.id.timeFrame).performClick();
            shows(list, "2026-12-01", "2026-11-01");
        } finally {
            // Runs in finally so the added quote leaves the prices table even when an assertion
            // fails.
            remove(older);
        }
    }

    @Test
    public void companyWithoutVerifyInfoAndItsPricesPagedOnScroll() {
        List<JsonObject> added = new ArrayList<>();
        try {
            // Adds eleven quotes of material 6 by supplier 3, one per area 1 to 11, each with
            // quantity i and a different day. For i = 1 this is area 1 with quantity 1 and price
            // 1500000, which row 13 later shows as 1.0 tonnes at 15000.00.
            for (int i = 1; i <= 11; i++) {
                added.add(addQuote(6, 3, i, 1500000, i, "2026-10-" + (10 + i) + " 10:00:00"));
            }
            ListView list = supplierList().findViewById(R.id.supplierListView);
            // The supplier with the added quotes now comes first, so purchase on row 0 opens a
            // company without verify info.
            shows(list, "南方塑胶贸易公司", "华东塑化有限公司");
            purchase(list, 0);
            CompanyDetailActivity company = AppDriver.follow(CompanyDetailActivity.class);
            assertEquals(View.GONE, company.findViewById(R.id.verifyInfoFrame).getVisibility());
            assertEquals(View.VISIBLE, company.findViewById(R.id.noVerifyInfoFrame).getVisibility());
            assertEquals("[认证中]", text(company.findViewById(R.id.verifyStatus01TV)));

            company.findViewById(R.id.morePriceBtn).performClick();
            ListView prices = AppDriver.follow(CompanyPriceListActivity.class).findViewById(R.id.priceListView);
            // The first page holds 10 rows; scrolling to the bottom then loads the other 4.
            AppDriver.idleUntil(() -> rows(prices).size() == 10);
            PriceJobsTest.scrollToBottom(prices);
            AppDriver.idleUntil(() -> rows(prices).size() == 14); // its 3 seed quotes and the 11 added
            assertEquals("PA6 B3S|￥15000.00|1.0吨|25kg/袋|上海", rows(prices).get(13));
        } finally {
            remove(added);
        }
    }

    @Test
    public void selectCityShowsHotCitiesAndLettersAndHandsBackTheTappedCity() {
        AppDriver.start().findViewById(R.id.shortcutFormulaFrame).performClick();
        FormulaActivity formula = AppDriver.follow(FormulaActivity.class);
        formula.findViewById(R.id.selectCityTV).performClick();
        Intent asked = shadowOf(formula).peekNextStartedActivityForResult().intent;
        SelectCityActivity city = AppDriver.follow(SelectCityActivity.class);
        RecyclerView cities = city.findViewById(R.id.rv);
        // Waits for all 17 items and for more than one laid-out child, so that getChildAt(1)
        // exists.
        AppDriver.idleUntil(() -> cities.getAdapter().getItemCount() == 17 && cities.getChildCount() > 1);
        // Row 0 is the hot-city block, whose text joins its six cities.
        assertEquals("上海|北京|广州|深圳|宁波|苏州", text(cities.getChildAt(0)));
        assertEquals("北京", text(cities.getChildAt(1)));

        // a finger sliding down the index bar shows each letter and moves the list to it
        View bar = city.findViewById(R.id.indexBar);
        View hint = city.findViewById(R.id.tvSideBarHint);
        List<String> letters = new ArrayList<>();
        int gY = -1;
        // Moves across every pixel of the bar's height. A letter is added only when the hint is
        // visible and differs from the last one, so each letter appears once, in order, and gY
        // keeps the y at which G was seen.
        for (int y = 0; y < bar.getHeight(); y++) {
            touch(bar, MotionEvent.ACTION_MOVE, y);
            if (hint.getVisibility() == View.VISIBLE && (letters.isEmpty() || !letters.get(letters.size() - 1).equals(text(hint)))) {
                letters.add(text(hint));
                gY = text(hint).equals("G") ? y : gY;
            }
        }
        assertEquals(asList("热", "B", "C", "D", "F", "G", "H", "N", "Q", "S", "T", "W", "Y"), letters);
        // A down and up at G's position scrolls the list so that G's first city becomes the top
        // child.
        touch(bar, MotionEvent.ACTION_DOWN, gY);
        touch(bar, MotionEvent.ACTION_UP, gY);
        AppDriver.idleUntil(() -> text(cities.getChildAt(0)).equals("广州"));

        cities.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        Intent data = shadowOf(city).getResultIntent();
        // The tapped city comes back as a long id and a name extra; -1 is only the default used
        // when the extra is missing.
        assertEquals(asList(3L, "广州"), asList(data.getLongExtra("ex_key_area_id", -1), data.getStringExtra("ex_key_area_name")));
        // The result is handed to the formula screen by hand, as the test is not running a real
        // activity stack.
        shadowOf(formula).receiveResult(asked, Activity.RESULT_OK, data);
        assertEquals("广州", text(formula.findViewById(R.id.selectCityTV)));

        // a long press, on the last city too, is left to the list
        int last = cities.getAdapter().getItemCount() - 1;
        cities.scrollToPosition(last);
        // Waits until the last child on screen is the adapter's last position, so the long press
        // lands on the final city.
        AppDriver.idleUntil(() -> cities.getChildAdapterPosition(cities.getChildAt(cities.getChildCount() - 1)) == last);
        cities.getChildAt(cities.getChildCount() - 1).performLongClick();
    }

    /** The supplier list of PP T30S in every area, opened as the panorama's supplier link opens it. */
    private static SupplierListActivity supplierList() {
        AppDriver.start();
        Intent intent = SupplierListActivity.createIntent(RuntimeEnvironment.getApplication(), "PP", "T30S", null, 1, 0);
        // setup runs the activity through create, start and resume, so its views exist before it
        // is returned.
        return Robolectric.buildActivity(SupplierListActivity.class, intent).setup().get();
    }

    private static void purchase(ListView list, int row) {
        // getView builds a fresh row view for the position instead of using a laid-out child, so
        // this works even when the ListView has not been laid out.
        list.getAdapter().getView(row, null, list).findViewById(R.id.purchaseBtn).performClick();
    }

    private static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        // Texts come back in the same order as the ids, so they can be compared to a list
        // directly.
        for (int id : ids) texts.add(text(activity.findViewById(id)));
        return texts;
    }

    private static void touch(View view, int action, int y) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the horizontal middle of the view at height y, with the same down
        // and event time and no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool after it has been dispatched.
        event.recycle();
    }

    /** Stores a quote of the material by the supplier in the area at the time (null: now), as the supplier's side would. */
    static JsonObject addQuote(long materialId, long supplierId, int areaId, long price, int quantity, String time) {
        // The quote copies its product fields from the material row, its area name from the areas
        // table and its supplier name from the user, so it reads like a seed price row.
        Store store = AppDriver.gateway().store();
        JsonObject material = store.find("materials", "id", materialId);
        JsonObject quote = new JsonObject();
        // nextId supplies a fresh id, so the added quotes do not collide with seed ids.
        quote.addProperty("id", store.nextId("prices"));
        quote.addProperty("plasticMaterialId", materialId);
        for (String key : new String[]{"productName", "model", "manufacturer"}) quote.add(key, material.get(key));
        quote.addProperty("price", price);
        quote.addProperty("quantity", quantity);
        quote.addProperty("baling", "25kg/袋");
        quote.addProperty("invoice", "含税");
        quote.add("area", store.find("areas", "id", areaId).get("name"));
        quote.addProperty("areaId", areaId);
        quote.add("supplier", store.user(supplierId).get("name"));
        quote.addProperty("supplierId", supplierId);
        quote.addProperty("source", 1);
        // A null time becomes the current time in the same pattern as the given times, so the
        // quote counts as today's.
        quote.addProperty("updateTime", time != null ? time : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The add holds the store's lock, the same one remove takes.
        synchronized (store) {
            store.table("prices").add(quote);
        }
        return quote;
    }

    static void remove(List<JsonObject> quotes) {
        Store store = AppDriver.gateway().store();
        synchronized (store) {
            // removeAll matches by JsonObject.equals, so the objects that addQuote returned are
            // the ones found and removed.
            store.table("prices").removeAll(quotes);
        }
    }
}
