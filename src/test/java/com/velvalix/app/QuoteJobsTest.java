/*
 * Tests the "my quotes" flow. It adds a quote through PriceMyWantV2Activity, with a check for each
 * required field, then edits and deletes it from PriceMyActivity, pages that list, and checks the
 * yuan/fen conversions of PriceFormatter. Quotes are read straight from the gateway store's
 * "prices" table by supplier id, so the assertions check what the server stored, not only what the
 * screen shows. loaded() waits for the form's spinners to settle before any selection is made, and
 * row() idles before it reads a visible child.
 */
package com.velvalix.app;

import static com.velvalix.app.OrderJobsTest.idle;
import static com.velvalix.app.AppDriver.newUser;
import static com.velvalix.app.OrderJobsTest.openFromAccountTab;
import static com.velvalix.app.OrderJobsTest.text;
import static com.velvalix.app.OrderJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.PriceInfo;
import com.velvalix.app.model.request.AddCurrPrice;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.PriceManagerActivity;
import com.velvalix.app.ui.activity.PriceMyActivity;
import com.velvalix.app.ui.activity.PriceMyWantV2Activity;
import com.velvalix.app.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J35 my quotes: list, delete, modify, add. */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {

    static List<JsonObject> quotesOf(LoginInfo user) {
        List<JsonObject> quotes = new ArrayList<>();
        for (JsonObject price : AppDriver.gateway().store().table("prices")) {
            // A quote belongs to the user when its supplierId equals the user's id. With no match
            // the list is empty.
            if (price.get("supplierId").getAsLong() == user.getUserInfo().getId()) {
                quotes.add(price);
            }
        }
        return quotes;
    }

    /** The quote form once its areas have loaded and its material list has settled (each product selection reloads it). */
    static <T extends Activity> T loaded(T form) {
        Spinner materials = form.findViewById(R.id.plasticMaterialSpinner);
        Spinner areas = form.findViewById(R.id.areaSpinner);
        // One-element arrays let the lambda remember the last adapter it saw and when it changed.
        Object[] seen = {null};
        long[] since = {0};
        AppDriver.idleUntil(() -> {
            // Each reload installs a new material adapter. The form counts as settled once the
            // same adapter has lasted more than 500 ms of wall time and the area spinner has an
            // adapter. Example: adapter A at t=0 and B at t=300 give true only after t=800,
            // provided B stays.
            if (materials.getAdapter() != seen[0]) {
                seen[0] = materials.getAdapter();
                since[0] = System.currentTimeMillis();
            }
            return seen[0] != null && areas.getAdapter() != null && System.currentTimeMillis() - since[0] > 500;
        });
        return form;
    }

    static View row(ListView list, int position) {
        idle();
        // ListView children are only the rows on screen, so the position is shifted by the first
        // visible one. The result is null for a row off screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static PriceManagerActivity manager(MainActivity main) {
        return openFromAccountTab(main, R.id.priceManagerFrame, PriceManagerActivity.class);
    }

    @Test
    public void addAskingForEachFieldThenModifyAndDeleteMyQuote() throws Exception {
        MainActivity main = AppDriver.start();
        LoginInfo me = newUser();
        PriceManagerActivity manager = manager(main);
        manager.findViewById(R.id.myWantFrame).performClick();
        PriceMyWantV2Activity form = loaded(AppDriver.follow(PriceMyWantV2Activity.class));
        ((Spinner) form.findViewById(R.id.plasticMaterialSpinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.areaSpinner)).setSelection(2);
        idle();
        // Each confirm with the next field still empty shows that field's message and stores
        // nothing. That field is then filled, so the messages come in the order quantity, price,
        // packing, invoice.
        String[] messages = {"供货数量不能为空", "价格不能为空", "包装不能为空", "发票不能为空"};
        int[] fields = {R.id.quantityET, R.id.priceET, R.id.balingET, R.id.invoiceET};
        String[] values = {"12.5", "19.99", "25kg/袋", "含税"};
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.confirmBtn).performClick();
            assertEquals(messages[i], toast());
            assertTrue(quotesOf(me).isEmpty());
            ((TextView) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.confirmBtn).performClick();
        // Once every field is filled, saving closes the form.
        AppDriver.idleUntil(form::isFinishing);
        assertEquals("保存成功", toast());
        List<JsonObject> quotes = quotesOf(me);
        assertEquals(1, quotes.size());
        JsonObject quote = quotes.get(0);
        // Prices are stored in fen: 19.99 is kept as 1999. With the seeded data, material 1 and
        // area 2 are expected to be K8003 and 广州.
        assertEquals(1999, quote.get("price").getAsLong());
        assertEquals("K8003", quote.get("model").getAsString());
        assertEquals("广州", quote.get("area").getAsString());
        assertEquals(12.5, quote.get("quantity").getAsDouble(), 0);

        manager.findViewById(R.id.myPriceFrame).performClick();
        PriceMyActivity list = AppDriver.follow(PriceMyActivity.class);
        ListView prices = list.findViewById(R.id.priceLV);
        AppDriver.idleUntil(() -> prices.getAdapter() != null);
        View row = row(prices, 0);
        assertEquals("PP K8003", ((TextView) row.findViewById(R.id.productTitleTV)).getText().toString());
        assertEquals("￥19.99", ((TextView) row.findViewById(R.id.priceTV)).getText().toString());

        row.findViewById(R.id.modifyBtn).performClick();
        PriceMyWantV2Activity modify = loaded(AppDriver.follow(PriceMyWantV2Activity.class));
        // The modify form is expected to be prefilled with the stored quote.
        assertEquals("19.99", text(modify, R.id.priceET));
        assertEquals("12.5", text(modify, R.id.quantityET));
        assertEquals("K8003", ((Spinner) modify.findViewById(R.id.plasticMaterialSpinner)).getSelectedItem());
        assertEquals("广州", ((Spinner) modify.findViewById(R.id.areaSpinner)).getSelectedItem());
        ((TextView) modify.findViewById(R.id.priceET)).setText("20.5");
        modify.findViewById(R.id.confirmBtn).performClick();
        AppDriver.idleUntil(modify::isFinishing);
        quotes = quotesOf(me);
        assertEquals(1, quotes.size());
        // Modifying keeps the same id, so the quote is updated in place, not duplicated.
        assertEquals(quote.get("id"), quotes.get(0).get("id"));
        assertEquals(2050, quotes.get(0).get("price").getAsLong());

        // The list started the modify form for a result. Feeding RESULT_OK back makes it reload
        // and show the new price.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        AppDriver.idleUntil(() -> "￥20.50".equals(((TextView) row(prices, 0).findViewById(R.id.priceTV)).getText().toString()));

        row(prices, 0).findViewById(R.id.delBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete needs the dialog's confirm before the row leaves both the list and the store.
        AppDriver.idleUntil(() -> prices.getAdapter().getCount() == 0);
        assertEquals("删除成功", toast());
        assertTrue(quotesOf(me).isEmpty());
    }

    /** After a delete the server's pages shift by one; the next page still brings the row after the last one shown. */
    @Test
    public void myQuotesShowNoDataThenPageOnScroll() throws Exception {
        MainActivity main = AppDriver.start();
        LoginInfo me = newUser();
        PriceManagerActivity manager = manager(main);
        manager.findViewById(R.id.myPriceFrame).performClick();
        PriceMyActivity empty = AppDriver.follow(PriceMyActivity.class);
        // A new user has no quotes, so the no-data text is shown.
        AppDriver.idleUntil(() -> empty.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);

        // Nine quotes for the same material, with prices 780000 to 780008, are added straight
        // through the API rather than the form.
        for (int i = 0; i < 9; i++) {
            AddCurrPrice quote = new AddCurrPrice();
            quote.setSupplierId(me.getUserInfo().getId());
            quote.setPlasticMaterialId(1L);
            quote.setPrice(780000L + i);
            quote.setQuantity(10f);
            quote.setFeeType("CNY");
            quote.setBaling("吨包");
            quote.setInvoice("含税");
            quote.setArea("上海");
            quote.setAreaId(1);
            ApiService.addCurrPrice(quote);
        }
        try {
            manager.findViewById(R.id.myPriceFrame).performClick();
            PriceMyActivity list = AppDriver.follow(PriceMyActivity.class);
            ListView prices = list.findViewById(R.id.priceLV);
            AppDriver.idleUntil(() -> prices.getAdapter() != null);
            // The first page holds 4 rows, and one scroll adds the next 4.
            assertEquals(4, prices.getCount());
            OrderJobsTest.scrollToEnd(prices);
            AppDriver.idleUntil(() -> prices.getCount() == 8);
            // Trace: 9 quotes and pages of 4, so 8 are shown. Deleting one leaves 7 shown and 8 on
            // the server, so a plain page 3 would start past the last row and bring nothing. The
            // test expects the eighth row to be the quote priced 780000.
            prices.getAdapter().getView(0, null, prices).findViewById(R.id.delBtn).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idleUntil(() -> prices.getCount() == 7);
            OrderJobsTest.scrollToEnd(prices);
            AppDriver.idleUntil(() -> prices.getCount() == 8);
            assertEquals(780000, ((PriceInfo) prices.getAdapter().getItem(7)).getPrice());
        } finally {
            for (JsonObject quote : quotesOf(me)) {
                // Every remaining quote of the user is deleted, even after a failure.
                ApiService.deleteCurrPrice(quote.get("id").getAsLong());
            }
        }
    }

    @Test
    public void yuanToFenIsExact() {
        // Plain truncation of the double products (19.99 * 100 is 1998.9999999999998, 0.29 * 100
        // is 28.999999999999996) would give 1998 and 28. These assertions rule that out.
        assertEquals(1999, PriceFormatter.toFen(19.99));
        assertEquals(29, PriceFormatter.toFen(0.29));
        // A third decimal is expected not to raise the fen: 12.345 gives 1234.
        assertEquals(1234, PriceFormatter.toFen(12.345));
        assertEquals("19.99", PriceFormatter.formatFenToYuan(1999));
        // Fen are formatted with two decimals, so 5 becomes "0.05".
        assertEquals("0.05", PriceFormatter.formatFenToYuan(5));
    }
}
