/*
 * Shows a dialog about a network's privacy statement and sends acceptance of its version as soon
 * as the dialog's view is created. One button dismisses the dialog and opens the full statement
 * screen. The other simply dismisses it. The isDismissedWithoutAction flag, set by the buttons,
 * decides in onDismiss whether a hosting activity that implements ResultHandler is told that the
 * dialog closed without opening the statement.
 */
package com.vallelix.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.vallelix.module.data.model.api.response.PrivacyStatementResponse
import com.vallelix.ui.activities.legaldocuments.PrivacyStatementActivity
import com.vallelix.usecase.AcceptPrivacyStatementUseCase
import com.vallelix.util.SharedStorageUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.facilicom.R

class PrivacyStatementDialogFragment : DialogFragment() {

    companion object {

        @JvmField
        val TAG: String = PrivacyStatementDialogFragment::class.java.simpleName

        const val PRIVACY_STATEMENT_KEY = "privacy_statement"

        @JvmStatic
        fun getInstance(
            networkEid: String,
            privacyStatement: PrivacyStatementResponse,
        ): PrivacyStatementDialogFragment {
            // These keys are read back in onCreate; the statement is passed as a Parcelable.
            val arguments = Bundle()
            arguments.putString("NETWORK_EID", networkEid)
            arguments.putParcelable(PRIVACY_STATEMENT_KEY, privacyStatement)

            return PrivacyStatementDialogFragment().apply { this.arguments = arguments }
        }

        interface ResultHandler {
            fun onPrivacyStatementDialogDismissed(networkEid: String)
        }
    }

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils
    @Inject
    lateinit var acceptPrivacyStatementUseCase: AcceptPrivacyStatementUseCase

    private lateinit var networkEid: String
    private lateinit var title: String
    private lateinit var privacyStatement: PrivacyStatementResponse

    /**
     * Starts as true, so closing by back press or an outside tap (the dialog is cancelable) counts
     * as a dismissal without action.
     */
    private var isDismissedWithoutAction = true

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // lifecycle step uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either !! throws if the fragment was created without the arguments that getInstance puts
        // in.
        networkEid = arguments?.getString("NETWORK_EID")!!
        privacyStatement = arguments?.getParcelable(PRIVACY_STATEMENT_KEY)!!
        // A null or blank name, such as "  ", falls back to the generic title resource.
        title = privacyStatement.name
            ?.takeIf { name -> name.isNotBlank() }
            ?: getString(R.string.SETTINGS_PRIVACY_STATEMENT_TITLE)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
            .setTitle(R.string.DIALOG_TOS_TITLE)
            .setView(R.layout.dialog_fragment_privacy_statement)
            .setCancelable(true)
            .show()
        // Views from the layout passed to setView are looked up on the dialog, so this runs after
        // the builder has shown it.
        setUpViews(dialog)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs during view creation, before either button is pressed, so acceptance is recorded as
        // soon as the dialog is displayed.
        acceptPrivacyStatement(privacyStatement)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? ResultHandler)?.takeIf { isDismissedWithoutAction }?.run {
            onPrivacyStatementDialogDismissed(networkEid)
        }
    }

    private fun setUpViews(dialog: Dialog) {
        val confirmGoToDetailsButton: Button = dialog.findViewById(R.id.positiveButton)
        val dismissButton: Button = dialog.findViewById(R.id.dismissButton)
        val titleTextView = dialog.findViewById<TextView>(R.id.titleTextView)

        confirmGoToDetailsButton.setOnClickListener {
            // Cleared before dismiss(), because onDismiss reads the flag during dismissal.
            isDismissedWithoutAction = false
            dismiss()
            navigateToPrivacyStatementActivity()
        }
        dismissButton.setOnClickListener {
            isDismissedWithoutAction = true
            dismiss()
        }
        // Message text with the privacy statement title filled in
        titleTextView.text = resources.getString(R.string.DIALOG_PRIVACY_MESSAGE, title)
    }

    private fun acceptPrivacyStatement(response: PrivacyStatementResponse) {
        // With no version on the response, no acceptance call is made.
        response.version?.let { version ->
            acceptPrivacyStatementUseCase.acceptPrivacyStatement(networkEid, version)
        }
    }

    private fun navigateToPrivacyStatementActivity() {
        // Returns without navigating if the fragment is no longer attached to an activity.
        val activity = activity ?: return
        val intent = PrivacyStatementActivity.getStartIntent(activity, networkEid, privacyStatement)
        activity.startActivityForResult(intent, 702)
    }
}
