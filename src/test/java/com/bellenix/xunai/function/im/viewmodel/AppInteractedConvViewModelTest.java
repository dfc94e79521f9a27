package com.bellenix.xunai.function.im.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.im.conv.ConversationItem;
import com.google.gson.Gson;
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
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "t1");
        }
        AppContextHolder.Companion.initialize(RuntimeEnvironment.getApplication(), 0);
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        IMClient.Companion.getInstance().login("100001", UserSigGenerator.INSTANCE.genTestUserSig("100001"));
        LocalImCloud.get().sendText("200001", "100001", "hi");
        LocalImCloud.get().sendText("300001", "100001", "hello");

        AppInteractedConvViewModel viewModel = new AppInteractedConvViewModel();
        viewModel.refresh(true);
        StubServerRule.await(() -> !viewModel.getViewState().getValue().getConversations().isEmpty());

        List<ConversationItem> rows = viewModel.getViewState().getValue().getConversations();
        assertEquals(1, rows.size());
        assertEquals("200001", rows.get(0).getTargetId());
        assertTrue(viewModel.getUnreadLiveData().getValue());
    }
}
