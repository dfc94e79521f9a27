/*
 * Checks PerfectInfoView against the stub server. For the seeded user, who lacks real-person
 * authentication, refresh shows a tip with the bracketed words coloured. After the server marks
 * the user authenticated, refresh hides the view.
 */
package com.bellenix.xunai.function.home;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bellenix.xunai.function.home.perfectInfo.PerfectInfoView;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class PerfectInfoViewTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void tipsColourTheBracketedWordsAndHideWhenNothingIsLeft() throws Exception {
        HomeTestSupport.login(server);
        PerfectInfoView view = new PerfectInfoView(HomeTestSupport.host());
        // Starting hidden makes the VISIBLE await prove that refresh itself showed the view.
        view.setVisibility(View.GONE);
        view.refresh();
        StubServerRule.await(() -> view.getVisibility() == View.VISIBLE);
        TextView tips = view.findViewById(R.id.tv_text);
        assertEquals("完成真人认证，让更多人看到你", tips.getText().toString());
        Spanned text = (Spanned) tips.getText();
        // Only the first colour span is checked; it must cover exactly the four characters 真人认证.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("真人认证", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        assertEquals("去认证", view.getBtnDo().getText().toString());

        // Authenticated and with quick replies: nothing left to complete.
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("isPersonAuth", true);
        }
        view.refresh();
        StubServerRule.await(() -> view.getVisibility() == View.GONE);
        // Hiding leaves the last tips type, 1, in place.
        assertEquals(Integer.valueOf(1), view.getTipsType());
    }
}
