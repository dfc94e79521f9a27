package state

/** Popups of the app: action 1 holds them back (a screen that must not be covered is showing), 2 lets them show again. */
class PopupEvent(val action: Int)
