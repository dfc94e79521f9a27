package event

/** Asks the main screen to show its tab at index. */
data class TabSwitchEvent(val index: Int)
