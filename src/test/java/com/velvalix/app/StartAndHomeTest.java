/*
 * Tests the splash start, the main shell's tabs and header, and the home tab's content. Most
 * expected values come from the gateway store's tables or from ApiService replies, so the screens
 * are checked against the data the server holds. withRows adds rows under the store's lock for the
 * length of a body. closedUrl gives a port nothing listens on, for start errors. next drains the
 * started-activity queue until it finds a given class.
 */
package com.velvalix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.device.DeviceInfoHelper;
import com.velvalix.app.model.NewsDetailItem;
import com.velvalix.app.model.OrderDetail;
import com.velvalix.app.model.ProductPriceItem;
import com.velvalix.app.ui.App;
import com.velvalix.app.ui.activity.FormulaActivity;
import com.velvalix.app.ui.activity.FoundryActivity;
import com.velvalix.app.ui.activity.LoginActivity;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.MessageListActivity;
import com.velvalix.app.ui.activity.NewsDetailActivity;
import com.velvalix.app.ui.activity.NewsListActivity;
import com.velvalix.app.ui.activity.PanoramaAllClassifyActivity;
import com.velvalix.app.ui.activity.RankListActivity;
import com.velvalix.app.ui.activity.SearchActivity;
import com.velvalix.app.ui.activity.SplashActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 start, J2 main shell and header, J3 home. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its window is visible, so the order strip flips
    public void startRegistersTerminalLoadsAreasAndTypesAndOpensMain() {
        List<JsonObject> terminals = AppDriver.gateway().store().table("terminals");
        // Starting the app is expected to register exactly one terminal, appended after the rows
        // counted here.
        int before = terminals.size();
        MainActivity main = AppDriver.start();
        assertEquals(before + 1, terminals.size());
        assertEquals(terminals.get(before).get("appId").getAsString(), App.getInstance().getAppKeyInfo().getAppid());
        // Only areas of type 1 are expected in App.areas.
        assertEquals(AppDriver.gateway().store().table("areas").stream().filter(a -> a.get("type").getAsInt() == 1).count(), App.areas.size());
        assertEquals(AppDriver.gateway().store().table("productTypes").size(), App.productTypes.size());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        // logged out, the home tab's order strip is empty and keeps flipping
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, ((ViewFlipper) main.findViewById(R.id.viewFlipper)).getChildCount());
    }

    @Test
    public void refusedPermissionsAndStartErrorCloseTheSplash() throws Exception {
        // The argument picks whether permissions are granted. Refusing shows the permission
        // dialog, and its negative button closes the splash with a toast.
        SplashActivity splash = AppDriver.launch(false);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.request_permission_by_user_self), text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idleUntil(splash::isFinishing);
        assertEquals("取消授权!", ShadowToast.getTextOfLatestToast());

        SplashActivity second = AppDriver.launch(true);
        // The splash is granted permissions but reaches only a closed port, so it finishes on the
        // connection error without starting MainActivity. The finally block restores the gateway
        // even if the wait fails.
        System.setProperty("server.url", closedUrl());
        try {
            AppDriver.idleUntil(second::isFinishing);
        } finally {
            AppDriver.gateway();
        }
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        assertNull(next(MainActivity.class));
    }

    @Test
    public void deviceWithoutAndroidIdStillGetsADeviceId() throws Exception {
        // Reflection clears the cached static deviceUuid, so getDeviceInfo has to derive an id
        // again. The test expects it to be non-null.
        Field uuid = Class.forName("com.velvalix.app.device.DeviceInfoHelper$DeviceIdentity").getDeclaredField("deviceUuid");
        uuid.setAccessible(true);
        uuid.set(null, null); // as in a new process
        assertNotNull(DeviceInfoHelper.getDeviceInfo(RuntimeEnvironment.getApplication()).getDeviceId());
    }

    @Test
    public void tabsSwitchByTapAndSwipeAndHeaderShowsHotKeyAndBadge() throws Exception {
        MainActivity main = AppDriver.start();
        ViewPager pager = main.findViewById(R.id.viewPager);
        int[] buttons = {R.id.btnPrice, R.id.btnFoundry, R.id.btnPanorama, R.id.btnMy, R.id.btnHome};
        // pages[i] is the pager page of buttons[i]. The home button comes last, so the loop ends
        // on page 0.
        int[] pages = {1, 2, 3, 4, 0};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
        }
        // btnFoundryReal also leads to page 2.
        main.findViewById(R.id.btnFoundryReal).performClick();
        assertEquals(2, pager.getCurrentItem());
        List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        for (int i = 0; i < buttons.length; i++) {
            selected.clear();
            pager.setCurrentItem(pages[i]);
            // Each setCurrentItem is expected to fire exactly one page selection. The bottom radio
            // group then checks the matching button, and btnFoundryReal is checked only on page 2.
            assertEquals(Collections.singletonList(pages[i]), selected);
            assertEquals(buttons[i], ((RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
            assertEquals(pages[i] == 2, ((RadioButton) main.findViewById(R.id.btnFoundryReal)).isChecked());
        }

        Map<String, Integer> ordered = new HashMap<>();
        for (JsonObject order : AppDriver.gateway().store().table("orders")) {
            // merge counts the orders for each product name.
            ordered.merge(order.get("productName").getAsString(), 1, Integer::sum);
        }
        // Formatting the tip with an empty argument gives its fixed prefix, which is cut off to
        // leave the hot key.
        String prefix = main.getString(R.string.header_hot_search_key_tip, "");
        View hot = main.findViewById(R.id.hotSearchKeyTV);
        AppDriver.idleUntil(() -> ordered.containsKey(text(hot).substring(prefix.length())));
        // Ties are allowed: the shown key only needs an order count equal to the highest.
        assertEquals(Collections.max(ordered.values()), ordered.get(text(hot).substring(prefix.length())));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.msgCountTV).getVisibility());

        AppDriver.login("13800000002", "supplier02");
        MainActivity again = AppDriver.start();
        // The badge is expected to count user 2's messages with type 2 and readStatus 1.
        long unread = AppDriver.gateway().store().table("messages").stream().filter(m -> m.get("userId").getAsLong() == 2
                && m.get("type").getAsInt() == 2 && m.get("readStatus").getAsInt() == 1).count();
        TextView badge = again.findViewById(R.id.msgCountTV);
        AppDriver.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(unread), text(badge));
        again.findViewById(R.id.msgFrame).performClick();
        AppDriver.follow(MessageListActivity.class);
    }

    @Test
    public void homeShowsBannerOrdersNewsRanksPricesAndPanoramaLinksInPagesOfFive() throws Exception {
        AppDriver.start();
        AppDriver.login("13800000002", "supplier02");
        List<JsonObject> added = new ArrayList<>();
        for (int id = 5; id <= 6; id++) {
            // deepCopy keeps the first item's stored row unchanged. The copies differ only in id
            // and name.
            JsonObject item = AppDriver.gateway().store().table("panoramaItems").get(0).deepCopy();
            item.addProperty("id", id);
            item.addProperty("name", "链路" + id);
            added.add(item);
        }
        withRows("panoramaItems", added, () -> {
            MainActivity main = AppDriver.start();
            ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
            assertEquals(3, banner.getAdapter().getCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
            // After 6 s of looper time the banner is expected to have moved one step, from 0 to 1.
            assertEquals(1, banner.getCurrentItem());
            List<OrderDetail> mine = ApiService.getOrderList(2, null, 1, 3).getDatas();
            ViewFlipper flipper = main.findViewById(R.id.viewFlipper);
            // The flipper is expected to hold one child per order in this reply.
            AppDriver.idleUntil(() -> flipper.getChildCount() == mine.size());
            assertEquals(View.VISIBLE, main.findViewById(R.id.orderInfoFrame).getVisibility());
            assertEquals(main.getString(R.string.order_detail_order_no, mine.get(0).getOrderNo()), text(flipper.getChildAt(0).findViewById(R.id.orderNoTV)));

            String[] leaders = {ApiService.getRankList(0, 0).getDatas().get(0).getRankName1(),
                    ApiService.getRankList(0, 1).getDatas().get(0).getRankName1(), ApiService.getRankList(0, 2).getDatas().get(0).getRankName1()};
            AppDriver.idleUntil(() -> text(main.findViewById(R.id.richRankNameTV)).equals(leaders[0]));
            assertEquals(leaders[1], text(main.findViewById(R.id.purchaseRankNameTV)));
            assertEquals(leaders[2], text(main.findViewById(R.id.foundryRankName)));

            List<ProductPriceItem> hot = ApiService.getHotProductPrice(5).getDatas();
            TableLayout table = main.findViewById(R.id.priceTable);
            // The table has two child rows per hot item, and child 1 holds the first item.
            AppDriver.idleUntil(() -> table.getChildCount() == 2 * hot.size());
            assertEquals(hot.get(0).getProductName(), text(table.getChildAt(1).findViewById(R.id.productNameTV)));
            // Prices are kept in fen and shown in yuan with two decimals: 785000 shows as
            // "7850.00".
            assertEquals(String.format("%.2f", hot.get(0).getMinPrice() / 100.0), text(table.getChildAt(1).findViewById(R.id.minPriceTV)));

            ListView news = main.findViewById(R.id.newsList);
            AppDriver.idleUntil(() -> news.getCount() == 3);
            assertEquals("聚丙烯现货价格小幅上涨", ((NewsDetailItem) news.getItemAtPosition(0)).getTitle());
            shadowOf(news).performItemClick(1);
            assertEquals(((NewsDetailItem) news.getItemAtPosition(1)).getTitle(), text(AppDriver.follow(NewsDetailActivity.class).findViewById(R.id.titleTV)));

            ViewPager links = main.findViewById(R.id.linkViewPager);
            AppDriver.idleUntil(() -> links.getAdapter() != null);
            ((ViewGroup) ((ViewGroup) main.findViewById(R.id.linkViewPagerTab)).getChildAt(0)).getChildAt(1).performClick();
            assertEquals(1, links.getCurrentItem());
            List<Integer> sizes = new ArrayList<>();
            RecyclerView lastPage = null;
            // Each page fragment's argument carries its items. With the two added items there are
            // six in all, split into pages of five: one full page and one with a single item.
            for (Fragment page : home(main).getChildFragmentManager().getFragments()) {
                sizes.add(((ArrayList<?>) page.getArguments().getSerializable("ex_key_panorama_item")).size());
                // The recycler of the one-item page, which holds the added item "链路6", is kept.
                lastPage = sizes.get(sizes.size() - 1) == 1 ? page.getView().findViewById(R.id.recyclerView) : lastPage;
            }
            Collections.sort(sizes);
            assertEquals(Arrays.asList(1, 5), sizes);
            lastPage.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Tapping a link switches to the panorama tab (page 3) and selects that item.
            assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
            AppDriver.idleUntil(() -> "链路6".equals(text(main.findViewById(R.id.secondTypeNameTextView))));
        });
    }

    @Test
    public void shortcutsOpenTabsAndScreensAndCreateOrderAsksForLoginFirst() throws Exception {
        MainActivity main = AppDriver.start();
        ViewPager pager = main.findViewById(R.id.viewPager);
        int[][] tabs = {{R.id.shortcutSearchPriceFrame, 1}, {R.id.morePriceBtn, 1}, {R.id.shortcutFoundryFrame, 2}, {R.id.shortcutPanoramaFrame, 3}};
        for (int[] tab : tabs) {
            main.findViewById(R.id.btnHome).performClick();
            main.findViewById(tab[0]).performClick();
            assertEquals(tab[1], pager.getCurrentItem());
            // Twenty rounds of 100 ms looper time, each with a 20 ms real sleep, let a tab load
            // before the next shortcut.
            for (int i = 0; i < 20; i++) { // the user waits for the tab to fill
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        String first = AppDriver.gateway().store().table("panoramaItems").get(0).get("name").getAsString();
        AppDriver.idleUntil(() -> first.equals(text(main.findViewById(R.id.secondTypeNameTextView))));

        main.findViewById(R.id.btnHome).performClick();
        // Each row holds a view id, the activity it should start, and the expected rank list type
        // extra (null when none is put).
        Object[][] screens = {{R.id.shortcutFormulaFrame, FormulaActivity.class, null}, {R.id.rankBtn, RankListActivity.class, null},
                {R.id.richRankFrame, RankListActivity.class, 0}, {R.id.purchaseRankFrame, RankListActivity.class, 1},
                {R.id.foundryRankFrame, RankListActivity.class, 2}, {R.id.newsMoreTV, NewsListActivity.class, null},
                {R.id.panoramaMoreTV, PanoramaAllClassifyActivity.class, null}, {R.id.searchView, SearchActivity.class, null}};
        for (Object[] screen : screens) {
            main.findViewById((Integer) screen[0]).performClick();
            Intent started = next((Class<?>) screen[1]);
            // With no extras at all, the expected value must be null.
            assertEquals(screen[2], started.getExtras() == null ? null : started.getExtras().get("ex_key_rank_list_type"));
        }

        main.findViewById(R.id.createOrderBtn).performClick();
        // Logged out, creating an order first shows the login tip and opens LoginActivity.
        assertEquals(main.getString(R.string.tip_need_login), ShadowToast.getTextOfLatestToast());
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        ((TextView) login.findViewById(R.id.telET)).setText("13800000003");
        ((TextView) login.findViewById(R.id.pwdTV)).setText("supplier03");
        login.findViewById(R.id.loginBtn).performClick();
        AppDriver.idleUntil(login::isFinishing);
        // The login result is handed back to main by hand, and main then goes on to
        // FoundryActivity.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppDriver.follow(FoundryActivity.class);
    }

    /** Runs the body with the rows added to the stand-in's table, then takes them out again. */
    static void withRows(String table, List<JsonObject> rows, Body body) throws Exception {
        // Adding and removing happen under the store's lock. The rows are removed in finally, even
        // if the body fails.
        List<JsonObject> target = AppDriver.gateway().store().table(table);
        synchronized (AppDriver.gateway().store()) {
            target.addAll(rows);
        }
        try {
            body.run();
        } finally {
            synchronized (AppDriver.gateway().store()) {
                target.removeAll(rows);
            }
        }
    }

    interface Body {
        void run() throws Exception;
    }

    static String closedUrl() throws Exception {
        // Port 0 binds any free port. The socket closes when the try ends, so the URL points at a
        // port nothing listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    private static Fragment home(MainActivity main) {
        // get() throws when no HomeFragment is attached.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.velvalix.app.ui.fragment.HomeFragment).findFirst().get();
    }

    private static Intent next(Class<?> type) {
        Intent next;
        // Intents that don't match are consumed and lost. null means the queue ran out without one
        // for the class.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view).getText().toString();
    }
}
