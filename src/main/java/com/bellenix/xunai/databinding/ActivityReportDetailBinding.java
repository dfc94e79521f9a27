/*
 * Holds typed references to the report detail screen's views, with a ScrollView at the root. An
 * instance comes from bind, either called directly on a view the caller already has or reached
 * through inflate, which reads the layout first. bind looks up twelve child ids in a fixed order
 * and stops at the first one that is absent, throwing with that id's resource name. Only when all
 * twelve are found does it call the private constructor. After binding, the instance just exposes
 * the views and does no further work.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.njct.tcthl.R;

/**
 * 举报详情 activity_report_detail
 */
public final class ActivityReportDetailBinding implements ViewBinding {

    /**
     * The layout's outer view, which getRoot returns. bind casts the passed view to ScrollView, so
     * a root of any other type fails there with ClassCastException.
     */
    @NonNull
    private final ScrollView root;

    @NonNull
    public final TextView btnAppeal;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView btnNolle;

    @NonNull
    public final LinearLayout layoutEvidence;

    @NonNull
    public final LinearLayout llImages;

    @NonNull
    public final TextView tvChatRecord;

    @NonNull
    public final TextView tvDetails;

    @NonNull
    public final TextView tvProcessingResult;

    @NonNull
    public final TextView tvReportAt;

    @NonNull
    public final TextView tvReportType;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvToUser;

    /**
     * Private, so every instance passes through bind, which has already checked that each child
     * argument is non-null.
     */
    private ActivityReportDetailBinding(@NonNull ScrollView root,
            @NonNull TextView btnAppeal,
            @NonNull ImageView btnBack,
            @NonNull TextView btnNolle,
            @NonNull LinearLayout layoutEvidence,
            @NonNull LinearLayout llImages,
            @NonNull TextView tvChatRecord,
            @NonNull TextView tvDetails,
            @NonNull TextView tvProcessingResult,
            @NonNull TextView tvReportAt,
            @NonNull TextView tvReportType,
            @NonNull TextView tvStatus,
            @NonNull TextView tvToUser) {
        this.root = root;
        this.btnAppeal = btnAppeal;
        this.btnBack = btnBack;
        this.btnNolle = btnNolle;
        this.layoutEvidence = layoutEvidence;
        this.llImages = llImages;
        this.tvChatRecord = tvChatRecord;
        this.tvDetails = tvDetails;
        this.tvProcessingResult = tvProcessingResult;
        this.tvReportAt = tvReportAt;
        this.tvReportType = tvReportType;
        this.tvStatus = tvStatus;
        this.tvToUser = tvToUser;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ActivityReportDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no parent layout params, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReportDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false and adds the view by hand. Inflating with true
        // would return the parent instead of the layout's root, so bind would receive the wrong
        // view. When attachToParent is true, a null parent throws NullPointerException at addView.
        View view = inflater.inflate(R.layout.activity_report_detail, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityReportDetailBinding bind(@NonNull View view) {
        // Holds the id of the current lookup, so that after a break the exception can name the
        // view that was absent.
        int id;
        // Each lookup breaks out of this labelled block on null, and falling out of the block
        // reaches the throw. Returning from inside the block is the only way to succeed.
        missingId:
        {
            // findChildViewById searches the view's descendants. The order of the lookups decides
            // which id is reported when several are missing: with both btn_back and tv_status
            // absent, btn_back is named.
            id = R.id.btn_appeal;
            TextView btnAppeal = ViewBindings.findChildViewById(view, id);
            if (btnAppeal == null) {
                break missingId;
            }

            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(view, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_nolle;
            TextView btnNolle = ViewBindings.findChildViewById(view, id);
            if (btnNolle == null) {
                break missingId;
            }

            id = R.id.layout_evidence;
            LinearLayout layoutEvidence = ViewBindings.findChildViewById(view, id);
            if (layoutEvidence == null) {
                break missingId;
            }

            id = R.id.ll_images;
            LinearLayout llImages = ViewBindings.findChildViewById(view, id);
            if (llImages == null) {
                break missingId;
            }

            id = R.id.tv_chat_record;
            TextView tvChatRecord = ViewBindings.findChildViewById(view, id);
            if (tvChatRecord == null) {
                break missingId;
            }

            id = R.id.tv_details;
            TextView tvDetails = ViewBindings.findChildViewById(view, id);
            if (tvDetails == null) {
                break missingId;
            }

            id = R.id.tv_processing_result;
            TextView tvProcessingResult = ViewBindings.findChildViewById(view, id);
            if (tvProcessingResult == null) {
                break missingId;
            }

            id = R.id.tv_report_at;
            TextView tvReportAt = ViewBindings.findChildViewById(view, id);
            if (tvReportAt == null) {
                break missingId;
            }

            id = R.id.tv_report_type;
            TextView tvReportType = ViewBindings.findChildViewById(view, id);
            if (tvReportType == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(view, id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tv_to_user;
            TextView tvToUser = ViewBindings.findChildViewById(view, id);
            if (tvToUser == null) {
                break missingId;
            }

            // Reached only when all twelve lookups returned non-null, so every constructor
            // argument is set.
            return new ActivityReportDetailBinding((ScrollView) view, btnAppeal, btnBack, btnNolle, layoutEvidence, llImages, tvChatRecord, tvDetails, tvProcessingResult, tvReportAt, tvReportType, tvStatus, tvToUser);
        }
        // getResourceName turns the int id into its full resource name for the message. Reusing
        // the label's name for a variable is legal, because labels and locals live in separate
        // namespaces.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
