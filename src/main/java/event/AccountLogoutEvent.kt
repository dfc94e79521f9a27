package event

/** Posted on the app's event bus when the account logs out. */
class AccountLogoutEvent
