package com.vallelix.usecase.uploader

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import javax.inject.Inject

/** The content of a picked or captured file (content:// or file:// uri) as an upload body. */
class FileRequestBodyFactory @Inject constructor(private val context: Context) {
    fun getBody(uri: String, mimeType: String): RequestBody {
        val parsed = Uri.parse(uri)
        val bytes = if (parsed.scheme == ContentResolver.SCHEME_FILE) File(parsed.path!!).readBytes()
        else context.contentResolver.openInputStream(parsed)!!.use { it.readBytes() }
        return bytes.toRequestBody(mimeType.toMediaTypeOrNull())
    }
}
