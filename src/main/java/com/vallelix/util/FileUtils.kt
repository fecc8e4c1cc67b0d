/*
 * Picks a file icon from a MIME type and builds system content-chooser intents. The image chooser
 * is started under REQUEST_CHOOSE_IMAGE, and the file chooser accepts any type.
 */
package com.vallelix.util

import android.app.Activity
import android.content.Intent
import androidx.annotation.DrawableRes
import nl.vallelix.facilicom.R

object FileUtils {
    /**
     * The activity matches this code in onActivityResult to find the picked image's uri.
     */
    const val REQUEST_CHOOSE_IMAGE = 403

    /** The icon shown for a file of some kind. */
    enum class FileIcon(@DrawableRes val smallIconResId: Int) {
        IMAGE(R.drawable.ic_file_image),
        VIDEO(R.drawable.ic_file_video),
        DOCUMENT(R.drawable.ic_file_document)
    }

    @JvmStatic
    fun getIconForMimeType(mimeType: String?): FileIcon = when {
        // A null type, and any type that does not start with image/ or video/, gets DOCUMENT. The
        // prefix check is case-sensitive, so "Image/png" also gets DOCUMENT.
        mimeType == null -> FileIcon.DOCUMENT
        mimeType.startsWith("image/") -> FileIcon.IMAGE
        mimeType.startsWith("video/") -> FileIcon.VIDEO
        else -> FileIcon.DOCUMENT
    }

    /** Opens the image picker; the picked image's uri comes back under [REQUEST_CHOOSE_IMAGE]. */
    @JvmStatic
    fun dispatchChooseImageIntentWithResult(activity: Activity) {
        activity.startActivityForResult(createChooseImageIntentWithResult(activity), REQUEST_CHOOSE_IMAGE)
    }

    @JvmStatic
    fun createChooseImageIntentWithResult(activity: Activity): Intent = chooseContent("image/*")

    @JvmStatic
    fun createChooseFileIntentWithResult(activity: Activity): Intent = chooseContent("*/*")

    /**
     * Wraps a GET_CONTENT intent for openable content of the given type in an untitled chooser, so
     * the user picks which app supplies the file.
     */
    private fun chooseContent(mimeType: String) =
        Intent.createChooser(
            Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE),
            null
        )
}
