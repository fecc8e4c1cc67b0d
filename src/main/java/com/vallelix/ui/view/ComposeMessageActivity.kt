/*
 * Drives the compose screen from its start intent. onCreate fixes the network, the message eid and
 * whether this is an edit, and may first fetch an edited message that is not yet stored. compose
 * then builds the views and calls startComposing, which creates the view model and subscribes to
 * its state. Every ComposeState then arrives in onChanged, which renders the send button,
 * attachments and errors, and closes the screen once sending succeeds. The recipient of a new
 * message arrives through loadRecipient, first from the intent and later from the picker's result.
 * Subclasses change the type, recipient rules and sending by overriding the open members.
 */
package com.vallelix.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.VerticalComposeAttachmentDelegate
import com.vallelix.dagger.UiScheduler
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.storage.IDBHandler
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.activities.SelectRecipientActivity
import com.vallelix.usecase.LoadMessageUseCase
import com.vallelix.usecase.LoadRecipientUseCase
import com.vallelix.util.FileUtils
import com.vallelix.util.helper.SimpleTextWatcher
import com.vallelix.viewmodel.compose.ComposeMessageViewModel
import com.vallelix.viewmodel.compose.ComposeState
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import nl.vallelix.facilicom.R
import javax.inject.Inject

/**
 * Composer of an update, or editor of an update or comment (and, through its subclasses, of news and polls):
 * a recipient row that opens the recipient picker, the text, picked files that upload at once, and send. The
 * draft and the sending are [ComposeMessageViewModel]'s; once sent, the result is OK and the screen closes.
 */
open class ComposeMessageActivity : AppCompatActivity(), Observer<ComposeState> {

    companion object {
        const val NETWORK_EID = "NETWORK_EID"
        const val RECIPIENT_EID = "RECIPIENT_EID"
        const val MESSAGE_EID = "MESSAGE_EID"
        const val COMPOSE_TITLE = "COMPOSE_TITLE"
        const val CAN_CHANGE_RECIPIENT = "CAN_CHANGE_RECIPIENT"
        /**
         * Keeps a new message's generated draft eid across recreation, so the same draft goes on.
         */
        private const val STATE_MESSAGE_EID = "STATE_MESSAGE_EID"
        /**
         * Request codes of the two pickers, told apart in onActivityResult.
         */
        private const val REQUEST_SELECT_FILE = 401
        private const val REQUEST_SELECT_IMAGE = 403

        /**
         * Sets no MESSAGE_EID, so the screen composes a new message; a null recipientEid makes it
         * address the network eid itself.
         */
        @JvmStatic
        fun newUpdateIntent(context: Context, networkEid: String, recipientEid: String?, canChangeRecipient: Boolean): Intent =
            Intent(context, ComposeMessageActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(RECIPIENT_EID, recipientEid)
                .putExtra(CAN_CHANGE_RECIPIENT, canChangeRecipient)
                .putExtra(COMPOSE_TITLE, context.getString(R.string.COMPOSE_TITLE))

        /**
         * MESSAGE_EID makes the screen edit: the recipient row is hidden and no recipient is
         * loaded.
         */
        @JvmStatic
        fun editUpdateIntent(context: Context, networkEid: String, messageEid: String): Intent =
            Intent(context, ComposeMessageActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(MESSAGE_EID, messageEid)
                .putExtra(COMPOSE_TITLE, context.getString(R.string.TARGET_EDIT_UPDATE_TITLE))

        /**
         * A comment is edited through the same path as an update, under the caller's title; its
         * type comes from the stored message.
         */
        @JvmStatic
        fun editCommentIntent(context: Context, networkEid: String, commentEid: String, composeTitle: String): Intent =
            Intent(context, ComposeMessageActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(MESSAGE_EID, commentEid)
                .putExtra(COMPOSE_TITLE, composeTitle)
    }

    @Inject lateinit var dbHandler: IDBHandler
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var loadRecipientUseCase: LoadRecipientUseCase
    @Inject lateinit var loadMessageUseCase: LoadMessageUseCase
    @Inject @field:UiScheduler lateinit var uiScheduler: Scheduler

    protected lateinit var networkEid: String
    /** The eid of the edited message, or of the new message's draft. */
    protected lateinit var messageEid: String
    protected lateinit var type: MessageModel.Type
    /**
     * True when MESSAGE_EID was passed; it decides the recipient row, the recipient loading and
     * part of canSend.
     */
    protected var isEditing = false
    /**
     * Set only for a new message, once the recipient use case returns; canSend waits for it.
     */
    protected var recipient: RecipientGroupModel? = null
    protected val disposables = CompositeDisposable()
    /**
     * Stays null until startComposing runs, which for an edit may wait for the fetch; calls go
     * through ?. until then.
     */
    private var viewModel: ComposeMessageViewModel? = null
    /**
     * The latest state from the view model, read by canSend and by renderSendButton's default.
     */
    private var state = ComposeState()
    private val attachmentsAdapter = DelegatableAdapter()

    /** The type of a new message (an edit takes its message's). */
    protected open val newMessageType = MessageModel.Type.UPDATE

    /**
     * Looked up on each access, so they work only after setContentView.
     */
    protected val titleEditText: EditText get() = findViewById(R.id.composeTitleEditText)
    protected val bodyEditText: EditText get() = findViewById(R.id.composeBodyEditText)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first, since the rest of onCreate already uses dbHandler and the use
        // cases.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compose_message)
        findViewById<Toolbar>(R.id.toolbar).title = intent.getStringExtra(COMPOSE_TITLE)
        // Every start intent sets NETWORK_EID; without it this line throws.
        networkEid = intent.getStringExtra(NETWORK_EID)!!
        val editedEid = intent.getStringExtra(MESSAGE_EID)
        isEditing = editedEid != null
        // Example: a new compose started at time 1000 ms gets draft eid new_1000; after
        // recreation, the saved eid is reused instead of a new time.
        messageEid = editedEid ?: savedInstanceState?.getString(STATE_MESSAGE_EID) ?: "new_${System.currentTimeMillis()}"
        // A new message, or an edited one that is already stored, is set up at once.
        if (editedEid == null || dbHandler.getMessage(editedEid) != null) return compose(savedInstanceState)
        // the edited message is not stored yet (its timeline may still be loading): it is fetched first
        findViewById<View>(R.id.composeSendButton).isEnabled = false
        // Disposed in onDestroy. If the fetch fails, the error is shown and compose is not run.
        disposables.add(
            loadMessageUseCase.execute(networkEid, editedEid, newMessageType)
                .observeOn(uiScheduler)
                .subscribe({ compose(savedInstanceState) }, { ErrorHandler.handleError(this, it) })
        )
    }

    /** Sets the screen up for the new message, or for the edited one, which is stored by now. */
    private fun compose(savedInstanceState: Bundle?) {
        // An edit reads the stored message; if it is absent, type falls back to newMessageType.
        val edited = if (isEditing) dbHandler.getMessage(messageEid) else null
        // Example: an edit whose legacy type maps to NEWS shows the title field, while a new
        // message here uses UPDATE.
        type = edited?.let { MessageModel.Type.fromLegacy(it.messageType) } ?: newMessageType

        // Only news and polls have a title; send reads the title only while this field is visible.
        titleEditText.setVisible(type == MessageModel.Type.NEWS || type == MessageModel.Type.POLL)
        findViewById<TextView>(R.id.composeRecipientTextView).apply {
            setVisible(!isEditing)
            // the activity's, not the row's own (View's hidden) startActivityForResult, which would take the result
            if (canChangeRecipient()) setOnClickListener {
                this@ComposeMessageActivity.startActivityForResult(
                    SelectRecipientActivity.getStartIntent(this@ComposeMessageActivity, networkEid, type.type),
                    SelectRecipientActivity.SELECT_RECIPIENT_REQUEST_CODE
                )
            }
        }
        findViewById<View>(R.id.composeSendButton).setOnClickListener { send() }
        findViewById<View>(R.id.composeAttachButton).setOnClickListener { showAttachMenu(it) }
        findViewById<RecyclerView>(R.id.composeAttachmentsRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@ComposeMessageActivity)
            // Deleting a row asks the view model to remove that attachment from this draft; the
            // new list returns through onChanged.
            attachmentsAdapter.addDelegate(VerticalComposeAttachmentDelegate { viewModel?.deleteAttachment(networkEid, messageEid, it) })
            adapter = attachmentsAdapter
        }

        // The view model starts before the edited text is set, so the body watcher it adds sees
        // that text as a change.
        startComposing(edited)
        // Text is set only on a first start, so text restored after recreation is not overwritten.
        if (savedInstanceState == null && edited != null) {
            titleEditText.setText(edited.title)
            bodyEditText.setText(edited.body)
        }
        // A new message without RECIPIENT_EID is addressed to the network eid.
        if (!isEditing) loadRecipient(intent.getStringExtra(RECIPIENT_EID) ?: networkEid)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_MESSAGE_EID, messageEid)
    }

    /**
     * Defaults to true when the extra is absent, as in both edit intents.
     */
    protected open fun canChangeRecipient() = intent.getBooleanExtra(CAN_CHANGE_RECIPIENT, true)

    /** Starts the draft of the message: a comment's recipient is its parent, which is fetched again once edited. */
    protected open fun startComposing(edited: MessageResponse?) {
        // ViewModelProvider keeps one instance per activity across configuration changes, so a
        // recreated screen finds the same view model and calls init on it again.
        val viewModel = ViewModelProvider(this, viewModelFactory)[ComposeMessageViewModel::class.java]
        this.viewModel = viewModel
        // A new message passes an empty parent eid; its recipient reaches the view model later
        // through recipientChanged.
        viewModel.init(networkEid, messageEid, type, edited?.parentEid.orEmpty(), RecipientModel.Type.GROUP, null, isEditing, false)
        bodyEditText.addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(editable: Editable) {
                viewModel.bodyChanged(networkEid, messageEid, editable, type)
            }
        })
        // Observes with this activity as lifecycle owner, so states reach onChanged only while the
        // screen is alive.
        viewModel.observeUiState(this, this)
    }

    protected open fun send() {
        // Does nothing until startComposing has created the view model.
        val viewModel = viewModel ?: return
        // The title is trimmed; while the field is hidden, the view model's title is left as it
        // is.
        if (titleEditText.visibility == View.VISIBLE) viewModel.title = titleEditText.text.toString().trim()
        // The outcome returns as state: SENDING disables the button and shows progress, and
        // SENDING_SUCCEED closes the screen.
        viewModel.sendMessage(networkEid, messageEid, bodyEditText.text, false)
    }

    /** The recipient of a new message: the one it was opened for (the network's default group), or the one picked. */
    private fun loadRecipient(recipientEid: String) {
        // Each call adds its own subscription; results arrive on the UI scheduler, and the last
        // one to arrive sets the recipient.
        disposables.add(
            loadRecipientUseCase.execute(networkEid, recipientEid, type)
                .observeOn(uiScheduler)
                .subscribe({ recipientChosen(it) }, { ErrorHandler.handleError(this, it) })
        )
    }

    protected open fun recipientChosen(model: RecipientGroupModel) {
        recipient = model
        findViewById<TextView>(R.id.composeRecipientTextView).text = getString(R.string.TARGET_RECIPIENT_LABEL, model.name)
        // The view model gets the chosen eid, and the button is re-rendered because a recipient
        // may now enable it.
        viewModel?.recipientChanged(model.eid)
        renderSendButton()
    }

    /** Sending needs the recipient of a new message, and a draft that can go (text or a file, no upload running). */
    protected open fun canSend() = (isEditing || recipient != null) &&
        (state.status == ComposeState.Status.CAN_SEND || state.status == ComposeState.Status.SENDING_SUCCEED)

    /**
     * By default the sending flag comes from the last state.
     */
    protected fun renderSendButton(isSending: Boolean = state.status == ComposeState.Status.SENDING) {
        findViewById<View>(R.id.composeSendButton).isEnabled = !isSending && canSend()
        findViewById<View>(R.id.composeSendingProgress).setVisible(isSending)
    }

    /**
     * RESULT_OK tells the caller the message went out.
     */
    protected fun sent() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onChanged(state: ComposeState?) {
        // A null state is ignored.
        state ?: return
        this.state = state
        renderSendButton()
        val items = state.files + state.imagesAndVideos
        // Diffs against the adapter's current items, so only changed rows update; files are listed
        // before images and videos.
        attachmentsAdapter.setItemsWithDiffs(items, CommonDiffUtilCallback(attachmentsAdapter.items, items))
        state.sendError.get(state)?.let { ErrorHandler.handleError(this, it) }
        if (state.uploadAttachmentFailed.get(state) != null) {
            Toast.makeText(this, R.string.ERROR_ATTACHING_FILE, Toast.LENGTH_SHORT).show()
        }
        // Checked last, after the button and attachments are rendered; it finishes the activity.
        if (state.status == ComposeState.Status.SENDING_SUCCEED) sent()
    }

    private fun showAttachMenu(anchor: View) {
        val menu = PopupMenu(this, anchor)
        menu.inflate(R.menu.menu_attachments_message)
        // a photo needs the camera; the composer attaches picked images and files
        menu.menu.removeItem(R.id.action_take_photo)
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_add_image -> startActivityForResult(FileUtils.createChooseImageIntentWithResult(this), REQUEST_SELECT_IMAGE)
                R.id.action_add_file -> startActivityForResult(FileUtils.createChooseFileIntentWithResult(this), REQUEST_SELECT_FILE)
                else -> return@setOnMenuItemClickListener false
            }
            // Returning true marks the item handled; any other item returns false and is left
            // unhandled.
            true
        }
        menu.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker changes nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The picker returns the eid under the same key string as RECIPIENT_EID; it is then
            // loaded like the first recipient.
            SelectRecipientActivity.SELECT_RECIPIENT_REQUEST_CODE -> data?.getStringExtra("RECIPIENT_EID")?.let { loadRecipient(it) }
            // The picked URI goes to the view model as a string; upload progress and failure come
            // back in the state.
            REQUEST_SELECT_IMAGE -> data?.data?.let { viewModel?.uploadFile(it.toString(), networkEid, messageEid, "image") }
            REQUEST_SELECT_FILE -> data?.data?.let { viewModel?.uploadFile(it.toString(), networkEid, messageEid, "file") }
        }
    }

    /**
     * Disposing drops pending recipient and message results, so none of them touches the views
     * after destruction.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
