/*
 * Wraps a callback in a fresh lambda that forwards each call.
 */
package app.chat

private fun CallbackAction(callback: () -> Unit): () -> Unit = { callback() }
