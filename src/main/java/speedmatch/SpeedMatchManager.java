package speedmatch;

/** Whether the user is in a speed match. */
public final class SpeedMatchManager {
    private static final SpeedMatchManager INSTANCE = new SpeedMatchManager();
    private SMatchState state = SMatchState.STOPPED;

    private SpeedMatchManager() {
    }

    public static SpeedMatchManager getInstance() {
        return INSTANCE;
    }

    public boolean isMatching() {
        return state == SMatchState.MATCHING;
    }

    public SMatchState getState() {
        return state;
    }

    public void setState(SMatchState state) {
        this.state = state;
    }
}
