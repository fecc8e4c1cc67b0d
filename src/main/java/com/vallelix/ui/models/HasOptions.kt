package com.vallelix.ui.models

/** A message with an options menu (edit, delete, pin…) behind its header button. */
interface HasOptions : Message {
    val hasOptions: Boolean
}
