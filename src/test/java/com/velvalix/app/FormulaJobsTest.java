/*
 * Drives the formula list, detail and publish screens end to end under Robolectric, starting each
 * screen from the main activity and seeding formulas straight through ApiService. Taps go through
 * click and clickText, which idle the main looper afterwards so the next line sees the result.
 * Server replies land later, so each step waits with idleUntil. Expected counts and titles come
 * from the gateway's "formulas" table, filtered by the same Predicate the screen's filter is meant
 * to apply, so the assertions follow whatever rows the test stored. Besides the gateway store, the
 * only state the helpers share is the MainActivity that setUp starts.
 */
package com.velvalix.app;

import static com.velvalix.app.AppDriver.follow;
import static com.velvalix.app.AppDriver.gateway;
import static com.velvalix.app.AppDriver.idleUntil;
import static com.velvalix.app.AppDriver.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.model.FormulaItem;
import com.velvalix.app.model.FormulaReply;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.request.FormulaAdd;
import com.velvalix.app.ui.activity.FormulaActivity;
import com.velvalix.app.ui.activity.FormulaAddActivity;
import com.velvalix.app.ui.activity.FormulaDetailActivity;
import com.velvalix.app.ui.activity.ImagePickerActivity;
import com.velvalix.app.ui.activity.LoginActivity;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.SelectCityActivity;
import com.velvalix.app.util.LoginCache;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J30 formula list and filters, J31 formula detail and reply, J32 publish a formula. */
@RunWith(RobolectricTestRunner.class)
public class FormulaJobsTest {

    /**
     * Started fresh before each test; openFormulas and openDetail launch every screen from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = AppDriver.start();
    }

    @Test
    public void j30_listPagesAndFilterPanelNarrowsIt() throws Exception {
        // The user made most recently is the one the app acts as: a later test checks a reply's
        // user_id against the newUser called just before it.
        LoginInfo me = newUser();
        // Eleven rows fill the first page of ten, so the list needs a second page before
        // scrollToEnd can reach its count.
        for (int i = 0; i < 11; i++) {
            addFormula(me, 1, 101, 2, 2, 100 + i, 1, "list " + i, "");
        }
        addFormula(me, 2, 203, 2, 1, 500, 1, "pom buy secured", "");
        addFormula(me, 2, 203, 1, 1, 500, 1, "pom sale secured", "");
        addFormula(me, 2, 203, 1, 2, 500, 1, "pom sale offline", "");
        addFormula(me, 2, 202, 1, 1, 500, 1, "pa6 sale secured", "");
        FormulaActivity formulas = openFormulas();
        idleUntil(() -> shows(formulas, 10));
        // Expects the newest first: the last seeded row, pa6 sale secured, is at 0 and pom sale
        // offline is at 1.
        assertEquals("pom sale offline", item(formulas, 1).getMini_content());
        // With only this test's 15 rows, this scrolls until all 15 are shown. The cap of 20 keeps
        // the scrolling to two pages when the store holds more rows.
        scrollToEnd(formulas, Math.min(20, matching(f -> true)));

        // each change asks the server again: each count differs from the last and is waited for
        // before the next change
        Predicate<JsonObject> pom = f -> typeId(f) == 2 && num(f, "plastic_material_product_id") == 203;
        // Checking filtrateCheckButton opens the filter panel, where each choice sets
        // resultTextView to a fresh count.
        click(formulas, R.id.filtrateCheckButton);
        click(formulas, R.id.gcsuRB);
        // found builds the panel's message from the store. With only this test's rows, type 2
        // matches 4 of them.
        idleUntil(() -> text(formulas, R.id.resultTextView).equals(found(f -> typeId(f) == 2)));
        clickText(formulas.findViewById(R.id.productNameRadioGroup), "POM");
        // Picking POM narrows the 4 rows of type 2 to the 3 with product 203.
        idleUntil(() -> text(formulas, R.id.resultTextView).equals(found(pom)));
        click(formulas, R.id.tyslRB); // another type drops the product
        // Type 1 matches the eleven list rows.
        idleUntil(() -> text(formulas, R.id.resultTextView).equals(found(f -> typeId(f) == 1)));
        click(formulas, R.id.resetBtn);
        // After reset the label shows its default text with no count.
        assertEquals("查看结果", text(formulas, R.id.resultTextView));
        click(formulas, R.id.gcsuRB);
        idleUntil(() -> text(formulas, R.id.resultTextView).equals(found(f -> typeId(f) == 2)));
        clickText(formulas.findViewById(R.id.productNameRadioGroup), "POM");
        idleUntil(() -> text(formulas, R.id.resultTextView).equals(found(pom)));
        Predicate<JsonObject> pomSale = pom.and(f -> num(f, "type") == 1);
        click(formulas, R.id.saleButton);
        // Sale adds type 1 to the POM filter, leaving pom sale secured and pom sale offline.
        idleUntil(() -> text(formulas, R.id.resultTextView).equals(found(pomSale)));
        Predicate<JsonObject> all = pomSale.and(f -> num(f, "pay_type") == 1);
        click(formulas, R.id.securedButton);
        // Secured adds pay_type 1, leaving only pom sale secured.
        idleUntil(() -> text(formulas, R.id.resultTextView).equals(found(all)));

        // Tapping the count applies the filters to the list and closes the panel.
        click(formulas, R.id.resultTextView);
        idleUntil(() -> shows(formulas, matching(all)));
        assertEquals("pom sale secured", item(formulas, 0).getMini_content());
        // The four header labels, joined by spaces, name the type, product, trade type and pay
        // type just applied.
        assertEquals("工程塑料 POM 出售 担保", text(formulas, R.id.productTypeNameTV) + " " + text(formulas, R.id.productNameTV)
                + " " + text(formulas, R.id.typeNameTV) + " " + text(formulas, R.id.payTypeNameTV));
        // Kept so the reload can be told apart by the adapter being a new instance.
        Object loaded = list(formulas).getAdapter();
        click(formulas, R.id.filtrateCheckButton);
        click(formulas, R.id.backBtn);
        // Reopening the panel and leaving it with backBtn must leave the check box unchecked.
        assertFalse(((CheckBox) formulas.findViewById(R.id.filtrateCheckButton)).isChecked());
        // the list's reload on resume, before the next change
        idleUntil(() -> list(formulas) != null && list(formulas).getAdapter() != null && list(formulas).getAdapter() != loaded);

        // Removing the pay-type tag hides its frame and widens the list back to POM sale, which is
        // 2 rows here.
        click(formulas, R.id.payTypeIV);
        assertEquals(View.GONE, formulas.findViewById(R.id.payTypeFrame).getVisibility());
        idleUntil(() -> shows(formulas, Math.min(10, matching(pomSale.and(f -> typeId(f) == 2)))));
        // deleteAllTV drops every filter and hides the whole tag frame, so the full first page
        // returns with the newest row on top.
        click(formulas, R.id.deleteAllTV);
        assertEquals(View.GONE, formulas.findViewById(R.id.filtrateFrame).getVisibility());
        idleUntil(() -> shows(formulas, 10) && item(formulas, 0).getMini_content().equals("pa6 sale secured"));
    }

    /** The price (yuan in, fen out), publish-time and area filters reach the server and narrow the list. */
    @Test
    public void j30_topBarFiltersNarrowTheList() throws Exception {
        LoginInfo me = newUser();
        // Prices are stored in fen: 123456 sits exactly on the 1234.56 yuan minimum and 123455
        // sits one fen below it.
        addFormula(me, 1, 101, 2, 2, 123456, 2, "price at min", "");
        addFormula(me, 1, 101, 2, 2, 123455, 2, "price below min", "");
        addFormula(me, 1, 101, 2, 2, 200000, 3, "price at max", "");
        // Its createTime is moved ten days back so the seven-day filter has a row to drop.
        addFormula(me, 1, 101, 2, 2, 500, 2, "ten days old", "")
                .addProperty("createTime", LocalDate.now().minusDays(10) + " 08:00:00");
        FormulaActivity formulas = openFormulas();

        click(formulas, R.id.selectPriceBtn);
        // The price choice opens a popup window, and the latest popup window is that popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each entry holds the minimum, the maximum and the expected toast. null marks the pair
        // that is accepted: 1234.56 and 2000 yuan, which become 123456 and 200000 fen.
        String[][] entries = {{"", "1", "请输入最低价"}, {"2", "1", "最低价不能大于最高价"}, {"1234.56", "2000", null}};
        for (String[] entry : entries) {
            ((EditText) pop.findViewById(R.id.minPriceET)).setText(entry[0]);
            ((EditText) pop.findViewById(R.id.maxPriceET)).setText(entry[1]);
            click(pop, R.id.confirmPriceBtn);
            // Only rejected pairs toast, so the accepted one has no message to check.
            if (entry[2] != null) {
                assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            }
        }
        // Both bounds are inclusive, so the row at 200000 counts and the one at 123455 does not.
        assertShows(formulas, f -> num(f, "price") >= 123456 && num(f, "price") <= 200000);
        assertTrue(titles(formulas).containsAll(Arrays.asList("price at min", "price at max")));

        click(formulas, R.id.selectCreateTimeBtn);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.sevenDayTV);
        assertEquals("价格 七天内", text(formulas, R.id.selectPriceBtn) + " " + text(formulas, R.id.selectCreateTimeBtn));
        // An ISO date compares as a string in date order against createTime values that start with
        // the same yyyy-MM-dd form. The row ten days back therefore sorts below it.
        String weekAgo = LocalDate.now().minusDays(7).toString();
        assertShows(formulas, f -> f.get("createTime").getAsString().compareTo(weekAgo) >= 0);
        assertFalse(titles(formulas).contains("ten days old"));

        click(formulas, R.id.selectCityTV);
        // pickCity taps the city in the started SelectCityActivity, and its result is handed back
        // as the screen's activity result.
        shadowOf(formulas).receiveResult(new Intent(formulas, SelectCityActivity.class), Activity.RESULT_OK, pickCity("北京"));
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a city resets the publish-time button to its default label.
        assertEquals("发布日期 北京", text(formulas, R.id.selectCreateTimeBtn) + " " + text(formulas, R.id.selectCityTV));
        assertShows(formulas, f -> num(f, "area_id") == 2);
        // The city leaves the earlier price and time filters off: the row below the price minimum
        // and the ten-day-old row are back, all with area 2.
        assertTrue(titles(formulas).containsAll(Arrays.asList("price at min", "price below min", "ten days old")));
    }

    /** A count that comes back after a later change's is not shown, nor is one that comes back after leaving the panel. */
    @Test
    public void j30_filterShowsOnlyTheLatestChangesCount() throws Exception {
        LoginInfo me = newUser();
        addFormula(me, 2, 203, 1, 1, 500, 1, "pom to sell", "");
        addFormula(me, 2, 202, 2, 1, 500, 1, "pa6 wanted", "");
        FormulaActivity formulas = openFormulas();
        // The first page must be loaded before the main-thread scheduler is replaced.
        idleUntil(() -> shows(formulas, Math.min(10, matching(f -> true))));
        // replies reach the screen only when handed over here, in the order a slow network gives
        List<Runnable> replies = new CopyOnWriteArrayList<>();
        // Each main-thread delivery requested after this is queued as a Runnable instead of run,
        // so the test decides when and in what order replies arrive.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.from(replies::add));
        try {
            click(formulas, R.id.filtrateCheckButton);
            click(formulas, R.id.gcsuRB);
            // The type choice's count request is queued as reply 0, and the product choice adds
            // reply 1.
            idleUntil(() -> replies.size() == 1);
            clickText(formulas.findViewById(R.id.productNameRadioGroup), "POM");
            idleUntil(() -> replies.size() == 2);
            replies.get(1).run();
            replies.get(0).run(); // the type's count comes back after the product's
            // Only the product's count, the later change, may stay on screen even though the
            // type's count arrived last.
            assertEquals(found(f -> typeId(f) == 2 && num(f, "plastic_material_product_id") == 203), text(formulas, R.id.resultTextView));

            // Sale queues reply 2. Leaving the panel before that reply is delivered must not
            // surface anything for it.
            click(formulas, R.id.saleButton);
            idleUntil(() -> replies.size() == 3);
            click(formulas, R.id.backBtn);
            replies.get(2).run();
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the default scheduler handler so later tests get a real main thread.
            RxAndroidPlugins.reset();
        }
    }

    /** A list row reused for a formula without images shows none, not the image of the formula it showed before. */
    @Test
    public void j30_reusedRowKeepsNoEarlierImage() throws Exception {
        LoginInfo me = newUser();
        addFormula(me, 1, 101, 2, 2, 100, 1, "without image", "");
        // uploadImage gives the stored image URL, and the imgs value lists URLs each followed by a
        // comma.
        addFormula(me, 1, 101, 2, 2, 100, 1, "with image", ApiService.uploadImage(pngFile()) + ",");
        FormulaActivity formulas = openFormulas();
        // Newest first, so the row with the image is at 0.
        idleUntil(() -> list(formulas) != null && list(formulas).getAdapter() != null && item(formulas, 0).getMini_content().equals("with image"));
        ListView list = list(formulas);
        // A null convertView makes the adapter inflate a new row.
        View row = list.getAdapter().getView(0, null, list);
        ImageView image = (ImageView) row.findViewById(R.id.imageView);
        // The image loads asynchronously, so the test waits for a drawable before reusing the row.
        idleUntil(() -> image.getDrawable() != null);
        list.getAdapter().getView(1, row, list); // as the list does with a row scrolled out
        assertNull(image.getDrawable());
    }

    @Test
    public void j31_detailShowsFormulaAndOthersReplyIsPostedWithType2() throws Exception {
        LoginInfo owner = newUser();
        // The same URL twice gives the formula two images.
        String image = ApiService.uploadImage(pngFile());
        // Price 98765 fen is shown as 987.65. Trade type 2, type 3 with product 302, and area 3
        // map to the labels expected below.
        addFormula(owner, 3, 302, 2, 1, 98765, 3, "sbs recipe", image + "," + image + ",");
        LoginInfo other = newUser();
        FormulaActivity formulas = openFormulas();
        idleUntil(() -> list(formulas).getAdapter() != null && item(formulas, 0).getMini_content().equals("sbs recipe"));
        // Clicking the first visible row opens its detail.
        list(formulas).performItemClick(list(formulas).getChildAt(0), 0, 0);
        FormulaDetailActivity detail = follow(FormulaDetailActivity.class);
        idleUntil(() -> text(detail, R.id.titleTV).equals("sbs recipe"));
        int[] ids = {R.id.typeTV, R.id.productNameTV, R.id.amountTV, R.id.areaTV, R.id.contentTV, R.id.clicksTV, R.id.replyCountTV};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(text(detail, id)).append('|');
        }
        // The expected values follow the ids in order, each followed by a bar. Clicks read 1 after
        // this single opening, and replies read 0.
        assertEquals("求购|热塑弹性体/SBS|987.65|广州|about sbs recipe|1|0|", shown.toString());
        ViewGroup images = (ViewGroup) detail.findViewById(R.id.imageFrame);
        assertEquals(2, images.getChildCount());

        click(detail, R.id.replyBtn);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.replyFrame).getVisibility());
        EditorInfo keyboard = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo with the field's input type, so its class
        // must be plain text.
        detail.findViewById(R.id.replyContentET).onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        ((EditText) detail.findViewById(R.id.replyContentET)).setText("what filler?");
        click(detail, R.id.sendReplyBtn);
        // The reply count reaching 1 shows the reply was stored and the detail reloaded.
        idleUntil(() -> text(detail, R.id.replyCountTV).equals("1"));
        ListView replies = (ListView) detail.findViewById(R.id.replyListView);
        assertEquals("what filler?", ((FormulaReply) replies.getAdapter().getItem(0)).getContent());
        // The reload after the reply must not add the images a second time.
        assertEquals(2, images.getChildCount());
        JsonObject stored = lastReply();
        assertEquals(other.getUserInfo().getId(), num(stored, "user_id"));
        // A reply from someone other than the formula's owner is stored with type 2.
        assertEquals(2, num(stored, "type"));
    }

    /**
     * The owner's reply has type 1; an empty reply, or one sent before the formula has loaded, shows
     * its message; logged out, reply asks to log in.
     */
    @Test
    public void j31_ownerReplyType1EmptyReplyAndLoggedOut() throws Exception {
        // newUser makes the owner the acting user, so the replies below come from the owner.
        long id = num(addFormula(newUser(), 1, 102, 2, 2, 100, 1, "own formula", ""), "id");
        ActivityController<FormulaDetailActivity> early = Robolectric.buildActivity(FormulaDetailActivity.class,
                new Intent(main, FormulaDetailActivity.class).putExtra("ex_key_formula_id", id));
        synchronized (gateway().store()) { // the server answers the detail load only after the send
            // setup runs create, start and resume, so the detail load is already requested when
            // the reply is sent inside the block.
            early.setup().get().findViewById(R.id.replyBtn).performClick();
            ((EditText) early.get().findViewById(R.id.replyContentET)).setText("too early");
            click(early.get(), R.id.sendReplyBtn);
        }
        // Once the block ends, the load completes and the title fills in.
        idleUntil(() -> !text(early.get(), R.id.titleTV).isEmpty());
        assertEquals("配方详情尚未加载，请稍候再试!", ShadowToast.getTextOfLatestToast());
        // The refused send keeps the typed text.
        assertEquals("too early", text(early.get(), R.id.replyContentET));

        FormulaDetailActivity detail = openDetail(id);
        click(detail, R.id.replyBtn);
        click(detail, R.id.sendReplyBtn);
        // An empty reply is refused with its toast before any request.
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.replyBtn);
        ((EditText) detail.findViewById(R.id.replyContentET)).setText("my own note");
        click(detail, R.id.sendReplyBtn);
        idleUntil(() -> text(detail, R.id.replyCountTV).equals("1"));
        assertEquals("my own note", lastReply().get("content").getAsString());
        // The owner's reply is stored with type 1.
        assertEquals(1, num(lastReply(), "type"));

        // Saving null clears the cached login.
        LoginCache.saveLoginInfo(null);
        FormulaDetailActivity loggedOut = openDetail(id);
        click(loggedOut, R.id.replyBtn);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.replyFrame).getVisibility());
        // follow checks that a LoginActivity was started.
        follow(LoginActivity.class);
    }

    @Test
    public void j32_publishFormulaWithAreaAndImagesThenItIsListed() throws Exception {
        LoginInfo me = newUser();
        FormulaActivity formulas = openFormulas();
        click(formulas, R.id.formulaAddBtn);
        FormulaAddActivity add = follow(FormulaAddActivity.class);
        click(add, R.id.gcslBtn);
        clickText(add.findViewById(R.id.productRadioGroup), "POM");
        // The product radio buttons use the product id as their view id, so checking POM checks id
        // 203.
        assertEquals(203, ((RadioGroup) add.findViewById(R.id.productRadioGroup)).getCheckedRadioButtonId());
        ((EditText) add.findViewById(R.id.titleET)).setText("pom glass fibre");
        ((EditText) add.findViewById(R.id.contentET)).setText("30% GF");
        ((EditText) add.findViewById(R.id.amountET)).setText("19.99");
        click(add, R.id.payTypeSecured);
        click(add, R.id.selectCityFrame);
        // The city result goes straight to the publish form.
        shadowOf(add).receiveResult(new Intent(add, SelectCityActivity.class), Activity.RESULT_OK, pickCity("上海"));
        assertEquals("上海", text(add, R.id.cityTV));

        pickImage(add);
        // The two picks yield two URLs, and only the second is expected to survive the removal
        // below.
        String kept = pickImage(add);
        ViewGroup images = (ViewGroup) add.findViewById(R.id.imageListView);
        // The image strip holds the two picked images plus a trailing tile that opens the picker.
        assertEquals(3, images.getChildCount());
        // Deleting child 0 removes the first pick, leaving kept and the tile.
        images.getChildAt(0).findViewById(R.id.del).performClick();
        assertEquals(2, images.getChildCount());

        click(add, R.id.confirmBtn);
        // The form finishes once the publish reply arrives.
        idleUntil(add::isFinishing);
        assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
        JsonObject stored = formulas(f -> f.get("mini_content").getAsString().equals("pom glass fibre")).get(0);
        assertEquals(me.getUserInfo().getId(), num(stored, "user_id"));
        StringBuilder fields = new StringBuilder();
        for (String key : new String[] {"price", "plastic_material_type_id", "plastic_material_product_id", "pay_type", "type", "area_id", "content", "imgs"}) {
            fields.append(stored.get(key).getAsString()).append('|');
        }
        // An amount of 19.99 is stored as 1999 fen. Secured is pay_type 1 and the chosen city is
        // area 1. imgs holds the kept URL followed by a comma.
        assertEquals("1999|2|203|1|2|1|30% GF|" + kept + ",|", fields.toString());

        FormulaActivity again = openFormulas();
        // The new formula is the newest row, so it heads a freshly opened list.
        idleUntil(() -> list(again).getAdapter() != null && item(again, 0).getMini_content().equals("pom glass fibre"));
    }

    /** Logged out, publishing asks to log in; each missing entry stops the form with its message. */
    @Test
    public void j32_loginNeededAndMissingEntriesStopWithTheirMessage() throws Exception {
        LoginCache.saveLoginInfo(null);
        click(openFormulas(), R.id.formulaAddBtn);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Logged out, the add button leads to login instead of the form.
        follow(LoginActivity.class);

        // Logs a new user in, so the form gets past its login check.
        newUser();
        int before = matching(f -> true);
        // Built directly, so the login check of the list screen is not involved.
        FormulaAddActivity add = Robolectric.buildActivity(FormulaAddActivity.class).setup().get();
        // Each step pairs the expected toast with the field to fill before the next try. Filling a
        // field with "5" lets the next confirm reach the following check. The area has no field,
        // so the loop ends on its message.
        Object[][] steps = {{"请输入标题", R.id.titleET}, {"请输入描述信息", R.id.contentET}, {"请输入金额!", R.id.amountET}, {"请选择区域", null}};
        for (Object[] step : steps) {
            click(add, R.id.confirmBtn);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            if (step[1] != null) {
                ((EditText) add.findViewById((Integer) step[1])).setText("5");
            }
        }
        assertFalse(add.isFinishing());
        // No row was stored by any refused attempt.
        assertEquals(before, matching(f -> true));
    }

    // ---- helpers ----

    private FormulaActivity openFormulas() {
        click(main, R.id.shortcutFormulaFrame);
        return follow(FormulaActivity.class);
    }

    /**
     * Opened directly with the formula id extra, bypassing the list.
     */
    private FormulaDetailActivity openDetail(long id) {
        FormulaDetailActivity detail = Robolectric.buildActivity(FormulaDetailActivity.class,
                new Intent(main, FormulaDetailActivity.class).putExtra("ex_key_formula_id", id)).setup().get();
        // A non-empty title marks the detail as loaded.
        idleUntil(() -> !text(detail, R.id.titleTV).isEmpty());
        return detail;
    }

    /** Publishes through the app's ApiService; the stored row. */
    private static JsonObject addFormula(LoginInfo user, int typeId, int productId, int tradeType, int payType,
                                         long price, long areaId, String title, String imgs) throws Exception {
        FormulaAdd add = new FormulaAdd();
        add.setUserId(user.getUserInfo().getId());
        add.setPlasticMaterialTypeId(typeId);
        add.setPlasticMaterialProductId(productId);
        add.setType(tradeType);
        add.setPayType(payType);
        add.setPrice(price);
        add.setAreaId(areaId);
        add.setMiniContent(title);
        // The content is always "about " plus the title, which the detail test checks.
        add.setContent("about " + title);
        ApiService.addFormula(add, imgs);
        // Returns the first stored row whose mini_content equals the title, so a title repeated in
        // the store can return an earlier row.
        return formulas(f -> f.get("mini_content").getAsString().equals(title)).get(0);
    }

    private static List<JsonObject> formulas(Predicate<JsonObject> filter) {
        // Filters a new list, so removeIf never touches the table list itself.
        List<JsonObject> rows = new ArrayList<>(gateway().store().table("formulas"));
        // Negating the filter keeps exactly the rows that pass it.
        rows.removeIf(filter.negate());
        return rows;
    }

    private static int matching(Predicate<JsonObject> filter) {
        return formulas(filter).size();
    }

    /**
     * Builds the panel's message. For example, a count of 3 gives "共找到 3 条配方".
     */
    private static String found(Predicate<JsonObject> filter) {
        return "共找到 " + matching(filter) + " 条配方";
    }

    private static JsonObject lastReply() {
        List<JsonObject> replies = gateway().store().table("formulaReplies");
        // The newest reply is the table's last row. An empty table makes get throw.
        return replies.get(replies.size() - 1);
    }

    private static long num(JsonObject f, String key) {
        return f.get(key).getAsLong();
    }

    private static long typeId(JsonObject f) {
        return num(f, "plastic_material_type_id");
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    private static int rows(ListView list) {
        // Footer views count in the adapter but are not formula rows, so they are subtracted. The
        // loading row scrollToEnd waits on is one such footer.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static boolean shows(Activity activity, int rows) {
        // The null checks let idleUntil poll before the list view or its adapter exist.
        return list(activity) != null && list(activity).getAdapter() != null && rows(list(activity)) == rows;
    }

    private static FormulaItem item(Activity activity, int position) {
        return (FormulaItem) list(activity).getAdapter().getItem(position);
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        // Covers only formula rows, so a footer at the end is never read as a FormulaItem.
        for (int i = 0; i < rows(list(activity)); i++) {
            titles.add(item(activity, i).getMini_content());
        }
        return titles;
    }

    /** Scrolls to the list's end until it holds the expected number of rows, page by page. */
    private static void scrollToEnd(Activity activity, int expected) {
        ListView list = list(activity);
        while (rows(list) < expected) {
            int shown = rows(list);
            // Selecting the last formula row brings the list's end into view.
            list.setSelection(shown - 1);
            idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
            // Firing the idle scroll state is what asks for the next page once the end is visible.
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The page has landed when the loading footer is gone and the row count has grown. For
            // example, with 15 expected, one pass takes the list from 10 rows to 15.
            idleUntil(() -> list.getFooterViewsCount() == 0 && rows(list) > shown);
        }
        // If more rows were shown than expected, the loop never runs and this assertion fails.
        assertEquals(expected, rows(list));
    }

    /** The list, scrolled to its end, holds exactly the stored formulas that pass the filter. */
    private static void assertShows(Activity activity, Predicate<JsonObject> filter) {
        idleUntil(() -> list(activity) != null && list(activity).getAdapter() != null);
        // Scrolling until the row count equals the number of stored rows that pass the filter is
        // the check itself.
        scrollToEnd(activity, matching(filter));
    }

    /** Taps the city in the SelectCityActivity just started; the result it hands back. */
    private static Intent pickCity(String name) {
        SelectCityActivity city = follow(SelectCityActivity.class);
        // Cities load asynchronously into the rv list, so the test waits until the name is on
        // screen.
        idleUntil(() -> find(city.findViewById(R.id.rv), name) != null);
        clickText(city.findViewById(R.id.rv), name);
        // Choosing a city finishes the picker with its result set.
        assertTrue(city.isFinishing());
        return shadowOf(city).getResultIntent();
    }

    /** Picks an image through ImagePickerActivity, the system picker handing back a file; its uploaded URL. */
    private static String pickImage(FormulaAddActivity add) throws Exception {
        ViewGroup images = (ViewGroup) add.findViewById(R.id.imageListView);
        // The last child of the image strip is the add tile.
        images.getChildAt(images.getChildCount() - 1).performClick();
        ImagePickerActivity picker = follow(ImagePickerActivity.class);
        // ImagePickerActivity starts the system picker for a result, which is answered here with a
        // file Uri.
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pngFile())));
        // The picker uploads the file and finishes with the URL in its result.
        idleUntil(picker::isFinishing);
        Intent picked = shadowOf(picker).getResultIntent();
        // Handing the result to the form adds the image to its strip.
        shadowOf(add).receiveResult(picker.getIntent(), Activity.RESULT_OK, picked);
        return picked.getStringExtra("ex_key_image_url");
    }

    private static File pngFile() throws Exception {
        // A 4 by 4 PNG in the app's cache dir, new for each call.
        File file = File.createTempFile("formula", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void click(Activity activity, int id) {
        // Looks the id up in the whole window, so views outside the content view can be clicked
        // too.
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs whatever the click posted before the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing the text, or else its nearest clickable parent. */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        // Climbs from the view with the text to the first ancestor that has a click listener, for
        // example from a label up to its clickable row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Depth-first, so the first match in child order wins. null means no view shows exactly
        // that text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
