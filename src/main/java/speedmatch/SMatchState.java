package speedmatch;

/** The speed match's state. */
public enum SMatchState {
    STOPPED,
    MATCHING
}
