/*
 * Gives typed access to the invite-detail screen's views: a header area, invite and charge profit
 * rows for several periods, friend activity, record counters, and a ranking tab strip with its
 * pager. A caller either inflates the layout through inflate or wraps an existing tree through
 * bind. Both paths end in the private constructor, which resolves every view by id once and keeps
 * it in a final field. getRoot hands back the RelativeLayout for setContentView or for adding to a
 * parent. There is no expression binding or change tracking, so callers set text and listeners on
 * the fields themselves.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bellenix.xunai.view.tab.PagerSlidingTabStrip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.njct.tcthl.R;

/**
 * activity_invite_detail
 */
public final class ActivityInviteDetailBinding implements ViewBinding {

    /**
     * The layout's top view; bind casts the inflated view to RelativeLayout, so the layout's root
     * must be one.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final View headerBackground;

    @NonNull
    public final LinearLayout titleBar;

    @NonNull
    public final TextView refreshButton;

    @NonNull
    public final View focusHolder;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final TextView promotionLevel;

    @NonNull
    public final TextView totalInviteScore;

    @NonNull
    public final TextView onGiftTip;

    @NonNull
    public final LinearLayout invitePersonLayout;

    @NonNull
    public final TextView invitePersonCurrent;

    @NonNull
    public final TextView invitePersonTotal;

    @NonNull
    public final TextView profitHelp;

    /**
     * Today, yesterday, this week and this month each repeat the same trio: a LinearLayout
     * container plus a score TextView and a number TextView, looked up by parallel ids.
     */
    @NonNull
    public final LinearLayout inviteProfitToday;

    @NonNull
    public final TextView todayInviteScore;

    @NonNull
    public final TextView todayInviteNumber;

    @NonNull
    public final LinearLayout inviteProfitYesterday;

    @NonNull
    public final TextView yesterdayInviteScore;

    @NonNull
    public final TextView yesterdayInviteNumber;

    @NonNull
    public final LinearLayout inviteProfitThisWeek;

    @NonNull
    public final TextView thisWeekInviteScore;

    @NonNull
    public final TextView thisWeekInviteNumber;

    @NonNull
    public final LinearLayout inviteProfitThisMonth;

    @NonNull
    public final TextView thisMonthInviteScore;

    @NonNull
    public final TextView thisMonthInviteNumber;

    /**
     * The charge section follows the same container-plus-two-texts pattern, for today, this month
     * and last month.
     */
    @NonNull
    public final TextView chargeHelp;

    @NonNull
    public final LinearLayout chargeProfitToday;

    @NonNull
    public final TextView todayChargeScore;

    @NonNull
    public final TextView todayChargeNumber;

    @NonNull
    public final LinearLayout chargeProfitThisMonth;

    @NonNull
    public final TextView thisMonthChargeScore;

    @NonNull
    public final TextView thisMonthChargeNumber;

    @NonNull
    public final LinearLayout chargeProfitLastMonth;

    @NonNull
    public final TextView lastMonthChargeScore;

    @NonNull
    public final TextView lastMonthChargeNumber;

    @NonNull
    public final LinearLayout friendActive;

    @NonNull
    public final TextView inviteFriendNumber;

    @NonNull
    public final LinearLayout friendActiveTab;

    @NonNull
    public final TextView thisMonthAddInviteNumber;

    @NonNull
    public final TextView bindInviter;

    @NonNull
    public final TextView realPersonAuth;

    /**
     * The complaint, punishment and risk rows each pair a LinearLayout container with a count
     * TextView.
     */
    @NonNull
    public final LinearLayout complaintRecords;

    @NonNull
    public final TextView complaintCount;

    @NonNull
    public final LinearLayout punishRecords;

    @NonNull
    public final TextView punishCount;

    @NonNull
    public final LinearLayout riskWarning;

    @NonNull
    public final TextView riskCount;

    /**
     * These are only looked up here; nothing in this class attaches the strip to the pager or sets
     * an adapter.
     */
    @NonNull
    public final PagerSlidingTabStrip rankTabStrip;

    @NonNull
    public final ViewPager rankViewPager;

    /**
     * Runs findViewById against the given root once per field, which is 48 separate searches.
     * Build the binding once per inflated layout and reuse it rather than calling bind repeatedly.
     */
    private ActivityInviteDetailBinding(@NonNull RelativeLayout root) {
        this.root = root;
        headerBackground = root.findViewById(R.id.header_background);
        titleBar = root.findViewById(R.id.title_bar);
        refreshButton = root.findViewById(R.id.refresh_button);
        focusHolder = root.findViewById(R.id.focus_holder);
        header = root.findViewById(R.id.header);
        promotionLevel = root.findViewById(R.id.promotion_level);
        totalInviteScore = root.findViewById(R.id.total_invite_score);
        onGiftTip = root.findViewById(R.id.on_gift_tip);
        invitePersonLayout = root.findViewById(R.id.invite_person_layout);
        invitePersonCurrent = root.findViewById(R.id.invite_person_current);
        invitePersonTotal = root.findViewById(R.id.invite_person_total);
        profitHelp = root.findViewById(R.id.profit_help);
        inviteProfitToday = root.findViewById(R.id.invite_profit_today);
        todayInviteScore = root.findViewById(R.id.today_invite_score);
        todayInviteNumber = root.findViewById(R.id.today_invite_number);
        inviteProfitYesterday = root.findViewById(R.id.invite_profit_yesterday);
        yesterdayInviteScore = root.findViewById(R.id.yesterday_invite_score);
        yesterdayInviteNumber = root.findViewById(R.id.yesterday_invite_number);
        inviteProfitThisWeek = root.findViewById(R.id.invite_profit_this_week);
        thisWeekInviteScore = root.findViewById(R.id.this_week_invite_score);
        thisWeekInviteNumber = root.findViewById(R.id.this_week_invite_number);
        inviteProfitThisMonth = root.findViewById(R.id.invite_profit_this_month);
        thisMonthInviteScore = root.findViewById(R.id.this_month_invite_score);
        thisMonthInviteNumber = root.findViewById(R.id.this_month_invite_number);
        chargeHelp = root.findViewById(R.id.charge_help);
        chargeProfitToday = root.findViewById(R.id.charge_profit_today);
        todayChargeScore = root.findViewById(R.id.today_charge_score);
        todayChargeNumber = root.findViewById(R.id.today_charge_number);
        chargeProfitThisMonth = root.findViewById(R.id.charge_profit_this_month);
        thisMonthChargeScore = root.findViewById(R.id.this_month_charge_score);
        thisMonthChargeNumber = root.findViewById(R.id.this_month_charge_number);
        chargeProfitLastMonth = root.findViewById(R.id.charge_profit_last_month);
        lastMonthChargeScore = root.findViewById(R.id.last_month_charge_score);
        lastMonthChargeNumber = root.findViewById(R.id.last_month_charge_number);
        friendActive = root.findViewById(R.id.friend_active);
        inviteFriendNumber = root.findViewById(R.id.invite_friend_number);
        friendActiveTab = root.findViewById(R.id.friend_active_tab);
        thisMonthAddInviteNumber = root.findViewById(R.id.this_month_add_invite_number);
        bindInviter = root.findViewById(R.id.bind_inviter);
        realPersonAuth = root.findViewById(R.id.real_person_auth);
        complaintRecords = root.findViewById(R.id.complaint_records);
        complaintCount = root.findViewById(R.id.complaint_count);
        punishRecords = root.findViewById(R.id.punish_records);
        punishCount = root.findViewById(R.id.punish_count);
        riskWarning = root.findViewById(R.id.risk_warning);
        riskCount = root.findViewById(R.id.risk_count);
        rankTabStrip = root.findViewById(R.id.rank_tab_strip);
        rankViewPager = root.findViewById(R.id.rank_view_pager);
    }

    /**
     * Returns the same RelativeLayout that bind received, not a copy or a re-inflated view.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityInviteDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have no container to generate params from,
        // so they are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInviteDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
        // params. The explicit addView below does the attaching, which requires a non-null parent
        // whenever attachToParent is true.
        View view = inflater.inflate(R.layout.activity_invite_detail, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityInviteDetailBinding bind(@NonNull View view) {
        // The cast is unchecked here, so a view whose top is not a RelativeLayout throws
        // ClassCastException.
        return new ActivityInviteDetailBinding((RelativeLayout) view);
    }
}
