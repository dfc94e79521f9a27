/*
 * MatchManager.startMatch answers through it: onGranted when all the needed permissions are held,
 * and onRejected with the match type passed as requestCode.
 */
package match;

/** The answer to asking for what an action needs (its permissions). */
public interface ActionGrantCallback {
    void onGranted();

    void onRejected(int requestCode);
}
