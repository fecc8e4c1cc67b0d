/*
 * Builds a bottom sheet of message options. onViewCreated reads the stored message through
 * dbHandler and checks whether a translation is stored. It asks allowedOptions for the permitted
 * OptionTypes, takes out the ones passed as ITEMS_TO_HIDE, and adds one text row for each. A
 * tapped row goes to choose, which hands ActionData to the listener set through setListener and
 * then dismisses. PIN instead swaps the list for a date container, whose button calls choose with
 * the picked date. A sheet without a listener still dismisses but reports nothing.
 */
package com.vallelix.ui.fragments.options.message

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.usecase.OptionType
import dagger.android.support.AndroidSupportInjection
import kotlinx.android.synthetic.main.fragment_message_options.*
import nl.vallelix.facilicom.R
import org.threeten.bp.LocalDateTime
import javax.inject.Inject

/**
 * The options sheet of a message: one row for each [OptionType] that the stored message's permissions and
 * state allow, less the ones the caller hides. Choosing a row hands [ActionsListener.ActionData] to the
 * listener and closes the sheet; PIN first asks for an optional end date.
 */
class MessageOptionsFragment : BottomSheetDialogFragment() {

    /**
     * Both repositories are filled by AndroidSupportInjection in onAttach, before the view is
     * created.
     */
    @Inject
    lateinit var dbHandler: IDBHandler

    @Inject
    lateinit var messageTranslationRepository: MessageTranslationRepository

    private var listener: ActionsListener? = null

    /**
     * Both are read from the arguments on every access. The !! throws when the sheet was not built
     * through newInstance.
     */
    private val messageEid get() = requireArguments().getString(MESSAGE_EID)!!
    private val messageType get() = requireArguments().getString(MESSAGE_TYPE)!!

    fun setListener(listener: ActionsListener) {
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_message_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // newInstance always stores an ArrayList under ITEMS_TO_HIDE, so the cast to List holds
        // for sheets it creates.
        @Suppress("UNCHECKED_CAST")
        val hidden = requireArguments().getSerializable(ITEMS_TO_HIDE) as List<OptionType>
        // A message that is not in the local store gives no rows. The translation check below
        // blocks the calling thread until the repository's first emission.
        val message = dbHandler.getMessage(messageEid)
        // A screen that hides REMOVE_TRANSLATION shows the original, whatever translation is stored.
        val translated = OptionType.REMOVE_TRANSLATION !in hidden &&
            messageTranslationRepository.observeByEid(messageEid).blockingFirst().toNullable() != null
        // The subtraction keeps the order of allowedOptions. For example, allowed [EDIT,
        // TRANSLATE, DELETE] with hidden [DELETE] gives the rows EDIT, TRANSLATE.
        val options = message?.let { allowedOptions(it, translated) }.orEmpty() - hidden.toSet()
        options.forEach { option ->
            val row = layoutInflater.inflate(android.R.layout.simple_list_item_1, messageOptionsList, false) as TextView
            // getValue throws for a type missing from labels; every type allowedOptions can return
            // has an entry there.
            row.text = getString(labels.getValue(option))
            row.tag = option
            // PIN does not choose at once; it first opens the date step, and the pin button below
            // then chooses.
            row.setOnClickListener { if (option == OptionType.PIN) showPinDate() else choose(option, null) }
            messageOptionsList.addView(row)
        }
        // chosenDateTime goes straight into ActionData, where null means a pin without an end
        // date.
        messageOptionsPinButton.setOnClickListener { choose(OptionType.PIN, messageOptionsPinDate.chosenDateTime) }
    }

    private fun showPinDate() {
        messageOptionsList.setVisible(false)
        messageOptionsPinContainer.setVisible(true)
    }

    private fun choose(option: OptionType, chosenDate: LocalDateTime?) {
        // The listener is called before dismiss, while the arguments read by messageEid and
        // messageType are still there.
        listener?.applyMessageAction(ActionsListener.ActionData(option, messageEid, messageType, chosenDate))
        dismiss()
    }

    interface ActionsListener {
        fun applyMessageAction(actionData: ActionData)

        /** [messageType] is the API's messageType text; [chosenDate] is the end of a pin, null for none. */
        data class ActionData(
            val optionType: OptionType,
            val messageEid: String,
            val messageType: String,
            val chosenDate: LocalDateTime?
        )
    }

    companion object {
        @JvmField
        val TAG: String = MessageOptionsFragment::class.java.simpleName

        private const val MESSAGE_EID = "MESSAGE_EID"
        private const val MESSAGE_TYPE = "MESSAGE_TYPE"
        private const val NETWORK_EID = "NETWORK_EID"
        private const val ITEMS_TO_HIDE = "ITEMS_TO_HIDE"

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            messageEid: String,
            messageType: String,
            networkEid: String,
            itemsToHide: List<OptionType> = emptyList()
        ) = MessageOptionsFragment().apply {
            arguments = Bundle().apply {
                putString(MESSAGE_EID, messageEid)
                putString(MESSAGE_TYPE, messageType)
                putString(NETWORK_EID, networkEid)
                putSerializable(ITEMS_TO_HIDE, ArrayList(itemsToHide))
            }
        }

        /**
         * Holds the row text for each OptionType, and covers every type that allowedOptions can
         * return.
         */
        private val labels = mapOf(
            OptionType.DELETE to R.string.MESSAGE_OPTION_DELETE,
            OptionType.EDIT to R.string.MESSAGE_OPTION_EDIT,
            OptionType.EDIT_HISTORY to R.string.MESSAGE_OPTION_EDIT_HISTORY,
            OptionType.REPORT to R.string.MESSAGE_OPTION_REPORT,
            OptionType.TRANSLATE to R.string.MESSAGE_OPTION_TRANSLATE,
            OptionType.REMOVE_TRANSLATION to R.string.MESSAGE_OPTION_REMOVE_TRANSLATION,
            OptionType.NOTIFICATIONS_ON to R.string.MESSAGE_OPTION_NOTIFICATIONS_ON,
            OptionType.NOTIFICATIONS_OFF to R.string.MESSAGE_OPTION_NOTIFICATIONS_OFF,
            OptionType.COMMENTABLE to R.string.MESSAGE_OPTION_COMMENTABLE,
            OptionType.NOT_COMMENTABLE to R.string.MESSAGE_OPTION_NOT_COMMENTABLE,
            OptionType.LOCK to R.string.MESSAGE_OPTION_LOCK,
            OptionType.UNLOCK to R.string.MESSAGE_OPTION_UNLOCK,
            OptionType.PIN to R.string.MESSAGE_OPTION_PIN,
            OptionType.UNPIN to R.string.MESSAGE_OPTION_UNPIN,
            OptionType.UN_VOTE to R.string.MESSAGE_OPTION_UN_VOTE,
            OptionType.END_POLL to R.string.MESSAGE_OPTION_END_POLL,
            OptionType.CANCEL_EVENT to R.string.MESSAGE_OPTION_CANCEL_EVENT,
            OptionType.REINSTATE_EVENT to R.string.MESSAGE_OPTION_REINSTATE_EVENT
        )

        /**
         * The options the signed-in user's permissions on [message] ("edit", "delete", "lock", "commentable",
         * "pin", "subscribe", "report", "end", "cancel", "reinstate") and its state allow. Editing is offered
         * where a composer edits the type (update, poll, comment); translation for a message with text where a
         * screen shows it (not events and polls).
         */
        internal fun allowedOptions(message: MessageResponse, translated: Boolean): List<OptionType> {
            // The permissions come as one comma-separated string, split and trimmed: "edit,
            // delete" becomes {"edit", "delete"}. Missing metadata gives the set {""}, which
            // matches no permission, so only options that need no permission can remain:
            // TRANSLATE, or REMOVE_TRANSLATION, for a message with text.
            val permissions = message.endUserMetadata?.permissions.orEmpty().split(',').map { it.trim() }.toSet()
            val type = message.messageType
            val event = message.event
            // listOfNotNull keeps this order and drops each entry whose condition fails. A poll
            // with the "edit" permission gets EDIT but not EDIT_HISTORY.
            return listOfNotNull(
                OptionType.EDIT.takeIf { "edit" in permissions && type in listOf("update", "poll", "comment") },
                OptionType.EDIT_HISTORY.takeIf { "edit" in permissions && type in listOf("update", "comment") },
                (if (translated) OptionType.REMOVE_TRANSLATION else OptionType.TRANSLATE)
                    .takeIf { !message.body.isNullOrBlank() && type !in listOf("event", "poll") },
                when (message.endUserMetadata?.isSubscribed) {
                    // When the subscription state is unknown, no notifications row is shown, even
                    // with the "subscribe" permission.
                    null -> null
                    true -> OptionType.NOTIFICATIONS_OFF
                    false -> OptionType.NOTIFICATIONS_ON
                }.takeIf { "subscribe" in permissions },
                (if (message.isCommentable) OptionType.NOT_COMMENTABLE else OptionType.COMMENTABLE)
                    .takeIf { "commentable" in permissions && !message.isLocked },
                (if (message.isLocked) OptionType.UNLOCK else OptionType.LOCK).takeIf { "lock" in permissions },
                (if (message.pinned != null) OptionType.UNPIN else OptionType.PIN).takeIf { "pin" in permissions },
                OptionType.UN_VOTE.takeIf { message.endUserMetadata?.hasVoted() == true && !message.isEnded },
                OptionType.END_POLL.takeIf { "end" in permissions && type == "poll" && !message.isEnded },
                OptionType.CANCEL_EVENT.takeIf { "cancel" in permissions && event != null && !event.isCanceled },
                OptionType.REINSTATE_EVENT.takeIf { "reinstate" in permissions && event?.isCanceled == true },
                OptionType.REPORT.takeIf { "report" in permissions },
                OptionType.DELETE.takeIf { "delete" in permissions }
            )
        }
    }
}
