/*
 * Adapts a Dialog to PriorityDialog: group and level come from the constructor, and queueCode is
 * always 0. showWithDismissListener installs a dismiss listener that runs the callback and then
 * shows the dialog. onDismiss dismisses the dialog, which triggers that callback. A dismiss
 * listener set later replaces the callback.
 */
package widget;

import android.app.Dialog;
import android.content.Context;

import dialog.priority.PriorityDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A dialog that can wait its turn in the dialog queue: its group and level set its place. */
public class BaseDialog extends Dialog implements PriorityDialog {
    private final int group;
    private final int level;

    public BaseDialog(Context context, int theme, int group, int level) {
        super(context, theme);
        this.group = group;
        this.level = level;
    }

    @Override
    public int queueCode() {
        return 0;
    }

    @Override
    public int group() {
        return group;
    }

    @Override
    public int level() {
        return level;
    }

    @Override
    public void showWithDismissListener(Function0<Unit> onDismissed) {
        setOnDismissListener(dialog -> onDismissed.invoke());
        show();
    }

    @Override
    public void onDismiss() {
        dismiss();
    }
}
