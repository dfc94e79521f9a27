package com.bellenix.xunai.base;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bellenix.xunai.function.account.activity.VcodeLoginActivity;
import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.google.gson.Gson;
import com.njct.tcthl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import account.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherOpensTheLoginWhenLoggedOut() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(VcodeLoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherShowsTheTabs() {
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t\"}", AccountInfo.class));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getChildCount());
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getChildAt(3)).getText().toString());
    }
}
