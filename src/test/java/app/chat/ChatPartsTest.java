/*
 * Robolectric tests for small chat-screen parts, each checked on its own: the quick-reply adapter
 * inside a real RecyclerView, the picture-result contract, a chat row's relation state, the
 * entrance view and its copy dialog, the tips dialog, and a chat page sending text. Work posted to
 * the main looper is run by idling it before results are read.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.im.chat.interactions.ImageResultContract;
import com.bellenix.xunai.function.im.chat.quickreply.IMQuickReplyAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import message.ChatMessage;

import stubserver.CleanStart;

/** Small parts of the chat screen: quick-reply cells, the picture result, the row state, the WeChat views. */
@RunWith(RobolectricTestRunner.class)
public class ChatPartsTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void quickReplyCellReportsItsText() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> clicked = new ArrayList<>();
        // The click callback is a Kotlin function of position and text, so from Java it must
        // return Unit. Each click is recorded as position, colon, text.
        IMQuickReplyAdapter adapter = new IMQuickReplyAdapter((position, text) -> {
            clicked.add(position + ":" + text);
            return kotlin.Unit.INSTANCE;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 800));
        adapter.setItems(Arrays.asList("你好", "在吗"));
        // Measuring and laying out by hand makes the RecyclerView create and bind its rows now;
        // otherwise findViewHolderForAdapterPosition would return null.
        list.measure(400, 800);
        list.layout(0, 0, 400, 800);
        android.view.View cell = list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.njct.tcthl.R.id.tv_content);
        assertTrue(cell.isEnabled());
        cell.performClick();
        assertEquals(Arrays.asList("1:在吗"), clicked);

        // The list is laid out again before the row is read, so the disabled state is checked
        // after a fresh layout pass.
        adapter.setEnabled(false);
        list.measure(400, 800);
        list.layout(0, 0, 400, 800);
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.njct.tcthl.R.id.tv_content).isEnabled());
    }

    @Test
    public void pickedPicturesArriveAsPaths() {
        // The contract splits the comma-separated image_path extra into a list of paths. A
        // cancelled result yields null even when the extra is present.
        ImageResultContract contract = new ImageResultContract();
        Intent data = new Intent().putExtra("image_path", "/a.jpg,/b.jpg");
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), contract.parseResult(Activity.RESULT_OK, data));
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, data));
    }

    @Test
    public void relationChangeDropsThePendingName() {
        // Updating the relation with a fresh message clears any pending name and leaves the follow
        // state false.
        ChatRelationState row = new ChatRelationState(new ChatMessage());
        row.setPendingName("3");
        row.updateRelation(new ChatMessage());
        assertNull(row.getPendingName());
        assertFalse(row.getFollowState().getValue());
    }

    @Test
    public void weChatAccountIsCopied() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A null account and a given account each produce their own fixed label, and both are
        // checked before any dialog is opened.
        assertEquals("未填写", WeChatEntranceHelper.INSTANCE.createEntranceView(activity, null).tvWechat.getText().toString());
        assertEquals("查看微信", WeChatEntranceHelper.INSTANCE.createEntranceView(activity, "wx_abc").tvWechat.getText().toString());
        WeChatEntranceHelper.INSTANCE.showWeChatDialog(activity, "wx_abc");
        // Idling lets the dialog's posted show run before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(com.njct.tcthl.R.id.layout_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx_abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatTipsConfirmRunsTheCallback() {
        account.AccountManager.getInstance().setAccountInfo(new com.google.gson.Gson().fromJson(
                "{\"uid\":\"200001\",\"token\":\"t\"}", com.bellenix.xunai.function.account.bean.AccountInfo.class));
        Activity activity = Robolectric.setupActivity(Activity.class);
        boolean[] confirmed = {false};
        // The third argument is shown with a degree sign appended, so 12 becomes 12℃. The callback
        // sets its flag through a one-element array because a Java lambda cannot assign a captured
        // local.
        WeChatTipsDialog dialog = new WeChatTipsDialog(activity, null, "12", () -> {
            confirmed[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        dialog.show();
        assertEquals("12℃", ((android.widget.TextView) dialog.findViewById(com.njct.tcthl.R.id.tv_degree)).getText().toString());
        dialog.findViewById(com.njct.tcthl.R.id.tv_confirm).performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chatPageSendsTheTypedText() {
        // The chat page needs the context holder and a logged-in IM client before it starts;
        // idling lets the login finish.
        app.core.AppContextHolder.Companion.initialize(org.robolectric.RuntimeEnvironment.getApplication(), 0);
        imclient.IMClient.Companion.getInstance().login("cp_a", imclient.UserSigGenerator.INSTANCE.genTestUserSig("cp_a"));
        shadowOf(Looper.getMainLooper()).idle();
        // ChatInputInfo carries the peer id and display name into the page through the param
        // extra.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.bellenix.xunai.imui.ui.test.ChatActivity.class)
                .putExtra("param", new com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo("cp_b", "B"));
        Activity page = Robolectric.buildActivity(com.bellenix.xunai.imui.ui.test.ChatActivity.class, intent).setup().get();
        ((android.widget.EditText) page.findViewById(com.njct.tcthl.R.id.imui_chat_input)).setText("在吗");
        page.findViewById(com.njct.tcthl.R.id.imui_chat_send).performClick();
        // Idling after the send delivers the message, so the list holds exactly one row ending
        // with the sender prefix and the typed text.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup list = page.findViewById(com.njct.tcthl.R.id.imui_chat_list);
        assertEquals(1, list.getChildCount());
        assertTrue(((android.widget.TextView) list.getChildAt(0)).getText().toString().endsWith("我: 在吗"));
    }
}
