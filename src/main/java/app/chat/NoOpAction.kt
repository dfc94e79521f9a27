/*
 * Shared empty lambda for places that need a callback but no action.
 */
package app.chat

private val NoOpAction: () -> Unit = {}
