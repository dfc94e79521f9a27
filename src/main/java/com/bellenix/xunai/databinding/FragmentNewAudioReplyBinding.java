/*
 * Gives typed access to the audio reply panel: the included references layout, wrapped in its own
 * binding, and the custom recorder view. bind finds the include's root by id and passes it to
 * LayoutNewAudioReplyReferencesBinding.bind. That class's checks therefore run before the recorder
 * is looked up, and any failure inside the include is raised from there. Only the three-argument
 * inflate is offered.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bellenix.xunai.view.VoiceRecordView;
import com.njct.tcthl.R;

/**
 * 语音回复面板 fragment_new_audio_reply: the reference text (an include) above the recorder.
 */
public final class FragmentNewAudioReplyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The nested binding's views are reached through this object, not as fields of this class.
     */
    @NonNull
    public final LayoutNewAudioReplyReferencesBinding layoutReferences;

    @NonNull
    public final VoiceRecordView recordView;

    private FragmentNewAudioReplyBinding(@NonNull LinearLayout rootView,
                                         @NonNull LayoutNewAudioReplyReferencesBinding layoutReferences,
                                         @NonNull VoiceRecordView recordView) {
        this.rootView = rootView;
        this.layoutReferences = layoutReferences;
        this.recordView = recordView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewAudioReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Inflated detached; when attachToParent is true the view is added by hand, so parent must
        // then be non-null.
        View view = inflater.inflate(R.layout.fragment_new_audio_reply, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentNewAudioReplyBinding bind(@NonNull View view) {
        int id;
        missingId:
        {
            id = R.id.layout_references;
            // Looked up as a plain View; checking its type is left to the nested binding's bind.
            View layoutReferences = ViewBindings.findChildViewById(view, id);
            if (layoutReferences == null) {
                break missingId;
            }
            LayoutNewAudioReplyReferencesBinding binding_layoutReferences =
                    LayoutNewAudioReplyReferencesBinding.bind(layoutReferences);
            // Reached only after the nested binding was built; a missing record_view still reports
            // its own id below.
            id = R.id.record_view;
            VoiceRecordView recordView = ViewBindings.findChildViewById(view, id);
            if (recordView == null) {
                break missingId;
            }
            return new FragmentNewAudioReplyBinding((LinearLayout) view, binding_layoutReferences, recordView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
