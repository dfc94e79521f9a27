/*
 * Tests MomentDetailActivity's share, delete, report, comment, like and sort actions against the
 * stub server, logged in as 100001. open starts the screen for a moment id and waits until a
 * Comment item is listed. row and awaitRow then find a comment's on-screen view by its text and
 * look it up again after each refresh. Results are checked both in the UI and in the stub server's
 * moment array, read under the state lock. The 3000dp-tall qualifier gives room for many comment
 * rows at once.
 */
package com.bellenix.xunai.function.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.account.dialog.RealNameTipsDialog;
import com.bellenix.xunai.function.home.HomeTestSupport;
import com.bellenix.xunai.function.square.bean.Comment;
import com.bellenix.xunai.utils.recyclerview.HuaHuoRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** MomentDetailActivity as a moment row opens it (MomentDetailActivity.start). m1 is 阿杰's, m2 小花's own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MomentDetailActionsTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        HomeTestSupport.login(server);
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Index 0 of the stub's moments array is m1 and index 1 is m2, as the tests use them.
     */
    private JsonObject moment(int index) {
        return server.state().getAsJsonObject("space").getAsJsonArray("moments").get(index).getAsJsonObject();
    }

    private MomentDetailActivity open(String momentId) throws InterruptedException {
        // An empty comment id opens the moment without a target comment.
        Intent intent = new Intent(app, MomentDetailActivity.class)
                .putExtra("INTENT_MOMENT_ID", momentId).putExtra("INTENT_COMMENT_ID", "");
        MomentDetailActivity activity = Robolectric.buildActivity(MomentDetailActivity.class, intent).setup().get();
        HuaHuoRecyclerView<?> list = activity.findViewById(R.id.recycler);
        // Waiting for a Comment item means both the moment and its first page of comments have
        // loaded.
        StubServerRule.await(() -> list.getItemList().stream().anyMatch(b -> b instanceof Comment));
        return activity;
    }

    /** The comment row showing text. */
    private static View row(MomentDetailActivity activity, String text) {
        // Only views that are attached now are scanned, so rows off screen are not found. The tall
        // screen set in the Config keeps the tested rows on screen.
        RecyclerView list = ((HuaHuoRecyclerView<?>) activity.findViewById(R.id.recycler)).getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView content = child.findViewById(R.id.tv_content);
            // Matching on the fl_comment id skips other row types that might also hold a
            // tv_content.
            if (child.getId() == R.id.fl_comment && content != null && text.equals(content.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    private static View awaitRow(MomentDetailActivity activity, String text) throws InterruptedException {
        // The row view is looked up again after waiting, because a refresh can rebind or replace
        // it.
        StubServerRule.await(() -> row(activity, text) != null);
        return row(activity, text);
    }

    /** The top-right menu's content view after a tap on the title bar's right button. */
    private View topMenu(MomentDetailActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.action_bar)).getChildAt(2).performClick();
        // The right button is the third child, at index 2, of the action bar.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void shareAsksTheServerThenFailsWithoutWeChat() throws Exception {
        MomentDetailActivity activity = open("m1");
        activity.findViewById(R.id.iv_share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_wechat).performClick();
        // Sharing to WeChat fails in this environment, but the shareCount of 1 shows that the
        // server was asked before the failure.
        StubServerRule.await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            assertEquals(1, moment(0).get("shareCount").getAsInt());
        }
    }

    @Test
    public void ownMomentIsDeletedAfterConfirmAndTheScreenCloses() throws Exception {
        MomentDetailActivity activity = open("m2");
        View menu = topMenu(activity);
        // On the user's own moment, the top menu hides set-good and offers delete.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_set_good).getVisibility());
        menu.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StubServerRule.await(activity::isFinishing);
        synchronized (server.state()) {
            // After the delete, the stub holds two moments.
            assertEquals(2, server.state().getAsJsonObject("space").getAsJsonArray("moments").size());
        }
    }

    @Test
    public void othersMomentIsReportedNotDeleted() throws Exception {
        MomentDetailActivity activity = open("m1");
        View menu = topMenu(activity);
        // On another user's moment, delete is hidden. Report passes the author's uid, scene 5 and
        // the moment id.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_delete).getVisibility());
        menu.findViewById(R.id.ll_report).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertTrue(report.getComponent().getClassName().endsWith("ReportContentActivity"));
        assertEquals("200001", report.getStringExtra("UID"));
        assertEquals(5, report.getIntExtra("scene", 0));
        assertEquals("m1", report.getStringExtra("targetId"));
    }

    @Test
    public void textCommentWithoutRealNameAsksForItAndFromAGoneUserSendsToLogin() throws Exception {
        MomentDetailActivity activity = open("m1");
        synchronized (server.state()) {
            // The flag is set after the screen has opened, so only the send sees it.
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("realNameRequired", true);
        }
        EditText input = activity.findViewById(R.id.etText);
        View send = activity.findViewById(R.id.tv_send);
        input.setText("你好");
        send.performClick();
        // The send button is disabled while the request runs, and its re-enabling marks that the
        // reply has been handled.
        StubServerRule.await(send::isEnabled);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("RealPersonTipsDialog") instanceof RealNameTipsDialog);

        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().remove("realNameRequired");
            // Removing profile 100001 makes the sender unknown to the server for the second send.
            server.state().getAsJsonObject("space").getAsJsonObject("profiles").remove("100001");
        }
        send.performClick();
        StubServerRule.await(send::isEnabled);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户不存在，请重新登录", ShadowToast.getTextOfLatestToast());
        // A failed send keeps the typed text, and the comment count of 1 shows that neither
        // attempt stored a comment.
        assertEquals("你好", input.getText().toString());
        synchronized (server.state()) {
            assertEquals(1, moment(0).getAsJsonArray("comments").size());
        }
    }

    /** On one's own moment a comment's menu sets it good, reports it and deletes it. */
    @Test
    public void commentMenuSetsGoodReportsAndDeletes() throws Exception {
        MomentDetailActivity activity = open("m2");
        awaitRow(activity, "唱得真好听").findViewById(R.id.iv_more).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("设为神评", ((TextView) menu.findViewById(R.id.tv_good)).getText().toString());
        menu.findViewById(R.id.ll_set_good).performClick();
        StubServerRule.await(() -> {
            synchronized (server.state()) {
                // Comment 0 of m2 is the one tapped, and its god flag turns true on the server.
                return moment(1).getAsJsonArray("comments").get(0).getAsJsonObject().get("god").getAsBoolean();
            }
        });

        awaitRow(activity, "唱得真好听").findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_report).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        // A comment report uses scene 6 and the comment's id c2 as targetId.
        assertEquals(6, report.getIntExtra("scene", 0));
        assertEquals("c2", report.getStringExtra("targetId"));

        awaitRow(activity, "唱得真好听").findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // After confirmation, the comment list of m2 becomes empty.
        StubServerRule.await(() -> {
            synchronized (server.state()) {
                return moment(1).getAsJsonArray("comments").size() == 0;
            }
        });
    }

    @Test
    public void replyGoesToTheCommentsAuthorAndTheThumbTakesTheLikeBack() throws Exception {
        MomentDetailActivity activity = open("m2");
        View row = awaitRow(activity, "唱得真好听");
        // The like count starts at 1. The tap takes the like back, which shows in the label and in
        // an empty likes array.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_thumbs)).getText().toString());
        row.findViewById(R.id.iv_thumbs).performClick();
        StubServerRule.await(() -> "0".equals(((TextView) row(activity, "唱得真好听").findViewById(R.id.tv_thumbs)).getText().toString()));
        synchronized (server.state()) {
            assertEquals(0, moment(1).getAsJsonArray("comments").get(0).getAsJsonObject().getAsJsonArray("likes").size());
        }

        // The row is looked up again because the like refresh may have rebound it. Tapping reply
        // targets the comment's author, and the new comment's toUid is 200001.
        row(activity, "唱得真好听").findViewById(R.id.ll_reply).performClick();
        ((EditText) activity.findViewById(R.id.etText)).setText("谢谢");
        activity.findViewById(R.id.tv_send).performClick();
        StubServerRule.await(() -> {
            synchronized (server.state()) {
                return moment(1).getAsJsonArray("comments").size() == 2;
            }
        });
        synchronized (server.state()) {
            assertEquals("200001", moment(1).getAsJsonArray("comments").get(1).getAsJsonObject().get("toUid").getAsString());
        }
    }

    private static JsonObject comment(String id, String text) {
        // The id and text are joined into the JSON without escaping, so they must not contain
        // quotes or backslashes.
        return new Gson().fromJson("{\"commentId\":\"" + id + "\",\"uid\":\"200001\",\"type\":1,\"text\":\"" + text
                + "\",\"voiceSrc\":\"\",\"voiceDuration\":0,\"humanTime\":\"刚刚\",\"likes\":[],\"god\":false}", JsonObject.class);
    }

    /** A long thread loads its second page; switching the sort order reads the first page again. */
    @Test
    public void commentsLoadMoreAndReloadOnSortChange() throws Exception {
        synchronized (server.state()) {
            // With the comment already there, m1 holds twelve comments, and the list must end up
            // showing all twelve.
            for (int i = 0; i < 11; i++) {
                moment(0).getAsJsonArray("comments").add(comment("k" + i, "评论" + i));
            }
        }
        MomentDetailActivity activity = open("m1");
        HuaHuoRecyclerView<?> list = activity.findViewById(R.id.recycler);
        StubServerRule.await(() -> list.getItemList().stream().filter(b -> b instanceof Comment).count() == 12);
        synchronized (server.state()) {
            // This comment is added after the list has loaded, so it can only appear if the sort
            // switch fetches the first page again.
            moment(0).getAsJsonArray("comments").add(comment("k11", "最新"));
        }
        activity.findViewById(R.id.second_tab).performClick();
        awaitRow(activity, "最新");
    }
}
