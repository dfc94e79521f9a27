/*
 * Variant of the voice control that uses its own layout and shows a delete layout only in the
 * deleted state, through the setDelete hook.
 */
package com.bellenix.xunai.function.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.njct.tcthl.R;

public class ReplyMiniInteraction extends ReplyMini {

    /**
     * Must stay without an initializer. initViews assigns it during the superclass constructor,
     * and an initializer would run afterwards and overwrite it with null.
     */
    private LinearLayout deleteLayout;

    public ReplyMiniInteraction(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyMiniInteraction(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        deleteLayout = findViewById(R.id.ll_delete);
    }

    @Override
    protected void setDelete(boolean isDelete) {
        if(isDelete){
            deleteLayout.setVisibility(VISIBLE);
        }else {
            deleteLayout.setVisibility(GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_voice_mini_interaction;
    }
}
