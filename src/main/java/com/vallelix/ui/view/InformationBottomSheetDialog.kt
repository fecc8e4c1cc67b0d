/*
 * Shows a bottom sheet with an optional image, title, description and up to two buttons, filled
 * from the values given to newInstance. newInstance stores the five values through the
 * argumentOrNull delegates on a new instance. onViewCreated later reads them, decides for each
 * view whether it is shown, and wires both buttons to the listener properties. A listener receives
 * the fragment as InformationBottomSheetDialogInteractions, so it can dismiss the sheet or enable
 * and disable the buttons, which needs the view to exist.
 */
package com.vallelix.ui.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.extensions.ViewUtils
import com.vallelix.util.argumentOrNull
import nl.vallelix.vallelix.R

class InformationBottomSheetDialog : BottomSheetDialogFragment(), InformationBottomSheetDialogInteractions {

    private var imageId: Int? by argumentOrNull()
    private var title: String? by argumentOrNull()
    private var description: String? by argumentOrNull()
    private var positiveButtonText: String? by argumentOrNull()
    private var negativeButtonText: String? by argumentOrNull()

    /**
     * Both listeners are read when a button is clicked, not when it is wired, so they may be
     * assigned after the sheet is shown; null makes the click do nothing. They are plain fields,
     * so a newly created instance starts with both null.
     */
    var positiveButtonListener: ((InformationBottomSheetDialogInteractions) -> Unit)? = null
    var negativeButtonListener: ((InformationBottomSheetDialogInteractions) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_bottom_sheet_information, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A delegated property cannot be smart cast, so the value is copied into a local to use it
        // as a non-null Int in the else branch.
        val imageId = imageId

        if (imageId == null) {
            ViewUtils.setVisible(view!!.findViewById(R.id.informationImageView), false)
        } else {
            view!!.findViewById<ImageView>(R.id.informationImageView)
                .setImageResource(imageId)
            ViewUtils.setVisible(view!!.findViewById(R.id.informationImageView), true)
        }

        // Title and description are hidden when null or blank, e.g. a title of "  " hides its text
        // view.
        if (title.isNullOrBlank()) {
            ViewUtils.setVisible(view!!.findViewById(R.id.informationTitleTextView), false)
        } else {
            view!!.findViewById<TextView>(R.id.informationTitleTextView).text = title
            ViewUtils.setVisible(view!!.findViewById(R.id.informationTitleTextView), true)
        }

        if (description.isNullOrBlank()) {
            ViewUtils.setVisible(view!!.findViewById(R.id.informationDescriptionTextView), false)
        } else {
            view!!.findViewById<TextView>(R.id.informationDescriptionTextView).text = description
            ViewUtils.setVisible(view!!.findViewById(R.id.informationDescriptionTextView), true)
        }

        // Buttons are hidden only when their text is null, so an empty string still shows a button
        // with no label.
        if (positiveButtonText == null) {
            ViewUtils.setVisible(view!!.findViewById(R.id.informationPositiveButton), false)
        } else {
            view!!.findViewById<Button>(R.id.informationPositiveButton).text = positiveButtonText
            ViewUtils.setVisible(view!!.findViewById(R.id.informationPositiveButton), true)
        }

        if (negativeButtonText == null) {
            ViewUtils.setVisible(view!!.findViewById(R.id.informationNegativeButton), false)
        } else {
            view!!.findViewById<Button>(R.id.informationNegativeButton).text = negativeButtonText
            ViewUtils.setVisible(view!!.findViewById(R.id.informationNegativeButton), true)
        }

        // Click handlers are set even on hidden buttons; this inside the lambdas is the fragment,
        // passed on as the interactions interface.
        view!!.findViewById<Button>(R.id.informationNegativeButton).setOnClickListener {
            negativeButtonListener?.invoke(this)
        }
        view!!.findViewById<Button>(R.id.informationPositiveButton).setOnClickListener {
            positiveButtonListener?.invoke(this)
        }
    }

    override fun getTheme() = R.style.BottomSheetRoundedCornersTheme

    /**
     * theme resolves to getTheme above, so the dialog is built with the rounded-corners style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

    override fun dismissDialog() = dismiss()

    /**
     * view!! throws if called before onCreateView or after the view is destroyed; enableButtons
     * has the same precondition.
     */
    override fun disableButtons() {
        view!!.findViewById<Button>(R.id.informationNegativeButton).isEnabled = false
        view!!.findViewById<Button>(R.id.informationPositiveButton).isEnabled = false
    }

    override fun enableButtons() {
        view!!.findViewById<Button>(R.id.informationNegativeButton).isEnabled = true
        view!!.findViewById<Button>(R.id.informationPositiveButton).isEnabled = true
    }

    companion object {
        @JvmField
        val TAG: String = InformationBottomSheetDialog::class.java.simpleName

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            imageId: Int? = null,
            title: String? = null,
            description: String? = null,
            positiveButtonText: String? = null,
            negativeButtonText: String? = null
        ) = InformationBottomSheetDialog().also {
            it.imageId = imageId
            it.title = title
            it.description = description
            it.positiveButtonText = positiveButtonText
            it.negativeButtonText = negativeButtonText
        }
    }
}
