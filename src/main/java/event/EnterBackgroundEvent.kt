package event

/** The app went to the background (no activity of it is visible). */
class EnterBackgroundEvent
