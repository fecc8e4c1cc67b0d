package com.vallelix.util.helper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vallelix.util.ImageUtils
import java.io.File

/**
 * Create a capture intent and saves internal state to allow retrieving the capture destination once
 * the intent has returned a result.
 */
class CaptureImageIntentHolder {

    var destinationFile: File? = null
        private set

    fun createCaptureIntent(activity: Activity): Intent {
        destinationFile = ImageUtils.createEmptyPrivateImageFile(activity)
        return ImageUtils.getCaptureImageIntent(activity, destinationFile!!)
    }

    fun saveState(bundle: Bundle) {
        bundle.putString(STATE_DESTINATION_FILE, destinationFile?.absolutePath)
    }

    /**
     * A null bundle or a missing key sets the destination to null, so a fresh start forgets any
     * earlier file.
     */
    fun restoreState(bundle: Bundle?) {
        destinationFile = bundle?.getString(STATE_DESTINATION_FILE)?.let {
            File(it)
        }
    }

    fun clear() {
        // Deletes the file on disk but keeps destinationFile pointing at it.
        destinationFile?.delete()
    }

    companion object {
        const val STATE_DESTINATION_FILE = "STATE_DESTINATION_FILE"
    }

}
