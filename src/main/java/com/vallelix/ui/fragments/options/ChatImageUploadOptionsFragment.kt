/*
 * Shows a two-item list dialog and reports the picked item as an Option to whichever host
 * implements ImageSelectionListener: the parent fragment first, otherwise the activity. If neither
 * implements it, the choice is dropped.
 */
package com.vallelix.ui.fragments.options

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import nl.vallelix.vallelix.R

/** Asks where a new chat image comes from, the camera or the gallery, and tells the host ([ImageSelectionListener]). */
class ChatImageUploadOptionsFragment : DialogFragment() {

    interface ImageSelectionListener {
        enum class Option { CAMERA, GALLERY }

        fun onImageSourceSelected(option: Option)
    }

    companion object {
        fun newInstance() = ChatImageUploadOptionsFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The tapped position indexes the enum: the labels list camera then gallery, the same
        // order as Option, so reordering one without the other swaps the results.
        val options = ImageSelectionListener.Option.values()
        return AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.ACTION_TAKE_PHOTO), getString(R.string.CHAT_IMAGE_FROM_GALLERY))) { _, which ->
                (parentFragment as? ImageSelectionListener ?: activity as? ImageSelectionListener)
                    ?.onImageSourceSelected(options[which])
            }
            .create()
    }
}
