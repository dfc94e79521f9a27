/*
 * Gives typed access to one report entry's fifteen child views, from the status icon and texts to
 * the evidence grid and action buttons. bind resolves each id in a fixed order and stops at the
 * first absent one. Only after all fifteen succeed does the private constructor run, so a built
 * instance has no null field. inflate inflates detached, attaches by hand when asked and ends in
 * bind, so inflating and wrapping an existing view behave alike.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.njct.tcthl.R;

/**
 * 举报列表项 item_report_detail
 */
public final class ItemReportDetailBinding implements ViewBinding {

    /**
     * bind casts the passed view to this type, so the layout's outermost element must be a
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView actionButton;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView detailsText;

    /**
     * Required separately from evidenceText; bind fails if either one is absent.
     */
    @NonNull
    public final LinearLayout evidenceLayout;

    @NonNull
    public final TextView evidenceText;

    /**
     * This is android.widget.GridLayout, so the layout must use that widget rather than another
     * grid class, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final GridLayout imageContainer;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final TextView moreButton;

    @NonNull
    public final TextView reportTimeText;

    @NonNull
    public final TextView reportTypeText;

    @NonNull
    public final TextView resultText;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final TextView userButton;

    @NonNull
    public final TextView userLabel;

    @NonNull
    public final TextView userNameText;

    /**
     * Private, so instances exist only after bind has found every view.
     */
    private ItemReportDetailBinding(@NonNull LinearLayout root,
            @NonNull TextView actionButton,
            @NonNull TextView cancelButton,
            @NonNull TextView detailsText,
            @NonNull LinearLayout evidenceLayout,
            @NonNull TextView evidenceText,
            @NonNull GridLayout imageContainer,
            @NonNull LinearLayout infoLayout,
            @NonNull TextView moreButton,
            @NonNull TextView reportTimeText,
            @NonNull TextView reportTypeText,
            @NonNull TextView resultText,
            @NonNull ImageView statusIcon,
            @NonNull TextView userButton,
            @NonNull TextView userLabel,
            @NonNull TextView userNameText) {
        this.root = root;
        this.actionButton = actionButton;
        this.cancelButton = cancelButton;
        this.detailsText = detailsText;
        this.evidenceLayout = evidenceLayout;
        this.evidenceText = evidenceText;
        this.imageContainer = imageContainer;
        this.infoLayout = infoLayout;
        this.moreButton = moreButton;
        this.reportTimeText = reportTimeText;
        this.reportTypeText = reportTypeText;
        this.resultText = resultText;
        this.statusIcon = statusIcon;
        this.userButton = userButton;
        this.userLabel = userLabel;
        this.userNameText = userNameText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemReportDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root's layout params unresolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemReportDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false; addView below attaches instead and needs parent non-null
        // whenever attachToParent is true.
        View view = inflater.inflate(R.layout.item_report_detail, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemReportDetailBinding bind(@NonNull View view) {
        int id;
        // A failed lookup breaks out with id still naming the view that was not found. The lines
        // after this block run only on failure.
        missingId:
        {
            // Order matters for the message: if action_button and more_button are both absent,
            // only action_button is reported.
            id = R.id.action_button;
            // findChildViewById searches the children of view, so the root's own id never matches
            // here.
            TextView actionButton = ViewBindings.findChildViewById(view, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            TextView cancelButton = ViewBindings.findChildViewById(view, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.details_text;
            TextView detailsText = ViewBindings.findChildViewById(view, id);
            if (detailsText == null) {
                break missingId;
            }

            id = R.id.evidence_layout;
            LinearLayout evidenceLayout = ViewBindings.findChildViewById(view, id);
            if (evidenceLayout == null) {
                break missingId;
            }

            id = R.id.evidence_text;
            TextView evidenceText = ViewBindings.findChildViewById(view, id);
            if (evidenceText == null) {
                break missingId;
            }

            id = R.id.image_container;
            // The grid's own children are not bound; only the container is resolved.
            GridLayout imageContainer = ViewBindings.findChildViewById(view, id);
            if (imageContainer == null) {
                break missingId;
            }

            id = R.id.info_layout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(view, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.more_button;
            TextView moreButton = ViewBindings.findChildViewById(view, id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.report_time_text;
            TextView reportTimeText = ViewBindings.findChildViewById(view, id);
            if (reportTimeText == null) {
                break missingId;
            }

            id = R.id.report_type_text;
            TextView reportTypeText = ViewBindings.findChildViewById(view, id);
            if (reportTypeText == null) {
                break missingId;
            }

            id = R.id.result_text;
            TextView resultText = ViewBindings.findChildViewById(view, id);
            if (resultText == null) {
                break missingId;
            }

            id = R.id.status_icon;
            // The one ImageView among the lookups; a different widget type under status_icon
            // throws ClassCastException at this assignment.
            ImageView statusIcon = ViewBindings.findChildViewById(view, id);
            if (statusIcon == null) {
                break missingId;
            }

            id = R.id.user_button;
            TextView userButton = ViewBindings.findChildViewById(view, id);
            if (userButton == null) {
                break missingId;
            }

            id = R.id.user_label;
            TextView userLabel = ViewBindings.findChildViewById(view, id);
            if (userLabel == null) {
                break missingId;
            }

            id = R.id.user_name_text;
            TextView userNameText = ViewBindings.findChildViewById(view, id);
            if (userNameText == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a LinearLayout shows up as a
            // ClassCastException only when all ids were found.
            return new ItemReportDetailBinding((LinearLayout) view, actionButton, cancelButton, detailsText, evidenceLayout, evidenceText, imageContainer, infoLayout, moreButton, reportTimeText, reportTypeText, resultText, statusIcon, userButton, userLabel, userNameText);
        }
        // getResourceName turns the numeric id back into its name; it throws
        // Resources.NotFoundException for an id these resources do not know.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
