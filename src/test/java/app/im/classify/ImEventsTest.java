/*
 * Robolectric tests for IM event handling. A custom message is sent through LocalImCloud and read
 * back from the app's event bus, and secretary classification warnings are folded into
 * ConvRepository. The TV-message handler posts to the default greenrobot bus, InfoDialogPresenter
 * shows and replaces dialogs, and IntentActionHolder decodes a pushed action once. Every test
 * starts by initialising AppContextHolder with the application, and the main looper is idled after
 * each step that posts work.
 */
package app.im.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Looper;

import app.conv.ConvRepository;
import app.core.AppContextHolder;
import app.intent.IntentActionHolder;
import app.ui.dialog.InfoDialogPresenter;
import com.bellenix.xunai.function.im.messages.Action;
import com.bellenix.xunai.function.im.messages.InfoDialogMessage;
import com.bellenix.xunai.function.im.messages.GiftMessage;
import com.bellenix.xunai.function.im.messages.OnTVMessage;
import com.bellenix.xunai.function.im.model.CloudCustomDataModel;
import com.chaodong.im.message.MessageInfo;
import com.tencent.imsdk.v2.LocalImCloud;

import dispatcher.MessageDispatcher;
import eventbus.EventBus;
import im.event.ImEvents;
import imclient.IMClient;
import imclient.UserSigGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import message.ChatMessage;
import message.ImMessageData;
import model.IMMessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CleanStart;

/** IM events: custom kinds through the IM stand-in, the On TV source, a pushed action. */
@RunWith(RobolectricTestRunner.class)
public class ImEventsTest {
    @Rule
    public CleanStart clean = new CleanStart();

    /**
     * Holds the events this instance receives while registered on the default bus, in arrival
     * order.
     */
    private final List<Object> posted = new ArrayList<>();

    /**
     * Registered only during the TV test, where it records each ImEvents it receives.
     */
    @Subscribe
    public void onEvent(ImEvents event) {
        posted.add(event);
    }

    @Before
    public void start() {
        AppContextHolder.Companion.initialize(RuntimeEnvironment.getApplication(), 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customMessageFromAnotherAccountArrivesAsItsKindWithCloudData() {
        // Logging in as ev_a first means messages addressed to ev_a reach this client; idling lets
        // the login complete.
        IMClient.Companion.getInstance().login("ev_a", UserSigGenerator.INSTANCE.genTestUserSig("ev_a"));
        idle();
        List<ChatMessage> received = new ArrayList<>();
        // Only NewMessage events are collected, and every other event kind is ignored.
        EventBus.INSTANCE.observeMessageEvent(AppContextHolder.Companion.getInstance(), false, event -> {
            if (event instanceof IMMessageEvent.NewMessage) received.addAll(((IMMessageEvent.NewMessage) event).getList());
        });
        LocalImCloud.get().setProfile("ev_b", "小B", "http://127.0.0.1/b.png");
        // The message carries the custom type string, a JSON body and cloud custom data with
        // classification level 20. The receiver parses both, giving data type 5, the sender's
        // profile name, a GiftMessage and a CloudCustomDataModel.
        LocalImCloud.get().sendCustom("ev_b", "ev_a", "HH:GiftMsg", "{\"giftSvga\":\"rose.svga\"}",
                "{\"commonData\":{\"classification\":{\"level\":20}}}");
        idle();
        ChatMessage msg = received.get(0);
        assertEquals(5, msg.getDataType());
        assertEquals("小B", msg.getNickName());
        MessageInfo.Custom custom = (MessageInfo.Custom) msg.getData();
        assertEquals("rose.svga", ((GiftMessage) custom.getMsgContent()).getGiftSvga());
        assertEquals(20, ((CloudCustomDataModel) custom.getExt()).getCommonData().getClassification().getLevel());
    }

    /**
     * Builds a text message from target 1000, the conversation the assertions read back. A
     * non-null level is attached as the cloud custom data classification, and a null level leaves
     * the message without extension data.
     */
    private static ChatMessage secretary(String id, Integer level, boolean read) {
        ChatMessage msg = new ChatMessage();
        msg.setMsgID(id);
        msg.setTargetID("1000");
        msg.setRead(read);
        ImMessageData data = new ImMessageData();
        data.setContent(new MessageInfo.Text("通知"));
        data.setTimestamp(System.currentTimeMillis());
        if (level != null) {
            data.getContent().setExt(new CloudCustomDataModel(
                    new CloudCustomDataModel.Data(null, new CloudCustomDataModel.Classification(level), null), null));
        }
        msg.setMessage(data);
        return msg;
    }

    @Test
    public void secretaryWarningIsStoredUntilAReadMessageClearsIt() {
        // Level 20 is stored, a later unread level 10 does not lower it, and a read message
        // without a level resets it to 0.
        ConvClassificationsHandler.INSTANCE.handleMessage(secretary("w1", 20, false));
        idle();
        assertEquals(20, ConvRepository.INSTANCE.getConvInfo("1000").getClassifications().getLevel());
        ConvClassificationsHandler.INSTANCE.handleMessage(secretary("w2", 10, false));
        idle();
        assertEquals(20, ConvRepository.INSTANCE.getConvInfo("1000").getClassifications().getLevel());
        ConvClassificationsHandler.INSTANCE.handleMessage(secretary("w3", null, true));
        idle();
        assertEquals(0, ConvRepository.INSTANCE.getConvInfo("1000").getClassifications().getLevel());
    }

    @Test
    public void onTvMessageReachesTheBusThroughTheDispatcher() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // The handler is added to the dispatcher and then called directly. The bus must carry the
        // very same message object inside ImEvents.OnTv.
        TvMessageHandler handler = new TvMessageHandler();
        MessageDispatcher.getInstance().addListener(handler);
        OnTVMessage message = new OnTVMessage("7", "七", null, "上电视了");
        handler.onTvMessage(message);
        // Unregistering before the assertion keeps this instance off the bus even if the assertion
        // fails.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        assertSame(message, ((ImEvents.OnTv) posted.get(0)).getMessage());
    }

    /**
     * Collects the text of every TextView under view, depth first, so a dialog's title, body and
     * buttons can be checked without knowing their ids.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void infoDialogShowsItsTextAndButtonsAndReplacesTheOneShowing() {
        Robolectric.setupActivity(AppCompatActivity.class);
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new Action("取消", null));
        actions.add(new Action("去看看", "petard://home"));
        InfoDialogPresenter.INSTANCE.show(new InfoDialogMessage("提示", "你有新的任务", actions));
        Dialog first = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        texts(first.getWindow().getDecorView(), shown);
        assertTrue(shown.containsAll(Arrays.asList("提示", "你有新的任务", "取消", "去看看")));
        // Showing a second message, even one with no actions, dismisses the first dialog and
        // leaves the new one showing.
        InfoDialogPresenter.INSTANCE.show(new InfoDialogMessage("提示", "第二条", null));
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushedActionIsDecodedAndTakenOnce() {
        // The stored action is URL-encoded. takeAction returns it decoded and clears it, so the
        // second take returns null.
        IntentActionHolder.storeIntent(new Intent().putExtra("action", "petard%3A%2F%2Freport%3Fuid%3D9"));
        assertTrue(IntentActionHolder.hasPendingIntent());
        assertEquals("petard://report?uid=9", IntentActionHolder.takeAction());
        assertNull(IntentActionHolder.takeAction());
    }
}
