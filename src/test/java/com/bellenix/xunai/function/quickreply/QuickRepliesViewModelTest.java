/*
 * Drives QuickRepliesViewModel against the stub server. load raises a loading flag and then
 * publishes the groups. checkAddAllowed returns a LiveData saying whether another group may be
 * added. deleteGroup removes a group and updates the list. Lowering the server's maxGroups partway
 * through shows the same check turning restricted with a tip.
 */
package com.bellenix.xunai.function.quickreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.bellenix.xunai.function.quickreply.model.QuickReplyAddCheckModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class QuickRepliesViewModelTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void loadsGroupsDeletesOneAndRestrictsAddingAtTheLimit() throws Exception {
        QuickReplyTestSupport.login(server);
        AppCompatActivity host = QuickReplyTestSupport.host();
        // The factory is called directly, so no ViewModelStore holds this model.
        QuickRepliesViewModel vm = new QuickRepliesViewModel.ViewModelFactory(0).create(QuickRepliesViewModel.class);

        vm.load(host);
        // Loading is already true when load returns, before the answer arrives. It must be false
        // once the two seeded groups are published.
        assertTrue(vm.getLoading().getValue());
        StubServerRule.await(() -> vm.getGroups().getValue() != null);
        assertEquals(2, vm.getGroups().getValue().size());
        assertFalse(vm.getLoading().getValue());

        LiveData<QuickReplyAddCheckModel> allowed = vm.checkAddAllowed(host);
        StubServerRule.await(() -> allowed.getValue() != null);
        assertFalse(allowed.getValue().isRestricted());

        // Deleting the second group leaves one, whose name must be the first seeded group's.
        vm.deleteGroup(host, vm.getGroups().getValue().get(1));
        StubServerRule.await(() -> vm.getGroups().getValue().size() == 1);
        assertEquals("日常问候", vm.getGroups().getValue().get(0).getGroupName());

        synchronized (server.state()) {
            // With one group left and maxGroups set to 1, the next check must be restricted, and
            // its tip names the limit 1.
            server.state().getAsJsonObject("quickReply").addProperty("maxGroups", 1);
        }
        LiveData<QuickReplyAddCheckModel> full = vm.checkAddAllowed(host);
        StubServerRule.await(() -> full.getValue() != null);
        assertTrue(full.getValue().isRestricted());
        assertEquals("最多只能添加1组快捷回复", full.getValue().getTips());
    }
}
