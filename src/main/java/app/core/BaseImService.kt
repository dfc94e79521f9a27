package app.core

import app.im.api.ImDelegate
import app.im.api.ImRepository
import app.im.api.ImRepositoryDelegate
import app.im.api.ImRepositoryProxy
import app.im.api.ImSettingDelegate

/**
 * The one IM service of the app: every IM API type in one object.
 */
abstract class BaseImService : ImDelegate, ImRepository, ImRepositoryProxy, ImRepositoryDelegate,
    ImSettingDelegate {
    override val chatContext = ChatContext()
}
