package event

/** The app came back to the foreground. */
class EnterForegroundEvent
