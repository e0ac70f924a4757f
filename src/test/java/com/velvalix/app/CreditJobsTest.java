/*
 * Checks the credit manager, credit log, pledge and message screens from the app's start against
 * the gateway that AppDriver starts. Most tests log in as an account already in the gateway's
 * store and read that account's fixed scores, logs, deposit and messages. creditLogPages instead
 * registers a fresh user so that only its seven added logs exist. Rows are compared as the texts
 * of all their TextViews joined by spaces, built by row and collect. Each screen is reached by
 * clicks followed by AppDriver.follow, and idleUntil waits for results from the io thread.
 */
package com.velvalix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.ui.activity.CreditExplainActivity;
import com.velvalix.app.ui.activity.CreditManagerActivity;
import com.velvalix.app.ui.activity.CreditPointActivity;
import com.velvalix.app.ui.activity.CreditPointListActivity;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.MessageDetailActivity;
import com.velvalix.app.ui.activity.MessageListActivity;
import com.velvalix.app.ui.activity.PledgeActivity;
import com.velvalix.app.util.LoginCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J33 credit, J34 deposit and J26 messages, from the app's start against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class CreditJobsTest {

    /** J33: account tab → credit manager → gauge and latest logs → full log; rules page. */
    @Test
    public void creditScoreGaugeLogsAndRules() throws Exception {
        CreditManagerActivity manager = openCreditManager();
        // These values come from the logged-in account's stored credit record, not from anything
        // this test adds.
        assertEquals("85分", VerifyJobsTest.text(manager, R.id.creditPointsTV));
        assertEquals("质押金：50万元", VerifyJobsTest.text(manager, R.id.depositTV));

        manager.findViewById(R.id.creditPointFrame).performClick();
        CreditPointActivity points = AppDriver.follow(CreditPointActivity.class);
        // The gauge view exposes its score and rating through its content description, which is
        // what is compared here.
        assertEquals("85 信用极好", points.findViewById(R.id.dv).getContentDescription());
        ListView latest = points.findViewById(R.id.creditLV);
        // The gauge screen lists only the latest logs: three entries, newest first.
        AppDriver.idleUntil(() -> latest.getAdapter() != null && latest.getAdapter().getCount() == 3);
        assertEquals("订单延迟发货 2024-05-20 -5", row(latest, 0));
        assertEquals("企业认证通过 2024-05-06 +20", row(latest, 2));

        points.findViewById(R.id.loadMoreBtn).performClick();
        CreditPointListActivity all = AppDriver.follow(CreditPointListActivity.class);
        ListView full = all.findViewById(R.id.creditLV);
        // The full log shows all four entries of the account. Row 3 is the oldest.
        AppDriver.idleUntil(() -> full.getAdapter().getCount() == 4);
        assertEquals("注册账号 2024-05-01 +60", row(full, 3));

        manager.findViewById(R.id.roleBtn).performClick();
        // follow throws on its timeout if roleBtn did not start CreditExplainActivity.
        AppDriver.follow(CreditExplainActivity.class);
    }

    /** J34: credit manager → pledge: deposit, deposit log and the guarantee platforms' images. */
    @Test
    public void depositHistoryAndGuarantees() throws Exception {
        CreditManagerActivity manager = openCreditManager();
        // The upload returns a path on the gateway, which is then set as the logo of every stored
        // news row of type 2, the rows the pledge screen shows as guarantee platforms.
        String logo = ApiService.uploadImage(VerifyJobsTest.image());
        List<JsonObject> guarantees = new ArrayList<>();
        for (JsonObject news : AppDriver.gateway().store().table("news")) {
            if (news.get("type").getAsInt() == 2) {
                guarantees.add(news);
                // These rows live in the gateway's store, which stays alive for the whole JVM, so
                // they are changed in place and cleared again in finally.
                news.addProperty("headImg", logo);
            }
        }
        try {
            manager.findViewById(R.id.pledgeManagerBtn).performClick();
            PledgeActivity pledge = AppDriver.follow(PledgeActivity.class);
            assertEquals("50", VerifyJobsTest.text(pledge, R.id.depositTV));
            ListView history = pledge.findViewById(R.id.creditHistoryLV);
            AppDriver.idleUntil(() -> history.getAdapter() != null);
            // The deposit log has two entries, newest first, each reduced to its date and action
            // text.
            assertEquals(2, history.getAdapter().getCount());
            assertEquals("2024-05-21 减少10万元质押金", row(history, 0));
            assertEquals("2024-05-08 成功提交60万元质押金", row(history, 1));
            ImageView first = pledge.findViewById(R.id.guarantee01IV);
            ImageView second = pledge.findViewById(R.id.guarantee02IV);
            // The wait ends only when both logos have been fetched and set. An unset headImg would
            // leave the ImageView without a drawable.
            AppDriver.idleUntil(() -> first.getDrawable() != null && second.getDrawable() != null);
        } finally {
            for (JsonObject news : guarantees) {
                news.addProperty("headImg", "");
            }
        }
    }

    /** The full credit log pages five at a time: the next page comes when the list rests at its end. */
    @Test
    public void creditLogPages() throws Exception {
        AppDriver.start();
        // A freshly registered user owns no earlier logs, so the list holds exactly the seven
        // added below.
        LoginInfo me = AppDriver.newUser();
        for (int i = 1; i <= 7; i++) {
            // Gson's parser accepts the unquoted keys and values. Log i scores +i and is dated on
            // day i, so a larger i is newer.
            AppDriver.gateway().store().table("creditLogs").add(JsonParser.parseString(String.format(
                    "{userId:%d,rule:add,score:%d,description:第%d条,createTime:'2024-06-0%d 10:00:00'}",
                    me.getUserInfo().getId(), i, i, i)).getAsJsonObject());
        }
        ListView list = Robolectric.buildActivity(CreditPointListActivity.class).setup().get().findViewById(R.id.creditLV);
        // The first page holds five logs, newest first, so row 0 is the seventh log.
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals("第7条 2024-06-07 +7", row(list, 0));
        // Row 4 is the last row of the first page. Once it shows and the list is idle, the
        // listener asks for the next page, which adds the remaining 2 logs for 7 in all.
        list.setSelection(4);
        AppDriver.idleUntil(() -> list.getLastVisiblePosition() == 4);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == 7);
        // Row 6, the last row, is the oldest log.
        assertEquals("第1条 2024-06-01 +1", row(list, 6));
    }

    /** Logged out, or a user without messages: the list shows its empty view. */
    @Test
    public void messageListEmptyView() throws Exception {
        MainActivity main = AppDriver.start();
        LoginCache.saveLoginInfo((LoginInfo) null);
        main.findViewById(R.id.msgFrame).performClick();
        MessageListActivity loggedOut = AppDriver.follow(MessageListActivity.class);
        // When logged out, the empty view shows as soon as the screen is built, with no wait,
        // because no request is made.
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.noMsgFrame).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.msgLV).getVisibility());

        // This account has no messages, so the empty view appears only after its request comes
        // back.
        AppDriver.login("13800000004", "supplier04");
        main.findViewById(R.id.msgFrame).performClick();
        MessageListActivity none = AppDriver.follow(MessageListActivity.class);
        AppDriver.idleUntil(() -> none.findViewById(R.id.noMsgFrame).getVisibility() == View.VISIBLE);
    }

    /** J26: header message button → the user's messages, newest first → one shown in a page. */
    @Test
    public void messageListAndDetail() throws Exception {
        MainActivity main = AppDriver.start();
        AppDriver.login("13800000002", "supplier02");
        main.findViewById(R.id.msgFrame).performClick();
        MessageListActivity list = AppDriver.follow(MessageListActivity.class);
        ListView messages = list.findViewById(R.id.msgLV);
        // The account has two messages. Row 0 is the newest.
        AppDriver.idleUntil(() -> messages.getAdapter().getCount() == 2);
        assertTrue(row(messages, 0).contains("您缴纳的保证金 60万元 已到账。"));
        assertEquals(View.GONE, list.findViewById(R.id.noMsgFrame).getVisibility());

        shadowOf(messages).performItemClick(0);
        MessageDetailActivity detail = AppDriver.follow(MessageDetailActivity.class);
        // The clicked row passes its message id as a long extra. The detail screen loads that
        // message's body into its WebView.
        assertEquals(2L, detail.getIntent().getLongExtra("ex_key_message_id", 0));
        WebView web = detail.findViewById(R.id.webView);
        AppDriver.idleUntil(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("您缴纳的保证金 60万元 已到账。"));
    }

    private static CreditManagerActivity openCreditManager() throws Exception {
        MainActivity main = AppDriver.start();
        AppDriver.login("13800000002", "supplier02");
        main.findViewById(R.id.btnMy).performClick();
        // The account tab is filled in after the switch, so the wait lasts until its credit entry
        // exists.
        AppDriver.idleUntil(() -> main.findViewById(R.id.creditPointFrame) != null);
        main.findViewById(R.id.creditPointFrame).performClick();
        return AppDriver.follow(CreditManagerActivity.class);
    }

    /** The texts of the list's row, joined by spaces. */
    static String row(ListView list, int position) {
        // A fresh row view is built from the adapter rather than read from the screen, so rows
        // scrolled out of view can still be compared.
        StringBuilder sb = new StringBuilder();
        collect(list.getAdapter().getView(position, null, list), sb);
        // trim drops the space added after the last text. For example, the texts "a", "b" and "c"
        // give "a b c".
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // Buttons and EditTexts extend TextView, so their texts are counted too. A TextView's
        // children are not searched, and ImageViews add nothing.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
