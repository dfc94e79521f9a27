/*
 * Drives AppInteractedConvViewModel against the stub server and the in-memory IM cloud, and checks
 * that the conversation list keeps only some of the peers the IM side knows about. Each test seeds
 * the stub server's JSON state first. It then sets up the app context, the account for uid 100001
 * and the IM login for that uid, delivers messages, and only then builds the view model. Loading
 * is asynchronous, so every check polls the view state with StubServerRule.await before reading
 * it. The second test also pages with loadMoreConversation and merges remarks through
 * updateConvInfos.
 */
package com.bellenix.xunai.function.im.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.im.conv.ConversationItem;
import com.bellenix.xunai.function.im.storage.common.conv.Classifications;
import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.LocalImCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import account.AccountManager;
import app.core.AppContextHolder;
import imclient.IMClient;
import imclient.UserSigGenerator;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class AppInteractedConvViewModelTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void listsOnlyTheConversationsOfInteractedUsers() throws Exception {
        // The stub server's state is a single shared JSON object, so it is changed only while
        // holding its monitor. The token "t1" given to the first seeded user matches the token in
        // the account info set below.
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "t1");
        }
        AppContextHolder.Companion.initialize(RuntimeEnvironment.getApplication(), 0);
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        IMClient.Companion.getInstance().login("100001", UserSigGenerator.INSTANCE.genTestUserSig("100001"));
        // Two peers write to the signed-in user, yet the test expects only one row, for 200001.
        // The view model must drop the conversation with 300001 rather than list everything the IM
        // side holds.
        LocalImCloud.get().sendText("200001", "100001", "hi");
        LocalImCloud.get().sendText("300001", "100001", "hello");

        AppInteractedConvViewModel viewModel = new AppInteractedConvViewModel();
        // refresh(true) returns before the rows arrive. The await polls until at least one row is
        // present; reading earlier could see the empty initial list.
        viewModel.refresh(true);
        StubServerRule.await(() -> !viewModel.getViewState().getValue().getConversations().isEmpty());

        List<ConversationItem> rows = viewModel.getViewState().getValue().getConversations();
        assertEquals(1, rows.size());
        assertEquals("200001", rows.get(0).getTargetId());
        // An unread message from the kept peer must also raise the unread flag.
        assertTrue(viewModel.getUnreadLiveData().getValue());
    }

    @Test
    public void aSecondPageAddsItsRowsWhichKeepTheirGreetingDeadlineAndRemark() throws Exception {
        // 600 000 ms puts the greeting deadline ten minutes ahead, so it is still in the future
        // when the row is checked and getRemainingMillis stays positive.
        long deadline = System.currentTimeMillis() + 600_000;
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "t1");
            JsonObject conv = server.state().getAsJsonObject("conv");
            // A page size of 1 splits the two peers, 200001 and the 200002 added here, over two
            // pages. The first refresh therefore yields exactly one row, and loadMoreConversation
            // yields the second.
            conv.addProperty("interactedPageSize", 1);
            conv.getAsJsonObject("interacted").getAsJsonArray("100001").add("200002");
        }
        AppContextHolder.Companion.initialize(RuntimeEnvironment.getApplication(), 0);
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        IMClient.Companion.getInstance().login("100001", UserSigGenerator.INSTANCE.genTestUserSig("100001"));
        // The extra argument is JSON attached to the message. The row for 200001 must take its
        // deadline from receiverData.accost.effectiveTime.
        LocalImCloud.get().sendText("200001", "100001", "hi", "{\"receiverData\":{\"accost\":{\"effectiveTime\":" + deadline + "}}}");
        LocalImCloud.get().sendText("200002", "100001", "hello");

        AppInteractedConvViewModel viewModel = new AppInteractedConvViewModel();
        viewModel.refresh(true);
        // Waiting for exactly one row before loadMoreConversation makes the second await show that
        // the next page appended a row, not that the first page arrived late.
        StubServerRule.await(() -> viewModel.getViewState().getValue().getConversations().size() == 1);
        viewModel.loadMoreConversation();
        StubServerRule.await(() -> viewModel.getViewState().getValue().getConversations().size() == 2);

        // Rows are found by target id, as the test fixes no order for the merged pages.
        ConversationItem first = viewModel.getViewState().getValue().getConversations().stream()
                .filter(row -> "200001".equals(row.getTargetId())).findFirst().get();
        assertEquals(deadline, first.getDeadline());
        assertTrue(first.getRemainingMillis() > 0);
        // The ConvInfo carries only a remark for 200001, with its other fields null or zero. The
        // remark is read without waiting, so the view state must change at once.
        viewModel.updateConvInfos(java.util.Collections.singletonList(new ConvInfo("200001", "阿杰哥",
                new Classifications(null, 0, 0L, 0L), new ConvInfo.OnlineAndIntimacy(null, null, 0L, null), null, 0, null)));
        assertEquals("阿杰哥", viewModel.getViewState().getValue().getConversations().stream()
                .filter(row -> "200001".equals(row.getTargetId())).findFirst().get().getRemarkName());
    }
}
