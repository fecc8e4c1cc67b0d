package com.vallelix.util

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException

object ImageUtils {

    /** A new empty .jpg in the app's own pictures folder, or null when none can be made. */
    @JvmStatic
    fun createEmptyPrivateImageFile(activity: Activity): File? = try {
        val folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(activity.filesDir, "Pictures")
        folder.mkdirs()
        File.createTempFile("IMG_", ".jpg", folder)
    } catch (e: IOException) {
        Logger.reportWarning("ImageUtils", "cannot create an image file", e)
        null
    }

    /** A camera intent that writes the photo into [file], shared through the app's FileProvider. */
    @JvmStatic
    fun getCaptureImageIntent(activity: Activity, file: File): Intent {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
