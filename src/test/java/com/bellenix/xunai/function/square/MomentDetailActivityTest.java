/*
 * Drives MomentDetailActivity under Robolectric against the stub server rule, opening moment m1
 * through intent extras and checking both what the screen renders and what a comment post writes
 * back. Every test first logs in through HomeTestSupport, so the activity's requests carry a
 * signed-in user. The server's JSON state is read and edited only inside a block synchronized on
 * that state object, matching every other access to server.state() here.
 */
package com.bellenix.xunai.function.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bellenix.xunai.function.square.bean.Comment;
import com.bellenix.xunai.utils.recyclerview.HuaHuoRecyclerView;
import com.njct.tcthl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bellenix.xunai.function.home.HomeTestSupport;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class MomentDetailActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() {
        HomeTestSupport.login(server);
    }

    /** A moment whose author's account is gone comes without author info, and still shows its text. */
    @Test
    public void aMomentWithoutItsAuthorShowsItsText() throws Exception {
        // The uid is changed before the activity is built, so the activity's very first load
        // already sees the changed author id.
        synchronized (server.state()) {
            server.state().getAsJsonObject("space").getAsJsonArray("moments").get(0).getAsJsonObject().addProperty("uid", "299999");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class)
                .putExtra("INTENT_MOMENT_ID", "m1").putExtra("INTENT_COMMENT_ID", "");
        MomentDetailActivity activity = Robolectric.buildActivity(MomentDetailActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.tv_content);
        // Loading runs asynchronously, so the test waits until the text begins with the topic tag
        // and only then compares the full string.
        StubServerRule.await(() -> content.getText().toString().startsWith("#周末去哪儿#"));
        assertEquals("#周末去哪儿# 外滩的夜景真不错", content.getText().toString());
    }

    /** A row opens 阿杰's moment m1 with its comment; blank text is refused, a text comment is posted and listed. */
    @Test
    public void loadsMomentAndPostsATextComment() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class)
                .putExtra("INTENT_MOMENT_ID", "m1").putExtra("INTENT_COMMENT_ID", "");
        MomentDetailActivity activity = Robolectric.buildActivity(MomentDetailActivity.class, intent).setup().get();
        HuaHuoRecyclerView<?> list = activity.findViewById(R.id.recycler);
        // A Comment bean in the list shows that both the moment and its existing comment have
        // arrived, so the header views are filled by then.
        StubServerRule.await(() -> list.getItemList().stream().anyMatch(b -> b instanceof Comment));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_like_count)).getText().toString());
        assertEquals("阿杰", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_like_count)).getText().toString());

        EditText input = activity.findViewById(R.id.etText);
        // Input made only of spaces counts as blank: sending it must raise the empty-content toast
        // instead of posting.
        input.setText("  ");
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals(activity.getString(R.string.content_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        input.setText("真好看");
        activity.findViewById(R.id.tv_send).performClick();
        // The cleared input is the sign that the post came back successfully; after that the new
        // comment must be in the list, with its text read through getVoiceText.
        StubServerRule.await(() -> input.getText().length() == 0);
        assertTrue(list.getItemList().stream().anyMatch(b -> b instanceof Comment
                && "真好看".equals(((Comment) b).getCommentInfo().getVoiceText())));
        // Two comments on the server: the one the moment already had, plus the one just posted.
        synchronized (server.state()) {
            assertEquals(2, server.state().getAsJsonObject("space").getAsJsonArray("moments").get(0)
                    .getAsJsonObject().getAsJsonArray("comments").size());
        }
    }
}
