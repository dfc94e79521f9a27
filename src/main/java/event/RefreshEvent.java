package event;

/** The user's profile has changed: pages showing it read it again. */
public class RefreshEvent {
}
