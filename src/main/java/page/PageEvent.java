/*
 * An event object carrying a page's life state as a plain int.
 */
package page;

/** A screen's page reached a point of its life (END: the page is over, panels over it close). */
public class PageEvent {
    public enum PageEventType {
        START, END
    }

    /** The PageEventType's ordinal. */
    public final int state;

    public PageEvent(PageEventType type) {
        // Only the ordinal is stored, so START is 0 and END is 1; reordering the enum changes the
        // numbers that receivers compare against.
        this.state = type.ordinal();
    }
}
