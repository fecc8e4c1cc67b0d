package com.vallelix.ui.activities

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * The crop step of a picked or captured image: crops it to its centred square (a chat avatar) and returns the
 * uri of the cropped JPEG as the result's data; an image that cannot be read gives RESULT_CANCELED.
 */
class ImageCropperActivity : AppCompatActivity() {

    companion object {
        private const val IMAGE_URI = "IMAGE_URI"

        fun getStartIntentForChatImage(context: Context, uri: String): Intent =
            Intent(context, ImageCropperActivity::class.java).putExtra(IMAGE_URI, uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cropped = runCatching { crop(Uri.parse(intent.getStringExtra(IMAGE_URI)!!)) }.getOrNull()
        if (cropped == null) setResult(Activity.RESULT_CANCELED)
        else setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(cropped)))
        finish()
    }

    private fun crop(uri: Uri): File? {
        val input = if (uri.scheme == ContentResolver.SCHEME_FILE) File(uri.path!!).inputStream()
        else contentResolver.openInputStream(uri) ?: return null
        val image = input.use { BitmapFactory.decodeStream(it) } ?: return null
        val side = minOf(image.width, image.height)
        val square = Bitmap.createBitmap(image, (image.width - side) / 2, (image.height - side) / 2, side, side)
        val file = File.createTempFile("crop_", ".jpg", cacheDir)
        file.outputStream().use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}
