package realauth;

/** The user's real-person or real-name authentication has changed. */
public class RealAuthEvent {
}
