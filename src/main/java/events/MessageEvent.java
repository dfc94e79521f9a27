package events;

/** Events of the home pages. */
public class MessageEvent {
    /** The location can be used now: the nearby list loads again. */
    public static class HomeRefreshEvent {
    }
}
