package com.vallelix.module.data.other

/** True for "image/png", "image/jpeg" and the other image types. */
fun String.isImageMimeType(): Boolean = startsWith("image/")
