package com.vallelix.extensions

import android.net.Uri
import org.json.JSONObject

/** null for "", the string itself otherwise. */
fun String.emptyToNull(): String? = ifEmpty { null }

fun String.toUri(): Uri = Uri.parse(this)

fun Map<String, String>.toJSONObject(): JSONObject = JSONObject(this)
