package com.vallelix.module.data.other

/**
 * True for "image/…" mime types, e.g. "image/png".
 */
fun String?.isImageMimeType(): Boolean = this?.startsWith("image/", ignoreCase = true) == true
