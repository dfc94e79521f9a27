package com.bellenix.xunai.function.im.messages

/** A dialog the server asks the app to show, with up to two buttons. */
class InfoDialogMessage(val title: String? = null, val message: String? = null, val actions: ArrayList<Action>? = null)
