package com.bellenix.xunai.function.teenager

import androidx.appcompat.app.AppCompatActivity

/** A screen shown in front of the app's own (teenager mode); dialogs go to MainActivity under it. */
open class DelegateActivity : AppCompatActivity()
