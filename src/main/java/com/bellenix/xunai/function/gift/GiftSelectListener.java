/*
 * The panel implements this; view is null when GiftsAdapter.select picks the gift from code.
 */
package com.bellenix.xunai.function.gift;

import android.view.View;

import com.bellenix.xunai.function.gift.bean.Gift;

/** A gift was picked in the panel (from the bag or not), with or without its help tip. */
public interface GiftSelectListener {
    void onGiftSelected(View view, Gift gift, boolean isBackpack, boolean showHelp);
}
