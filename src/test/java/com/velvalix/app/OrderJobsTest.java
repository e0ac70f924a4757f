/*
 * Robolectric tests that drive the order screens through real clicks: the foundry tab's platform
 * and own-order lists, the create-order form with its validation toasts and date picker, the order
 * detail, and the order list's status filters and paging. Each test starts the app through
 * AppDriver, then logs in or makes a fresh user. It clicks views, then waits with
 * AppDriver.idleUntil for a sign that a screen got its data, such as an adapter being set or
 * replaced. Expected values come from seeded data or from AppDriver's gateway store, so several
 * counts are recomputed rather than fixed. The static helpers read row text, fake a return to a
 * screen and fake a finished scroll.
 */
package com.velvalix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.OrderDetail;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.model.request.CreateOrder;
import com.velvalix.app.ui.App;
import com.velvalix.app.ui.activity.FoundryActivity;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.OrderCreateSuccessActivity;
import com.velvalix.app.ui.activity.OrderDetailActivity;
import com.velvalix.app.ui.activity.OrderListActivity;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.LoginCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J27 foundry tab, J28 create order, J29 my orders and order detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * The cast fails the test with a ClassCastException if the id is not a TextView in the
     * activity's layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A fresh row view is built from the adapter with a null convertView, so this works for rows
     * the list has not laid out or has scrolled away.
     */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The user comes back to the screen from another one (e.g. after logging in there). */
    static void backTo(Activity activity) {
        // The activity's private Instrumentation field is read by reflection so pause and resume
        // can be driven on the live instance; the tests rely on the screen checking login state
        // again when it resumes.
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        // Pausing first makes the pair look like leaving and coming back; a resume alone would
        // skip the pause side of the lifecycle.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    /** A user's scroll to the end of the list: it settles with the last row shown. */
    static void scrollToEnd(ListView list) {
        // Selecting the last position brings it on screen, and idling lets the list lay out before
        // the scroll listener is told that scrolling stopped.
        list.setSelection(list.getCount() - 1);
        idle();
        // The listener the screen registered is taken by reflection and sent SCROLL_STATE_IDLE,
        // the event a real fling ends with; the tests expect the screen to ask for the next page
        // in response.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Linear search over adapter items, each of which must be an OrderDetail; a missing order
     * throws an AssertionError naming it instead of returning -1.
     */
    static int rowOf(ListView list, String orderNo) {
        for (int i = 0; i < list.getCount(); i++) {
            if (orderNo.equals(((OrderDetail) list.getAdapter().getItem(i)).getOrderNo())) {
                return i;
            }
        }
        throw new AssertionError("no row of order " + orderNo);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        // Runs the main-looper tasks that are due now, which is how posted replies and UI work
        // reach the screen in these tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The account tab is opened and idled first so its entry frames respond to the click;
     * AppDriver.follow then returns the activity of the expected type.
     */
    static <T extends Activity> T openFromAccountTab(MainActivity main, int frameId, Class<T> type) {
        main.findViewById(R.id.btnMy).performClick();
        idle();
        main.findViewById(frameId).performClick();
        return AppDriver.follow(type);
    }

    @Test
    public void foundryTabShowsMyAndPlatformOrdersAndCreateNeedsLogin() throws Exception {
        MainActivity main = AppDriver.start();
        main.findViewById(R.id.btnFoundry).performClick();
        ListView platform = main.findViewById(R.id.platformOrderListView);
        // The platform list's adapter is only set after its data arrives, so a non-null adapter
        // marks the load as done.
        AppDriver.idleUntil(() -> platform.getAdapter() != null);
        assertEquals(3, platform.getAdapter().getCount());
        assertTrue(rowText(platform, 0, R.id.typeTV).startsWith("下单"));
        // With no login, the own-orders frame stays hidden and the create button only shows the
        // need-login toast.
        assertEquals(View.GONE, main.findViewById(R.id.myOrderFrame).getVisibility());
        main.findViewById(R.id.createOrderBtn).performClick();
        assertEquals(main.getString(R.string.tip_need_login), toast());

        AppDriver.login("13800000003", "supplier03");
        // The login happens outside this screen, so a pause and resume are needed before the tab
        // shows the user's own orders.
        backTo(main);
        View myFrame = main.findViewById(R.id.myOrderFrame);
        AppDriver.idleUntil(() -> myFrame.getVisibility() == View.VISIBLE);
        ListView mine = main.findViewById(R.id.myOrderListView);
        assertEquals(3, mine.getAdapter().getCount());
        // The order is looked up by number because the test does not fix where it sits in the
        // list.
        int row = rowOf(mine, "202612010930000001");
        assertEquals("下单PP", rowText(mine, row, R.id.typeTV));
        assertEquals("订单开始执行", rowText(mine, row, R.id.statusTV));
        // The row click is expected to open the detail screen with the order number under the
        // ex_key_order_no extra.
        mine.performItemClick(null, row, 0);
        assertEquals("202612010930000001",
                AppDriver.follow(OrderDetailActivity.class).getIntent().getStringExtra("ex_key_order_no"));

        // logged out, the tab asks no orders of the earlier user
        LoginCache.saveLoginInfo(null);
        // The current adapter is kept so the wait below can tell that the platform list was
        // reloaded after the resume.
        ListAdapter platformBefore = platform.getAdapter();
        backTo(main);
        AppDriver.idleUntil(() -> platform.getAdapter() != platformBefore);
        // The sleep plus idle give any further reply time to arrive and run before visibility is
        // checked; otherwise the GONE check could pass before late work for the old user lands.
        Thread.sleep(300);
        idle();
        assertEquals(View.GONE, myFrame.getVisibility());
    }

    @Test
    public void createOrderAsksForQuantityAndDayThenShowsTheNewOrder() throws Exception {
        MainActivity main = AppDriver.start();
        // A fresh user is logged in so the stored order's userId can be matched against it.
        LoginInfo me = AppDriver.newUser();
        main.findViewById(R.id.btnFoundry).performClick();
        idle();
        main.findViewById(R.id.createOrderBtn).performClick();
        FoundryActivity form = AppDriver.follow(FoundryActivity.class);
        Spinner products = form.findViewById(R.id.productSpinner);
        AppDriver.idleUntil(() -> products.getAdapter() != null);
        ((Spinner) form.findViewById(R.id.orderTypeSpinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.productTypeSpinner)).setSelection(1);
        // Idling after the product-type change lets the product spinner refill for that type
        // before position 1 is picked in it.
        idle();
        products.setSelection(1);
        idle();
        // Index 1 of App.productTypes and of its product list match the two spinner positions
        // chosen above, so the expected ids come from the same choices.
        ProductType type = App.productTypes.get(1);
        ProductType.ProductItem product = type.getProductList().get(1);

        // Quantity is checked before delivery day: an empty form shows the quantity toast, and
        // only after quantity is filled does the day toast appear.
        form.findViewById(R.id.confirmBtn).performClick();
        assertEquals("要货数量不能为空", toast());
        ((TextView) form.findViewById(R.id.quantityET)).setText("15");
        form.findViewById(R.id.confirmBtn).performClick();
        assertEquals("要货时间不能为空", toast());

        form.findViewById(R.id.deliveryDayTV).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 2);
        // Calendar.MONTH is zero-based, like the picker's month, so the value is passed as is and
        // the picker lands on the same day.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The stored day is expected as eight digits, year then two-digit month then two-digit
        // day, built from the same Calendar the picker was set from.
        String deliveryDay = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        ((TextView) form.findViewById(R.id.remarkTV)).setText("先送样品");
        form.findViewById(R.id.confirmBtn).performClick();

        OrderCreateSuccessActivity success = AppDriver.follow(OrderCreateSuccessActivity.class);
        String orderNo = success.getIntent().getStringExtra("ex_key_order_no");
        JsonObject stored = AppDriver.gateway().store().find("orders", "orderNo", orderNo);
        assertEquals(me.getUserInfo().getId(), stored.get("userId").getAsLong());
        // Order-type spinner position 1 is expected to be stored as type 2.
        assertEquals(2, stored.get("orderType").getAsInt());
        assertEquals(product.getProductId(), stored.get("productId").getAsLong());
        assertEquals(15, stored.get("quantity").getAsInt());
        assertEquals(deliveryDay, stored.get("deliveryDay").getAsString());

        success.findViewById(R.id.orderDetailBtn).performClick();
        OrderDetailActivity detail = AppDriver.follow(OrderDetailActivity.class);
        // The detail fields fill in after a load; an empty status text means it has not arrived
        // yet.
        AppDriver.idleUntil(() -> !text(detail, R.id.orderStatusTV).isEmpty());
        // The title is compared exactly, including the two trailing spaces.
        assertEquals("水口 " + type.getProductTypeName() + " " + product.getProductName() + "  ",
                text(detail, R.id.orderTitleTV));
        assertEquals("已经下单", text(detail, R.id.orderStatusTV));
        // A newly created order has no price yet, so a placeholder text is expected in the price
        // field.
        assertEquals("待定", text(detail, R.id.priceTV));
        assertEquals("先送样品", text(detail, R.id.remarkTV));
    }

    @Test
    public void myOrderDetailShowsBothPartiesAndTracks() throws Exception {
        MainActivity main = AppDriver.start();
        AppDriver.login("13800000003", "supplier03");
        OrderListActivity list = openFromAccountTab(main, R.id.orderManagerFrame, OrderListActivity.class);
        ListView orders = list.findViewById(R.id.orderLV);
        AppDriver.idleUntil(() -> orders.getAdapter() != null);
        orders.performItemClick(null, rowOf(orders, "202612010930000001"), 0);

        OrderDetailActivity detail = AppDriver.follow(OrderDetailActivity.class);
        ListView tracks = detail.findViewById(R.id.orderInfoLV);
        AppDriver.idleUntil(() -> tracks.getAdapter() != null);
        // The seeded order is expected to have three tracking entries.
        assertEquals(3, tracks.getAdapter().getCount());
        assertEquals("平台自营交易中心", text(detail, R.id.gongName));
        assertEquals("信用分：100", text(detail, R.id.gongPointsTV));
        assertEquals("南方塑胶贸易公司", text(detail, R.id.gouName));
        assertEquals("质押金：10万元", text(detail, R.id.gouDepositTV));
        // The total is unit price times quantity: 7800 × 50 = 390000, shown with two decimals.
        assertEquals("单价 7800.00元/吨 数量 50吨", text(detail, R.id.priceTitleTV));
        assertEquals("390000.00元", text(detail, R.id.priceTV));
        // The expected day is formatted with the app's own AccountUtil, so the test does not fix
        // the display format.
        assertEquals(AccountUtil.formatDateString("20270115"), text(detail, R.id.deliveryDayTV));
        assertEquals("订单开始执行", text(detail, R.id.orderStatusTV));
    }

    @Test
    public void orderListFiltersByStatusAndPagesOnScroll() throws Exception {
        MainActivity main = AppDriver.start();
        AppDriver.login("13800000002", "supplier02");
        OrderListActivity list = openFromAccountTab(main, R.id.orderManagerFrame, OrderListActivity.class);
        ListView orders = list.findViewById(R.id.orderLV);
        AppDriver.idleUntil(() -> orders.getAdapter() != null);
        // statuses[f] pairs with buttons[f]; each string lists the status codes that filter should
        // show.
        String[] statuses = {"4", "0,3", "1,2"};
        int[] buttons = {R.id.finishRB, R.id.doRB, R.id.otherRB};
        for (int f = 0; f < buttons.length; f++) {
            ListAdapter before = orders.getAdapter();
            list.findViewById(buttons[f]).performClick();
            AppDriver.idleUntil(() -> orders.getAdapter() != before);
            int stored = 0;
            for (JsonObject order : AppDriver.gateway().store().table("orders")) {
                // An order counts for the logged-in account when either its userId or its entId is
                // 2.
                boolean mine = order.get("userId").getAsLong() == 2 || order.get("entId").getAsLong() == 2;
                // Matching is by substring of the code list: status 3 matches "0,3" but not "4" or
                // "1,2".
                stored += mine && statuses[f].contains(order.get("status").getAsString()) ? 1 : 0;
            }
            // The count must match exactly, so the filter must neither drop nor add any order.
            assertEquals(stored, orders.getCount());
            for (int i = 0; i < orders.getCount(); i++) {
                int status = ((OrderDetail) orders.getAdapter().getItem(i)).getStatus();
                assertTrue(statuses[f].contains(String.valueOf(status)));
            }
        }

        LoginInfo me = AppDriver.newUser();
        // Eleven orders are made for a fresh user through ApiService directly, skipping the form;
        // quantities 1 to 11 keep them distinct.
        for (int i = 0; i < 11; i++) {
            CreateOrder order = new CreateOrder();
            order.setUserId(me.getUserInfo().getId());
            order.setProductId(101);
            order.setQuantity(i + 1);
            order.setDeliveryDay("20270301");
            ApiService.createOrder(order);
        }
        list = openFromAccountTab(main, R.id.orderManagerFrame, OrderListActivity.class);
        ListView mine = list.findViewById(R.id.orderLV);
        AppDriver.idleUntil(() -> mine.getAdapter() != null);
        // The first page holds 10 orders, so the eleventh only appears after the scroll asks for
        // page 2.
        assertEquals(10, mine.getCount());
        scrollToEnd(mine);
        AppDriver.idleUntil(() -> mine.getCount() == 11);

        // the filter changes while the next page is on its way: the new filter starts at its page 1
        list = openFromAccountTab(main, R.id.orderManagerFrame, OrderListActivity.class);
        ListView again = list.findViewById(R.id.orderLV);
        AppDriver.idleUntil(() -> again.getAdapter() != null);
        ListAdapter all = again.getAdapter();
        // The scroll sends the page-2 request and replyQueued waits until its reply is posted but
        // not yet run, so the filter click below happens while that page is still pending.
        scrollToEnd(again);
        replyQueued();
        list.findViewById(R.id.doRB).performClick();
        AppDriver.idleUntil(() -> again.getAdapter() != all);
        scrollToEnd(again);
        // Under the new filter the list is expected to start at its own page 1 and reach all
        // eleven orders after one scroll.
        AppDriver.idleUntil(() -> again.getCount() == 11);
    }

    /** Waits, without running the screen, until the reply to the request just sent is queued for it. */
    static void replyQueued() {
        // isIdle is true while no main-looper task is due; the test thread sleeps until a reply
        // posts one, and that task is left for the caller to run.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption is rethrown unchecked because the helper declares no exceptions.
                throw new IllegalStateException(e);
            }
        }
    }
}
