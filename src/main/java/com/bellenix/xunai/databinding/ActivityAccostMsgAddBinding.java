/*
 * A data binding for the accost-message editor that holds four views and binds nothing. Each field
 * is looked up by id under root once, in the constructor, and every binding hook is a no-op.
 * setVariable returns false for any id, hasPendingBindings always reports false, and invalidateAll
 * schedules no rebind.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bellenix.xunai.view.VoiceRecordView;
import com.njct.tcthl.R;

/**
 * 编辑搭讪消息 activity_accost_msg_add: text, picture and voice of a greeting, and the send button; no variables.
 */
public class ActivityAccostMsgAddBinding extends ViewDataBinding {

    @NonNull
    public final EditText accostTxtContent;

    @NonNull
    public final ImageView picMsgImage;

    @NonNull
    public final VoiceRecordView mediaUploadView;

    @NonNull
    public final TextView sendBtn;

    public ActivityAccostMsgAddBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A local field count of 0 matches onFieldChange, which observes nothing.
        super(bindingComponent, root, 0);
        // findViewById searches the whole tree under root, so these views may sit at any depth; an
        // id that is not found leaves its field null.
        this.accostTxtContent = root.findViewById(R.id.accost_txt_content);
        this.picMsgImage = root.findViewById(R.id.pic_msg_image);
        this.mediaUploadView = root.findViewById(R.id.media_upload_view);
        this.sendBtn = root.findViewById(R.id.send_btn);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
