/*
 * Tests the verification code login screen against StubServerRule. open creates a new activity and
 * finds its views before each test. sentCode reads the code the server recorded for PHONE.
 * sendCode ticks the privacy box, enters the phone number, taps get-code and waits for the toast
 * confirming the code was sent. The tests cover phone checks, the privacy prompt, the countdown, a
 * wrong code, a good login and the agreement links.
 */
package com.bellenix.xunai.function.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.webview.WebviewActivity;
import com.bellenix.xunai.view.PrivacyHintDialog;
import com.njct.tcthl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import privacy.PrivacyPreference;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class VcodeLoginActivityTest {
    /**
     * An 11-digit number, also used as the key in the server's "vcodes" object.
     */
    private static final String PHONE = "13800000001";

    @Rule
    public StubServerRule server = new StubServerRule();

    private VcodeLoginActivity activity;
    private EditText phone;
    private EditText code;
    private TextView getCode;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(VcodeLoginActivity.class);
        phone = activity.findViewById(R.id.et_phone);
        code = activity.findViewById(R.id.et_ver_code);
        getCode = activity.findViewById(R.id.btn_get_code);
    }

    private String sentCode() {
        synchronized (server.state()) {
            // Fails if the server has no code for PHONE yet, so it is called only after a code was
            // sent.
            return server.state().getAsJsonObject("vcodes").get(PHONE).getAsString();
        }
    }

    private void sendCode() throws InterruptedException {
        ((CheckBox) activity.findViewById(R.id.cbPrivacy)).setChecked(true);
        phone.setText(PHONE);
        getCode.performClick();
        // The send finishes asynchronously, and the toast shows that the server accepted it.
        StubServerRule.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void getCodeChecksThePhoneAsksForPrivacyThenSendsAndCountsDown() throws Exception {
        // With no phone number entered, only the hint toast appears.
        getCode.performClick();
        assertEquals(activity.getString(R.string.hint_input_login_number), ShadowToast.getTextOfLatestToast());
        // Seven digits are rejected as a wrong number.
        phone.setText("1380000");
        getCode.performClick();
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());

        phone.setText(PHONE);
        // A valid number with privacy not yet agreed opens PrivacyHintDialog. Its positive button
        // agrees and goes on to send the code.
        getCode.performClick();
        PrivacyHintDialog hint = (PrivacyHintDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.positiveView.performClick();
        StubServerRule.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        // The code has six digits. The button is disabled and shows a countdown that starts at 120
        // seconds.
        assertEquals(6, sentCode().length());
        assertFalse(getCode.isEnabled());
        assertEquals("120s", getCode.getText().toString());
    }

    @Test
    public void sixthDigitOfAWrongCodeClearsItAndShowsTheError() throws Exception {
        sendCode();
        // Picks six digits that cannot match the sent code. Entering the sixth digit starts the
        // check without a tap on login.
        code.setText(sentCode().equals("000000") ? "111111" : "000000");
        TextView error = activity.findViewById(R.id.tvVcodeError);
        StubServerRule.await(() -> error.getVisibility() == View.VISIBLE);
        // The wrong code is cleared and the user stays logged out.
        assertEquals("", code.getText().toString());
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void loginWithTheRightCodeStoresTheAccountAndOpensMain() throws Exception {
        // With privacy unchecked, login opens the privacy dialog first.
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyHintDialog);
        ((CheckBox) activity.findViewById(R.id.cbPrivacy)).setChecked(true);
        phone.setText(PHONE);
        activity.findViewById(R.id.btn_login).performClick();
        // With a phone number but no code, login shows the code hint toast.
        assertEquals(activity.getString(R.string.hint_input_valide_code), ShadowToast.getTextOfLatestToast());

        sendCode();
        // Typing the correct code logs in on its own; the test waits for the activity to finish.
        code.setText(sentCode());
        StubServerRule.await(activity::isFinishing);
        assertEquals("100001", AccountManager.getUid());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // an isSm account reports its device's safety id once the anti-fraud SDK has one
        StubServerRule.await(() -> {
            synchronized (server.state()) {
                return server.state().getAsJsonArray("smReports").size() == 1;
            }
        });
    }

    @Test
    public void agreementLinksOpenThePagesAndThePrivacyChoiceIsKept() {
        TextView hint = activity.findViewById(R.id.tvAgreementHint);
        // The hint holds two link spans, and the first opens the privacy policy page.
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(hint);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("h5/privacy_policy.html"));

        // A tap on the hint outside the links marks privacy as agreed. A new activity then starts
        // with the box ticked, so the choice outlives the activity.
        hint.performClick();
        assertTrue(PrivacyPreference.isAgreed());
        VcodeLoginActivity again = Robolectric.setupActivity(VcodeLoginActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.cbPrivacy)).isChecked());
    }
}
