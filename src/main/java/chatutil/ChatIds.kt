package chatutil

import dimens.DimenUtils

/** A chat id of a real user: not blank and not one of the app's official accounts. */
fun String.isValid(): Boolean = isNotBlank() && !DimenUtils.isOfficialAccount(this)
