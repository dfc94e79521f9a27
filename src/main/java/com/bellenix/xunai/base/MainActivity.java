/*
 * Turns each child of the tab row into a click target for its own index. selectTab hides every
 * fragment, then shows the chosen one or adds it under the tag "main_tab_" plus its index. The
 * fragment is built by createTab the first time that tab is chosen. The activity registers on the
 * bus in onCreate and leaves it in onDestroy; between those, TabSwitchEvent can change the tab.
 * onResume opens a pending push action.
 */
package com.bellenix.xunai.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bellenix.module_base.BaseApplication;
import com.njct.tcthl.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.AccountManager;
import account.AppUiHelper;
import event.TabSwitchEvent;

/** The launcher: a bottom row of tabs over the app's top-level fragments. */
public class MainActivity extends AppCompatActivity {
    private ViewGroup tabs;
    /**
     * Starts at -1, so the first selectTab(0) is not skipped by the same-tab check.
     */
    private int currentTab = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // A context that is not an activity, such as the application, needs NEW_TASK to start an
        // activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        tabs = findViewById(R.id.main_tabs);
        // A child's position is its tab number, so the order of the layout's children must match
        // createTab.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int index = i;
            tabs.getChildAt(i).setOnClickListener(v -> onTabClick(index));
        }
        // After a re-creation, the fragment for tab 0 is found again by its tag and shown, not
        // added a second time.
        selectTab(0);
        BaseApplication.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.unregister(this);
    }

    /** A tapped push's action (PushNotificationHelper keeps it) opens once this screen is in front. */
    @Override
    protected void onResume() {
        super.onResume();
        if (app.intent.IntentActionHolder.hasPendingIntent()) {
            deeplink.DeepLinkRouter.INSTANCE.dispatchUrl(this, app.intent.IntentActionHolder.takeAction());
        }
    }

    /** The deep links' tab numbers: 0 home, 3 messages (this screen has no square tab for 1). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabSwitchEvent event) {
        if (event.getIndex() == 0) {
            // Other indexes are ignored, and 3 maps to position 2, the conversation tab in
            // createTab.
            selectTab(0);
        } else if (event.getIndex() == 3) {
            selectTab(2);
        }
    }

    /** A visitor (nobody logged in) sees the tabs whose code has a logged-out branch; the others ask for the login. */
    private void onTabClick(int index) {
        // Indexes 1 and 3 are the video and mine tabs in createTab.
        if (!AccountManager.isLogin() && (index == 1 || index == 3)) {
            AppUiHelper.relogin();
            return;
        }
        selectTab(index);
    }

    private void selectTab(int index) {
        // Choosing the tab that is already current does nothing: no recolouring and no
        // transaction.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        // Casts every child to TextView, so the tab row must hold only TextViews.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.main_tab_text_selected : R.color.main_tab_text));
        }
        String tag = "main_tab_" + index;
        Fragment shown = getSupportFragmentManager().findFragmentByTag(tag);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every fragment the manager holds, including the one about to be shown; the show
        // below undoes that for it within the same transaction.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.hide(fragment);
        }
        if (shown == null) {
            // createTab returns null past index 4, which leaves every tab hidden.
            shown = createTab(index);
            if (shown != null) {
                transaction.add(R.id.main_container, shown, tag);
            }
        } else {
            transaction.show(shown);
        }
        // Commits at once, so the next switch finds the new fragment by its tag. Allowing state
        // loss lets a switch driven by an event go ahead even after the state is saved.
        transaction.commitNowAllowingStateLoss();
    }

    /** The top-level fragment of each tab; null past the last tab. */
    @Nullable
    private Fragment createTab(int index) {
        if (index == 0) {
            return new com.bellenix.xunai.function.home.HomeFragment();
        }
        if (index == 1) {
            return new com.bellenix.xunai.function.videoshow.VideoHostFragment();
        }
        if (index == 2) {
            return new com.bellenix.xunai.function.im.conv.SecondConversationFragment();
        }
        if (index == 3) {
            return new com.bellenix.xunai.function.mine.MineFragment();
        }
        if (index == 4) {
            return new com.bellenix.xunai.function.avcall.callrecord.CallRecordFragment();
        }
        return null;
    }
}
