/*
 * Runs the invite and friend-profit screens against the server state. It covers the invite
 * dashboard and the screens it opens, inviter binding, assisted real-person auth, monthly
 * complaint and punishment records, the friend-profit list with its spreadsheet export and paging,
 * and point exchange. Every test logs in through HomeTestSupport first. invite() returns the
 * server's live invite object, so tests that change it do so under the state lock. The helpers
 * reach views the screens give no id: the date picker's NumberPickers, each pager page's friend
 * count and the title bar's last child.
 */
package com.bellenix.xunai.function.friendprofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellenix.xunai.function.exchange.ExchangeActivity;
import com.bellenix.xunai.function.friendprofit.adapter.FriendProfitListAdapter;
import com.bellenix.xunai.function.report.OthersReportDetailActivity;
import com.google.gson.JsonObject;
import com.whodm.devkit.recyclerview.DevkitRecyclerView;
import com.njct.tcthl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jxl.Workbook;
import com.bellenix.xunai.function.home.HomeTestSupport;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class InviteScreensTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() {
        HomeTestSupport.login(server);
    }

    /**
     * Returns the stored object itself, not a copy; the lock covers only the lookup, so callers
     * that change the object take the lock again.
     */
    private JsonObject invite() {
        synchronized (server.state()) {
            return server.state().getAsJsonObject("invite");
        }
    }

    private static TextView text(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void dashboardFillsFromTheServerAndOpensItsScreens() throws Exception {
        InviteDetailActivity screen = Robolectric.setupActivity(InviteDetailActivity.class);
        // The other fields are read only once the total score has filled, since they arrive from
        // the server after setup.
        StubServerRule.await(() -> "128.50".contentEquals(text(screen, R.id.total_invite_score).getText()));
        assertEquals("共2人", text(screen, R.id.today_invite_number).getText().toString());
        assertEquals("/10", text(screen, R.id.invite_person_total).getText().toString());
        assertEquals("2", text(screen, R.id.complaint_count).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.risk_count).getVisibility());

        // Today's profit opens the friend list with type 1 on the today tab.
        screen.findViewById(R.id.invite_profit_today).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(FriendProfitListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("INTENT_TYPE", -1));
        assertEquals(FriendProfitListAdapter.typeToday(), list.getSerializableExtra("INTENT_TAB"));
        screen.findViewById(R.id.friend_active_tab).performClick();
        // The active-friends tab opens the same kind of list at position 1.
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("INTENT_POSITION", -1));
        screen.findViewById(R.id.bind_inviter).performClick();
        assertEquals(BindInviterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.profit_help).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bindInviterCountsTheDescriptionAndSubmitsOnce() throws Exception {
        BindInviterActivity screen = Robolectric.setupActivity(BindInviterActivity.class);
        // An empty friend id is rejected with a toast before any request is made.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入好友ID", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_desc)).setText("他邀请的我");
        // The counter shows the description's length against a 200 limit: five characters give
        // 5/200.
        assertEquals("5/200", text(screen, R.id.tv_desc_count).getText().toString());

        ((EditText) screen.findViewById(R.id.et_uid)).setText("200001");
        screen.findViewById(R.id.btn_submit).performClick();
        // Success finishes the screen; the server stores the description under des in the first
        // bind.
        StubServerRule.await(screen::isFinishing);
        assertEquals("提交成功，留意小秘书消息反馈审核结果", ShadowToast.getTextOfLatestToast());
        assertEquals("他邀请的我", invite().getAsJsonArray("binds").get(0).getAsJsonObject().get("des").getAsString());

        // A second request with the same uid is refused by the server, and this time the screen
        // stays open.
        BindInviterActivity again = Robolectric.setupActivity(BindInviterActivity.class);
        ((EditText) again.findViewById(R.id.et_uid)).setText("200001");
        again.findViewById(R.id.btn_submit).performClick();
        StubServerRule.await(() -> "已提交过绑定申请".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void assistAuthWantsAnIdAndTheServerMustKnowIt() throws Exception {
        AssistRealPersonAuthActivity screen = Robolectric.setupActivity(AssistRealPersonAuthActivity.class);
        // An empty id is rejected on the screen itself.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入用户ID", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_uid)).setText("999");
        screen.findViewById(R.id.btn_submit).performClick();
        StubServerRule.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_uid)).setText("200001");
        screen.findViewById(R.id.btn_submit).performClick();
        // A known uid finishes the screen and is appended to the server's assists list.
        StubServerRule.await(screen::isFinishing);
        assertEquals("该用户已可以真人认证", ShadowToast.getTextOfLatestToast());
        assertEquals("200001", invite().getAsJsonArray("assists").get(0).getAsString());
    }

    @Test
    public void complaintRecordsOfAPickedMonthUnderDayHeaders() throws Exception {
        InviteesComplaintRecordsActivity screen = Robolectric.setupActivity(InviteesComplaintRecordsActivity.class);
        // The date selector opens a year and month dialog; idling the looper lets it show.
        screen.findViewById(R.id.date_selector).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The pickers are collected by walking the dialog's views depth-first; the first is taken
        // as the year and the second as the month.
        android.widget.NumberPicker year = pickers(picker.getWindow().getDecorView())[0];
        android.widget.NumberPicker month = pickers(picker.getWindow().getDecorView())[1];
        // December 2026 is the month whose seeded records are expected: two rows, two complaints,
        // one of them established.
        year.setValue(2026);
        month.setValue(12);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        StubServerRule.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("12月投诉记录", text(screen, R.id.tv_title).getText().toString());
        assertEquals("2次", text(screen, R.id.tv_sum).getText().toString());
        assertEquals("1次", text(screen, R.id.tv_established).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());

        // measure(0, 0) passes UNSPECIFIED specs, and the layout pass then creates the rows that
        // are clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OthersReportDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first row opens the report detail for complaint c1.
        assertEquals("c1", next.getStringExtra("id"));
    }

    private static android.widget.NumberPicker[] pickers(View root) {
        java.util.List<android.widget.NumberPicker> found = new java.util.ArrayList<>();
        collect(root, found);
        return found.toArray(new android.widget.NumberPicker[0]);
    }

    /**
     * The search stops at a NumberPicker and does not look inside it, so only outer pickers are
     * returned, in tree order.
     */
    private static void collect(View view, java.util.List<android.widget.NumberPicker> found) {
        if (view instanceof android.widget.NumberPicker) {
            found.add((android.widget.NumberPicker) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void punishRecordsOfTheCurrentMonthCanBeEmpty() throws Exception {
        synchronized (server.state()) {
            // The first punishment is moved to the year 2000; the screen opens on the current
            // month, so it is expected to show 0 and the empty view.
            invite().getAsJsonArray("punishments").get(0).getAsJsonObject().addProperty("day", "2000-01-01");
        }
        InviteesPunishRecordsActivity screen = Robolectric.setupActivity(InviteesPunishRecordsActivity.class);
        StubServerRule.await(() -> "0次".contentEquals(text(screen, R.id.tv_silenced).getText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void friendProfitListShowsTheTabAndExportsIt() throws Exception {
        // Type 1 with the this-month tab; the pager is expected to open on page 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendProfitListActivity.class)
                .putExtra("INTENT_TYPE", 1).putExtra("INTENT_TAB", FriendProfitListAdapter.typeThisMonth());
        FriendProfitListActivity screen = Robolectric.buildActivity(FriendProfitListActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        assertEquals(3, pager.getCurrentItem());
        // Waits until one page's friend count reads 1, meaning the list has loaded.
        StubServerRule.await(() -> friendNumbers(pager).contains("1"));

        // The export goes to the app's external Downloads folder, which is expected to hold
        // exactly one file afterwards.
        File dir = screen.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        clickRight(screen);
        // the file is whole once the screen offers to open it (no viewer here, so a toast says so); a file read
        // while it is written can keep the reader looping
        StubServerRule.await(() -> "没有文件管理器可以处理该路径".equals(ShadowToast.getTextOfLatestToast()));
        // the first friend's row: row 2, under the path and the titles
        assertEquals("阿杰", firstFriend(dir));
        assertEquals(1, dir.listFiles().length);
        // Cell (3, 2), in the same row as the friend name at column 2, is expected to hold 86.00.
        Workbook book = Workbook.getWorkbook(dir.listFiles()[0]);
        assertEquals("86.00", book.getSheet(0).getCell(3, 2).getContents());

        synchronized (server.state()) {
            // Removing the friend at index 2 leaves this month empty, so a second export reports
            // an empty list.
            invite().getAsJsonArray("friends").remove(2);
        }
        clickRight(screen);
        StubServerRule.await(() -> "列表数据为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** With no external storage there is nowhere to export to: the export says it failed. */
    @Test
    public void friendProfitExportWithoutExternalStorageSaysItFailed() throws Exception {
        // The state "unknown" is not mounted, so the export has no folder and is expected to
        // report failure.
        ShadowEnvironment.setExternalStorageState("unknown");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendProfitListActivity.class)
                .putExtra("INTENT_TYPE", 1).putExtra("INTENT_TAB", FriendProfitListAdapter.typeThisMonth());
        clickRight(Robolectric.buildActivity(FriendProfitListActivity.class, intent).setup().get());
        StubServerRule.await(() -> "数据导出异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 15 friends this month: pages of 10 and 5; after a refresh, load-more asks for page 2 again. */
    @Test
    public void friendProfitListPagesFromTheStartAfterARefresh() throws Exception {
        synchronized (server.state()) {
            // 14 copies of the friend at index 2 give 15 friends this month.
            for (int i = 1; i < 15; i++) {
                invite().getAsJsonArray("friends").add(invite().getAsJsonArray("friends").get(2).deepCopy());
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendProfitListActivity.class)
                .putExtra("INTENT_TYPE", 1).putExtra("INTENT_TAB", FriendProfitListAdapter.typeThisMonth());
        ViewPager pager = Robolectric.buildActivity(FriendProfitListActivity.class, intent).setup().get().findViewById(R.id.view_pager);
        StubServerRule.await(() -> friendNumbers(pager).contains("15"));
        // The page to check is found by its count reading 15; the index is a pager child index and
        // is used to fetch that same child.
        DevkitRecyclerView<?, ?> list = pager.getChildAt(friendNumbers(pager).indexOf("15")).findViewById(R.id.recycler_view);
        StubServerRule.await(() -> shown(list) == 15);
        list.callRefresh();
        // Waiting for 10 first shows that the refresh replaced the rows rather than appending to
        // them.
        StubServerRule.await(() -> shown(list) == 10);
        StubServerRule.await(() -> shown(list) == 15);
    }

    /** Lays the list out tall enough for every row (which asks for the next page) and counts its rows. */
    private static int shown(DevkitRecyclerView<?, ?> list) {
        // A 10000-pixel height binds every row, including the last, which starts the next load.
        list.getRecyclerView().measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.getRecyclerView().layout(0, 0, 1000, 10000);
        return list.getItemList().size();
    }

    private static String firstFriend(File dir) {
        try {
            // Cell (2, 2) is read; any failure to open or read the file returns null, so the
            // assertion fails instead of the test throwing.
            return Workbook.getWorkbook(dir.listFiles()[0]).getSheet(0).getCell(2, 2).getContents();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One entry per page child, in child order, so an entry's index is also that child's index.
     */
    private static java.util.List<String> friendNumbers(ViewPager pager) {
        java.util.List<String> numbers = new java.util.ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            numbers.add(((TextView) pager.getChildAt(i).findViewById(R.id.friend_num_text)).getText().toString());
        }
        return numbers;
    }

    /** The title bar's right button ("?" until set) is its last child. */
    private static void clickRight(FriendProfitListActivity screen) {
        // The button is the title bar's last child, reached by position because it has no id.
        android.view.ViewGroup bar = screen.findViewById(R.id.title_bar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
    }

    @Test
    public void exchangeSpendsPointsOrSaysTheyAreShort() throws Exception {
        ExchangeActivity screen = Robolectric.setupActivity(ExchangeActivity.class);
        // The exchange list has no id and is the first child of the content view.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter is checked for null first because it is set only after loading.
        StubServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The second item is expected to cost more points than the user holds; the first then
        // succeeds, leaving 100001 with 50.0 points.
        list.getChildAt(1).performClick();
        StubServerRule.await(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        list.getChildAt(0).performClick();
        StubServerRule.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            assertEquals(50.0, server.state().getAsJsonObject("score").getAsJsonObject("points").get("100001").getAsDouble(), 0);
        }
    }
}
