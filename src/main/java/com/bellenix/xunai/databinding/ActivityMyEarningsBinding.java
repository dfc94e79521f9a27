/*
 * Collects the earnings screen's views, each found once by id in the constructor. These are a
 * service-point text, a level row, an embedded WebView, a score split into total, withdrawable and
 * frozen, and a block of today's statistics. The class takes no variables and tracks no fields, so
 * every binding callback is a no-op. All values are written by the screen through the public
 * fields.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;

/**
 * 我的收益 activity_my_earnings: level row, week reward page, points and today's figures; no variables.
 */
public class ActivityMyEarningsBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvServicePoint;

    /**
     * Declared as a plain View, so without a cast only View methods such as click listeners and
     * visibility are reachable.
     */
    @NonNull
    public final View rlLevel;

    @NonNull
    public final TextView tvLevel;

    /**
     * Only located here; this class applies no settings, client or URL to it.
     */
    @NonNull
    public final WebView webView;

    @NonNull
    public final TextView tvTotalScore;

    @NonNull
    public final TextView tvWithdrawScore;

    @NonNull
    public final TextView tvFrozenScore;

    /**
     * Like rlLevel, withdrawScoreTip and layoutDayData are typed View rather than a specific
     * widget.
     */
    @NonNull
    public final View withdrawScoreTip;

    @NonNull
    public final View layoutDayData;

    @NonNull
    public final TextView tvDayData;

    @NonNull
    public final TextView tvTodayIncome;

    /**
     * The statistics texts from here down are independent TextViews; nothing in this class formats
     * or fills them.
     */
    @NonNull
    public final TextView tvActiveAccostCount;

    @NonNull
    public final TextView tvOnlineTime;

    @NonNull
    public final TextView tvPushCount;

    @NonNull
    public final TextView tvReplyRate;

    @NonNull
    public final TextView tvVideoConnectRate;

    @NonNull
    public final TextView tvVideoAvgTime;

    public ActivityMyEarningsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passing 0 local fields means the base class sets up no observers, matching the
        // always-false onFieldChange.
        super(bindingComponent, root, 0);
        this.tvServicePoint = root.findViewById(R.id.tv_service_point);
        this.rlLevel = root.findViewById(R.id.rl_level);
        this.tvLevel = root.findViewById(R.id.tv_level);
        this.webView = root.findViewById(R.id.web_view);
        this.tvTotalScore = root.findViewById(R.id.tv_total_score);
        this.tvWithdrawScore = root.findViewById(R.id.tv_withdraw_score);
        this.tvFrozenScore = root.findViewById(R.id.tv_frozen_score);
        this.withdrawScoreTip = root.findViewById(R.id.withdraw_score_tip);
        this.layoutDayData = root.findViewById(R.id.layout_day_data);
        this.tvDayData = root.findViewById(R.id.tv_day_data);
        this.tvTodayIncome = root.findViewById(R.id.tv_today_income);
        this.tvActiveAccostCount = root.findViewById(R.id.tv_active_accost_count);
        this.tvOnlineTime = root.findViewById(R.id.tv_online_time);
        this.tvPushCount = root.findViewById(R.id.tv_push_count);
        this.tvReplyRate = root.findViewById(R.id.tv_reply_rate);
        this.tvVideoConnectRate = root.findViewById(R.id.tv_video_connect_rate);
        this.tvVideoAvgTime = root.findViewById(R.id.tv_video_avg_time);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted, so generic setVariable callers get false back.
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
