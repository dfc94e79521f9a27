package com.bellenix.xunai.function.im.messages

/** A button of an info dialog: its title and the link it opens. */
class Action(val title: String? = null, val action: String? = null)
