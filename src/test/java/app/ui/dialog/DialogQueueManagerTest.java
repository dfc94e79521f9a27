/*
 * Tests the shared DialogQueueManager singleton using Fake dialogs. Each Fake adds its name to
 * shown when it is displayed and keeps the dismiss callback in close, so the test decides when
 * each dialog closes. The order of entries in shown is the order in which the queue displayed its
 * dialogs.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import dialog.priority.PriorityDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@RunWith(RobolectricTestRunner.class)
public class DialogQueueManagerTest {
    private final List<String> shown = new ArrayList<>();

    /**
     * Every Fake reports queue code 1, the same code the first test gives a delay to. group stays
     * 0 unless a test sets it. close stays null until the queue shows the dialog.
     */
    private class Fake implements PriorityDialog {
        final String name;
        final int level;
        int group;
        Function0<Unit> close;

        Fake(String name, int level) {
            this.name = name;
            this.level = level;
        }

        public int queueCode() { return 1; }
        public int group() { return group; }
        public int level() { return level; }
        public void showWithDismissListener(Function0<Unit> onDismissed) {
            shown.add(name);
            close = onDismissed;
        }
        public void onDismiss() { }
    }

    @Test
    public void showsOneAtATimeByLevelAfterTheDelay() {
        // Gives queue code 1 a 1000 ms delay. Nothing is shown until the main looper is advanced
        // by that amount.
        DialogQueueManager.INSTANCE.scheduleDelay(1, 1000);
        Fake low = new Fake("low", 5);
        Fake high = new Fake("high", 20);
        DialogQueueManager.INSTANCE.enqueueAndShow(low, false);
        DialogQueueManager.INSTANCE.enqueueAndShow(high, false);
        assertEquals("[]", shown.toString());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After the delay only the level 20 dialog shows; the level 5 one waits behind it.
        assertEquals("[high]", shown.toString());
        // The dialog on screen is enqueued again, yet after it closes the queue shows low and does
        // not show high a second time.
        DialogQueueManager.INSTANCE.enqueueAndShow(high, false);
        high.close.invoke();
        assertEquals("[high, low]", shown.toString());
        low.close.invoke();
        // A null dialog is refused, and enqueue returns false.
        assertEquals(false, DialogQueueManager.INSTANCE.enqueue(null));
    }

    @Test
    public void inOneGroupALevelOf10000OrMoreStillShowsBeforeALowerOne() {
        // All three dialogs share group 1, and two of them have levels of 10000 or more.
        Fake top = new Fake("top", 30000), high = new Fake("high", 20000), low = new Fake("low", 5);
        top.group = high.group = low.group = 1;
        DialogQueueManager.INSTANCE.enqueueAndShow(top, false);
        DialogQueueManager.INSTANCE.enqueue(high);
        DialogQueueManager.INSTANCE.enqueue(low);
        // close is set only in showWithDismissListener, so this call needs top to have been shown
        // at once, without advancing the looper.
        top.close.invoke();
        // When top closes, the 20000 dialog shows before the level 5 one, which is still waiting.
        assertEquals("[top, high]", shown.toString());
        high.close.invoke();
        low.close.invoke();
        assertEquals("[top, high, low]", shown.toString());
    }
}
