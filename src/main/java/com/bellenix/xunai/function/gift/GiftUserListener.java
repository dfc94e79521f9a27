/*
 * Connects taps in GiftUserAdapter to a GiftsDialogFragment's selectedUsers, holding the fragment
 * only weakly so a closed panel is not kept alive.
 */
package com.bellenix.xunai.function.gift;

import com.bellenix.xunai.function.account.bean.UserInfo;
import com.bellenix.xunai.function.gift.adapter.GiftUserAdapter;

import java.lang.ref.WeakReference;

/** Keeps the panel's picked gift targets in step with the users ticked in its user list. */
public class GiftUserListener implements GiftUserAdapter.OnUserSelectListener {
    private final WeakReference<GiftsDialogFragment> fragmentRef;

    public GiftUserListener(GiftsDialogFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onUserSelected(UserInfo user, boolean selected) {
        GiftsDialogFragment fragment = fragmentRef.get();
        // Once the fragment has been collected, taps are ignored.
        if (fragment == null) {
            return;
        }
        // Removing before adding keeps a user in selectedUsers only once after repeated ticks, and
        // an untick takes it out.
        fragment.selectedUsers.remove(user);
        if (selected) {
            fragment.selectedUsers.add(user);
        }
    }
}
