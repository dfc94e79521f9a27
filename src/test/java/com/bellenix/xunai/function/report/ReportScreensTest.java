/*
 * Tests the report screens against seeded stub-server reports. They cover the center's starting
 * tab from SourceKey and its finishing click, and the my-reports list with revoke and its empty
 * state. They also check that the report-me list survives recreation, the detail screen's fields,
 * images and revoke, and the report form's validation and submit. Every test logs in through
 * HomeTestSupport first. State edits are made under the lock before the screen starts, so its
 * first request already sees them.
 */
package com.bellenix.xunai.function.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bellenix.xunai.function.home.HomeTestSupport;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Logs in as 100001, who made report 1 (reviewing) and is named in report 2. */
    @Before
    public void login() {
        HomeTestSupport.login(server);
    }

    /**
     * Returns the live JSON object of the report at index, so polling it inside await sees changes
     * the server makes.
     */
    private JsonObject report(int index) {
        synchronized (server.state()) {
            return server.state().getAsJsonObject("report").getAsJsonArray("reports").get(index).getAsJsonObject();
        }
    }

    /**
     * Explicit intent for type in the test application; callers add the extras each screen reads.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void sourceKey2OpensTheReportMeTabAndBackFinishes() {
        // With SourceKey 2 the ViewPager2 with id e starts on page 1; without the extra the same
        // screen starts on page 0.
        ReportCenterActivity center = Robolectric.buildActivity(ReportCenterActivity.class,
                intent(ReportCenterActivity.class).putExtra("SourceKey", 2)).setup().get();
        assertEquals(1, ((ViewPager2) center.findViewById(R.id.e)).getCurrentItem());
        ReportCenterActivity first = Robolectric.setupActivity(ReportCenterActivity.class);
        assertEquals(0, ((ViewPager2) first.findViewById(R.id.e)).getCurrentItem());
        // Clicking view b must finish the activity.
        first.findViewById(R.id.b).performClick();
        assertTrue(first.isFinishing());
    }

    @Test
    public void myReportsListLoadsAndRevokesAfterConfirm() throws Exception {
        ReportCenterActivity center = Robolectric.setupActivity(ReportCenterActivity.class);
        RecyclerView list = center.findViewById(R.id.recycler_view);
        // The default tab lists the single report this user made, with the revoke action on its
        // row.
        StubServerRule.await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("阿杰", ((TextView) row.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals("撤销", ((TextView) row.findViewById(R.id.action_button)).getText().toString());
        assertEquals(View.GONE, center.findViewById(R.id.empty_view).getVisibility());

        row.findViewById(R.id.action_button).performClick();
        // Revoke asks for confirmation first. Only btn_ok in the latest dialog sends it, after
        // which the server's reviewStatus becomes 2 and the row's action button hides.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StubServerRule.await(() -> report(0).get("reviewStatus").getAsInt() == 2);
        StubServerRule.await(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.action_button).getVisibility() == View.GONE);
    }

    @Test
    public void anEmptyListShowsTheEmptyView() throws Exception {
        synchronized (server.state()) {
            // Removing the first report leaves this user nothing on the default tab, so the empty
            // view must appear after loading.
            server.state().getAsJsonObject("report").getAsJsonArray("reports").remove(0);
        }
        ReportCenterActivity center = Robolectric.setupActivity(ReportCenterActivity.class);
        StubServerRule.await(() -> center.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    /** The tab's list survives the screen being recreated (e.g. on rotation), and keeps its scope. */
    @Test
    public void recreatedCenterKeepsTheReportMeList() throws Exception {
        ReportCenterActivity center = Robolectric.buildActivity(ReportCenterActivity.class,
                intent(ReportCenterActivity.class).putExtra("SourceKey", 2)).setup().recreate().get();
        boolean reportMe = false;
        for (androidx.fragment.app.Fragment page : center.getSupportFragmentManager().getFragments()) {
            reportMe |= page instanceof ReportListFragment && ((ReportListFragment) page).getFragmentSource() == report.model.ReportScope.ReportMe;
        }
        assertTrue(reportMe);
    }

    /** A detail that arrives before the screen is first laid out still sizes its image thumbnails to the row. */
    @Test
    public void detailImagesGetTheirShareOfTheRow() throws Exception {
        synchronized (server.state()) {
            JsonArray imgs = new JsonArray();
            imgs.add("report/1.png");
            imgs.add("report/2.png");
            // Two image paths are attached to report 0 before the detail opens.
            report(0).add("imgs", imgs);
        }
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class,
                intent(ReportDetailActivity.class).putExtra("report_id", "1").putExtra("report_source", 1)).create().start().get();
        StubServerRule.await(() -> detail.binding.llImages.getChildCount() == 2);
        assertTrue(detail.binding.llImages.getChildAt(0).getLayoutParams().width > 0);
    }

    @Test
    public void detailFillsAndRevokes() throws Exception {
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class,
                intent(ReportDetailActivity.class).putExtra("report_id", "1").putExtra("report_source", 1)).setup().get();
        // The reported user's name appearing shows the detail has arrived. The status, type and
        // chat-record count then come from report 0's seed.
        StubServerRule.await(() -> "阿杰".contentEquals(detail.binding.tvToUser.getText()));
        assertEquals("审核中", detail.binding.tvStatus.getText().toString());
        assertEquals("诈骗信息", detail.binding.tvReportType.getText().toString());
        assertEquals("2条聊天记录", detail.binding.tvChatRecord.getText().toString());

        detail.binding.btnNolle.performClick();
        // After confirming, a toast reports the revoke, the status text changes and the revoke
        // button hides.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StubServerRule.await(() -> "举报已撤销".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已撤销", detail.binding.tvStatus.getText().toString());
        assertEquals(View.GONE, detail.binding.btnNolle.getVisibility());
    }

    @Test
    public void theFormWantsADescriptionThenSubmitsWithTheServersMessage() throws Exception {
        ReportContentActivity form = Robolectric.buildActivity(ReportContentActivity.class,
                intent(ReportContentActivity.class).putExtra("UID", "200001").putExtra("reason", 5)).setup().get();
        assertEquals("恶意骚扰", ((TextView) form.findViewById(R.id.n)).getText().toString());
        // Submitting while view d is empty only shows a toast and keeps the form open.
        form.findViewById(R.id.b).performClick();
        assertEquals("请填写描述内容！", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.d)).setText("深夜连续发消息");
        form.findViewById(R.id.b).performClick();
        // A valid submit finishes with result code 1000 and toasts the server's message. The new
        // report is appended at index 2 with the typed details.
        StubServerRule.await(form::isFinishing);
        assertEquals(1000, shadowOf(form).getResultCode());
        assertEquals("举报成功，我们会尽快核实处理", ShadowToast.getTextOfLatestToast());
        assertEquals("深夜连续发消息", report(2).get("details").getAsString());
    }
}
