/*
 * Exercises the quick-reply bottom sheets and the audio panel inside a plain host activity. It
 * covers the name sheet's counter and blank check, and the new-reply sheet's step from text to the
 * audio tab. It also covers skipping into the name sheet and saving through the stub server, and
 * refreshing the audio panel's reference text. Each test logs in first and shows sheets on the
 * host's fragment manager. Robolectric's main looper is paused, so idle() must run after a show or
 * a tab change before dialog views are looked up.
 */
package com.bellenix.xunai.function.quickreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bellenix.xunai.function.quickreply.panel.audio.NewAudioReplyFragment;
import com.bellenix.xunai.function.quickreply.panel.host.NewQuickReplyBottomSheet;
import com.bellenix.xunai.function.quickreply.panel.name.NameQuickReplyBottomSheet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyPanelsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private AppCompatActivity host;

    @Before
    public void open() {
        QuickReplyTestSupport.login(server);
        host = QuickReplyTestSupport.host();
    }

    private static void idle() {
        // Runs all queued main-looper work, so fragment transactions and posted view updates take
        // effect before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nameSheetCountsAndRefusesBlankText() {
        NameQuickReplyBottomSheet sheet = new NameQuickReplyBottomSheet();
        Bundle args = new Bundle();
        // The title arrives as a string resource id under key_title, and tv_title must show that
        // string.
        args.putInt("key_title", R.string.name_for_accost);
        sheet.setArguments(args);
        List<String> names = new ArrayList<>();
        // The confirm callback is a Kotlin function type, so the lambda returns Unit.INSTANCE;
        // names records each confirmed text.
        sheet.setOnConfirm((s, name) -> {
            names.add(name);
            return Unit.INSTANCE;
        });
        sheet.show(host.getSupportFragmentManager(), "name");
        idle();
        Dialog dialog = sheet.getDialog();
        assertEquals(host.getString(R.string.name_for_accost), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) dialog.findViewById(R.id.et_content)).setText("   ");
        // Three spaces still count, so the counter reads 3/5, but commit rejects them as blank
        // with a toast and no callback.
        dialog.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals("3/5", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());

        ((EditText) dialog.findViewById(R.id.et_content)).setText("问候");
        dialog.findViewById(R.id.btn_commit).performClick();
        // Only the non-blank text reaches the callback, exactly once.
        assertEquals(List.of("问候"), names);
    }

    private NewQuickReplyBottomSheet openNewReply(List<Boolean> results) {
        NewQuickReplyBottomSheet sheet = new NewQuickReplyBottomSheet();
        // results collects one Boolean for each save outcome the sheet reports.
        sheet.setResultCallback((s, ok) -> {
            results.add(ok);
            return Unit.INSTANCE;
        });
        sheet.show(host.getSupportFragmentManager(), "new");
        idle();
        return sheet;
    }

    @Test
    public void nextStepNeedsContentThenCollectsTextAndMovesToTheAudioTab() {
        Dialog dialog = openNewReply(new ArrayList<>()).getDialog();
        TabLayout tabs = dialog.findViewById(R.id.tabLayout);
        TextView next = dialog.findViewById(R.id.btn_next);
        // The sheet opens on tab position 1. Tapping next with no content only shows a toast and
        // leaves skip hidden.
        assertEquals(1, tabs.getSelectedTabPosition());

        next.performClick();
        assertEquals(host.getString(R.string.fill_content_to_go_on), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_skip).getVisibility());

        ((EditText) dialog.findViewById(R.id.et_content)).setText("你好呀");
        // With content entered, next moves to tab 0 and relabels itself as step 2 of 2, and skip
        // becomes visible; idle applies the tab change.
        next.performClick();
        idle();
        assertEquals("下一步(2/2)", next.getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_skip).getVisibility());
    }

    @Test
    public void skipNamesAndSavesTheGroupThroughTheServer() throws Exception {
        List<Boolean> results = new ArrayList<>();
        NewQuickReplyBottomSheet sheet = openNewReply(results);
        Dialog dialog = sheet.getDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("你好呀");
        dialog.findViewById(R.id.btn_next).performClick();
        idle();
        // Skip opens the name sheet as a child fragment tagged name. idle lets that transaction
        // finish so findFragmentByTag finds it.
        dialog.findViewById(R.id.tv_skip).performClick();
        idle();

        NameQuickReplyBottomSheet name = (NameQuickReplyBottomSheet) sheet.getChildFragmentManager().findFragmentByTag("name");
        assertEquals(host.getString(R.string.name_for_quick_reply),
                ((TextView) name.getDialog().findViewById(R.id.tv_title)).getText().toString());
        ((EditText) name.getDialog().findViewById(R.id.et_content)).setText("打招呼");
        name.getDialog().findViewById(R.id.btn_commit).performClick();
        // Saving goes through the server, so await waits for the result callback before the server
        // state is read.
        StubServerRule.await(() -> !results.isEmpty());

        assertEquals(List.of(true), results);
        // The new group is the last entry of the server's groups array, with type "0" and the
        // typed text as its first item.
        JsonObject group = QuickReplyTestSupport.lastGroup(server);
        assertEquals("打招呼", group.get("groupName").getAsString());
        assertEquals("0", group.get("type").getAsString());
        assertEquals("你好呀", group.getAsJsonArray("items").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void audioPanelShowsAReferenceTextAndChangesIt() throws Exception {
        Fragment panel = new NewAudioReplyFragment();
        // commitNow attaches the panel synchronously, so requireView works at once, but its
        // reference text still loads asynchronously.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        TextView content = panel.requireView().findViewById(R.id.tv_content);
        StubServerRule.await(() -> content.getText().length() > 0);
        String first = content.getText().toString();
        assertTrue(first.startsWith("你好呀"));

        // Refresh must bring a different text; await compares with the first text so the old value
        // cannot pass.
        panel.requireView().findViewById(R.id.tv_refresh).performClick();
        StubServerRule.await(() -> !first.equals(content.getText().toString()));
        assertTrue(content.getText().toString().startsWith("今天天气不错"));
    }
}
