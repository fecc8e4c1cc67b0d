package com.vallelix.controller.message

import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/** Marks a mention of the user [userEid] in a text being written, in the mention colour. */
class MentionSpan(val userEid: String, @ColorInt color: Int) : ForegroundColorSpan(color)
