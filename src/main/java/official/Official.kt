package official

import dimens.DimenUtils

/** Whether this user id is one of the official accounts. */
fun String.isOfficial(): Boolean = DimenUtils.isOfficialAccount(this)
