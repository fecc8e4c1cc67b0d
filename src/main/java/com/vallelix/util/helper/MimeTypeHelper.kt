/*
 * Reads a picked file's display name, byte size and MIME type from its uri string. Content uris
 * are asked through the ContentResolver; any other uri is read as a local file path.
 */
package com.vallelix.util.helper

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import javax.inject.Inject

/** Name, size and MIME type of a file the user picked, given as a content:// or file:// uri. */
class MimeTypeHelper @Inject constructor(private val context: Context) {

    fun getFileNameAndSizeBytes(uri: String): Pair<String, Long> {
        val parsed = Uri.parse(uri)
        if (parsed.scheme == ContentResolver.SCHEME_CONTENT) {
            // When the query returns null or an empty cursor, the name falls back to the uri's
            // last path segment and the size to 0.
            context.contentResolver.query(parsed, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE)
                    val name = if (nameColumn >= 0) cursor.getString(nameColumn) else null
                    // Some providers lack the SIZE column or leave it null; the size is then
                    // reported as 0.
                    val size = if (sizeColumn >= 0 && !cursor.isNull(sizeColumn)) cursor.getLong(sizeColumn) else 0L
                    return (name ?: parsed.lastPathSegment.orEmpty()) to size
                }
            }
            return parsed.lastPathSegment.orEmpty() to 0L
        }
        // When the uri has no path, the whole string is used as the path. File.length gives 0 for
        // a file that does not exist.
        val file = File(parsed.path ?: uri)
        return file.name to file.length()
    }

    /** The resolver's type for content uris, else the one for the file extension; unknown is application/octet-stream. */
    fun getMimeType(uri: String): String {
        val parsed = Uri.parse(uri)
        val type = if (parsed.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(parsed)
        } else {
            // The extension is the text after the last dot, lowercased so that "photo.JPG" looks
            // up "jpg" and finds image/jpeg.
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri).lowercase()
            )
        }
        return type ?: DEFAULT_MIME_TYPE
    }

    private companion object {
        const val DEFAULT_MIME_TYPE = "application/octet-stream"
    }
}
