/*
 * render is the only place that styles the title from isSelected. It runs in the constructor and
 * on every setSelected, so size, weight and colour always match the selection.
 */
package com.bellenix.xunai.view.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A tab title of the top pagers: larger and bold while its tab is selected. */
public class CommLTab extends AppCompatTextView {
    public CommLTab(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        render();
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        render();
    }

    private void render() {
        // Sizes are in sp, 20 when selected against 16, so the title also follows the user's font
        // scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected() ? 20 : 16);
        setTypeface(null, isSelected() ? Typeface.BOLD : Typeface.NORMAL);
        setTextColor(isSelected() ? 0xFF222222 : 0xFF888888);
    }
}
