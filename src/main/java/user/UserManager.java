package user;

/** The current user's local switches. */
public final class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    /** On while this user has speed match (速配) switched on: only speed-match invites may call out then. */
    private boolean speedMatchEnabled;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isSpeedMatchEnabled() {
        return speedMatchEnabled;
    }

    public void setSpeedMatchEnabled(boolean enabled) {
        speedMatchEnabled = enabled;
    }
}
