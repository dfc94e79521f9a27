/*
 * An abstract class with one abstract method, which a caller extends to act on confirmation.
 */
package listener;

/** Told when the user confirms a dialog. */
public abstract class ConfirmListener {
    public abstract void onConfirm();
}
