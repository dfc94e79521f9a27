/*
 * Exposes one read-only ChatContext for implementers to consult.
 */
package app.im.api

import app.core.ChatContext

/**
 * The chat context that filters and intercepts what the repository hands out.
 */
interface ImRepositoryProxy {
    val chatContext: ChatContext
}
