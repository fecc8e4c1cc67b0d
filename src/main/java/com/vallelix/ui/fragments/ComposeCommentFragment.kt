/*
 * Provides the compose box for a comment on a message or for a private chat message, with a text
 * field, a send button, an attachment picker and a list of mention suggestions. A companion
 * factory fills in the recipient parameters. onViewCreated injects the factory, gets a
 * ComposeMessageViewModel, wires the views, starts a draft with initNewComment and then observes
 * ComposeState. Edits go to the view model through bodyTextWatcher, and each new state comes back
 * through onChanged, which redraws the send button, the suggestions and the attachments.
 * messageEid is the shared draft key used by every view model call: it is saved across recreation
 * and replaced after a successful send.
 */
package com.vallelix.ui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.UserListAdapter
import com.vallelix.controller.adapter.delegates.HorizontalComposeAttachmentSmallDelegate
import com.vallelix.controller.adapter.delegates.UserAdapterDelegate
import com.vallelix.controller.message.MentionSpan
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.MessageModel.Type.COMMENT
import com.vallelix.module.data.model.domain.MessageModel.Type.Companion.fromLegacy
import com.vallelix.module.data.model.domain.MessageModel.Type.PRIVATE
import com.vallelix.module.data.model.domain.RecipientModel.Type
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.models.UserUiModel
import com.vallelix.util.FileUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.PermissionUtil
import com.vallelix.util.UiUtils
import com.vallelix.util.argument
import com.vallelix.util.argumentOrDefault
import com.vallelix.util.argumentOrNull
import com.vallelix.util.helper.CaptureImageIntentHolder
import com.vallelix.util.helper.SimpleTextWatcher
import com.vallelix.util.unsafeLazy
import com.vallelix.viewmodel.compose.ComposeMessageViewModel
import com.vallelix.viewmodel.compose.ComposeState
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.vallelix.R

/**
 * The fragment is its own Observer of ComposeState, so onChanged is the only place where view
 * model output reaches the views.
 */
class ComposeCommentFragment : Fragment(), Observer<ComposeState> {
    @Inject
    lateinit var viewModelProviderFactory: ViewModelProvider.Factory

    /**
     * Set in onViewCreated before any view model call uses it, and reassigned only in
     * initNewComment, so that sends, uploads and deletions after a successful send belong to the
     * fresh draft.
     */
    private lateinit var messageEid: String
    private lateinit var viewModel: ComposeMessageViewModel
    private val mentionsAdapter = DelegatableAdapter()
    private val filesAdapter = DelegatableAdapter()
    /**
     * Kept as a field so that renderUserSuggestions can replace its click listener on every state;
     * mentionsAdapter receives it in initMentionsUi.
     */
    private val userAdapterDelegate = UserAdapterDelegate(UserListAdapter.ItemType.MENTIONS)
    /**
     * Holds the destination file of a camera capture between launching the intent and
     * onActivityResult. It is saved to and restored from the instance state so a capture can
     * survive recreation, and it is cleared when a capture is cancelled.
     */
    private val captureIntentHolder = CaptureImageIntentHolder()

    /**
     * Stored as a legacy string: fromLegacy converts it for the view model, and onChanged compares
     * it with COMMENT.type to decide whether to hide the keyboard.
     */
    private var messageType: String by argument()
    /**
     * Read once in onViewCreated and reset to false there, so the keyboard is forced open only on
     * the first view creation that sees it set.
     */
    private var isForcingCompose: Boolean by argumentOrDefault(false)
    private var networkEid: String by argument()
    private var recipientEid: String by argument()
    private var recipientType: String by argument()
    /**
     * Only the two one-on-one factories set it, so it stays null for comments and group chats.
     */
    private var otherUserEid: String? by argumentOrNull()
    private var isMentioningEnabled: Boolean by argument()

    /**
     * Lazy because resources need an attached fragment. renderUserSuggestions uses it to cap the
     * suggestion list at two and a half rows.
     */
    private val mentionsRowSize: Int by unsafeLazy {
        resources.getDimensionPixelSize(R.dimen.row_item_of_compact_list_height)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with this fragment as lifecycle owner. The callback hides the keyboard,
        // disables itself, then re-dispatches back. Without isEnabled = false,
        // activity.onBackPressed would land in this same callback again instead of reaching the
        // next handler.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    UiUtils.hideSoftKeyboard(requireActivity(), view?.findViewById<View>(R.id.commentContentEditText))
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_compose_comment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must come before the ViewModelProvider line below, because
        // viewModelProviderFactory is lateinit and would throw if read first.
        AndroidSupportInjection.inject(this)

        // A restored id keeps working on the same draft after recreation; otherwise a fresh "new_"
        // id is made.
        messageEid = savedInstanceState?.getString(STATE_MESSAGE_EID) ?: getNewCommentEid()

        viewModel = ViewModelProvider(this, viewModelProviderFactory)[ComposeMessageViewModel::class.java]

        initAttachmentsUi()
        initAttachmentsPopupMenu()
        initMentionsUi()
        requireView().findViewById<ImageButton>(R.id.commentSendImageButton).setOnClickListener {
            // Sends the live Editable of the text field, so any MentionSpan placed by
            // updateMention goes along with the text.
            viewModel.sendMessage(
                networkEid,
                messageEid,
                requireView().findViewById<EditText>(R.id.commentContentEditText).text,
                false
            )
        }
        requireView().findViewById<EditText>(R.id.commentContentEditText).addTextChangedListener(bodyTextWatcher)

        initNewComment(messageEid)
        viewModel.observeUiState(this, this)

        // Restored after wiring, so a camera result delivered after recreation can still find its
        // destination file.
        if (savedInstanceState != null) {
            captureIntentHolder.restoreState(savedInstanceState)
        }

        // showKeyboard looks the field up through view, which is set by now because onCreateView
        // has returned.
        if (isForcingCompose) {
            isForcingCompose = false
            showKeyboard()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureIntentHolder.saveState(outState)
        outState.putString(STATE_MESSAGE_EID, messageEid)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results upload nothing. A cancelled capture also drops the holder's file so that
        // a later result cannot reuse a stale path.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAPTURE_IMAGE) {
                captureIntentHolder.clear()
            }
            return
        }

        // Each success uploads under the current messageEid, tagged "image" or "file" by request
        // code. The camera path uses the file the holder chose rather than the result Intent's
        // data.
        when (requestCode) {
            REQUEST_CAPTURE_IMAGE -> captureIntentHolder.destinationFile?.let { file ->
                viewModel.uploadFile(Uri.fromFile(file).toString(), networkEid, messageEid, "image")
            }
            REQUEST_SELECT_IMAGE -> data?.data?.toString()?.let { path ->
                viewModel.uploadFile(path, networkEid, messageEid, "image")
            }
            REQUEST_SELECT_FILE -> data?.data?.toString()?.let { path ->
                viewModel.uploadFile(path, networkEid, messageEid, "file")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the camera request is handled. Permission is checked again through PermissionUtil
        // rather than read from grantResults, and once granted the same capture starts as from the
        // menu.
        @Suppress("DEPRECATION")
        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> {
                if (PermissionUtil.hasCameraPermission(requireActivity())) {
                    PermissionUtil.showMessagePermissionGranted()

                    startActivityForResult(captureIntentHolder.createCaptureIntent(requireActivity()), REQUEST_CAPTURE_IMAGE)
                } else {
                    PermissionUtil.showMessagePermissionDenied()
                }
            }
        }
    }

    /**
     * Initialised at construction, so it exists before onViewCreated attaches it. onTextChanged
     * forwards only the changed range (start, count) for mention detection, and only when
     * mentioning is enabled. afterTextChanged reports the whole body after every edit, mention or
     * not.
     */
    private val bodyTextWatcher = object : SimpleTextWatcher {
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            if (isMentioningEnabled) {
                viewModel.checkMentions(networkEid, messageEid, sequence, start, count)
            }
        }

        override fun afterTextChanged(editable: Editable) {
            viewModel.bodyChanged(networkEid, messageEid, editable, fromLegacy(messageType))
        }
    }

    fun showKeyboard() {
        UiUtils.showSoftKeyboard(requireActivity(), view?.findViewById<EditText>(R.id.commentContentEditText))
    }

    /**
     * A null state is ignored. The three render steps run on every state, then any send error is
     * handed to ErrorHandler.
     */
    override fun onChanged(state: ComposeState?) {
        state ?: return

        requireView().findViewById<View>(R.id.composeCommentRotView).setVisible(state.isShowUI)
        renderSendButton(state)
        renderUserSuggestions(state)
        renderAttachments(state)

        state.sendError.get(state)?.let { ErrorHandler.handleError(requireActivity(), it) }
        // Order matters on success: the new draft id is set first, so clearing the text makes
        // afterTextChanged report an empty body for the new draft, not the sent one. Only comments
        // hide the keyboard; chats keep it open for the next message.
        if (state.status == ComposeState.Status.SENDING_SUCCEED) {
            initNewComment(getNewCommentEid())
            requireView().findViewById<EditText>(R.id.commentContentEditText).text = null
            if (messageType == COMMENT.type) {
                UiUtils.hideSoftKeyboard(requireActivity())
            }
        }
    }

    /**
     * messageEid is assigned before init, so the watcher and every later call use the draft that
     * the view model was just told about.
     */
    private fun initNewComment(newCommentEid: String) {
        messageEid = newCommentEid
        viewModel.init(
            networkEid,
            messageEid,
            fromLegacy(messageType),
            recipientEid,
            Type.fromString(recipientType),
            otherUserEid,
            false,
            false
        )
    }

    /**
     * The id is "new_" followed by the current epoch milliseconds.
     */
    private fun getNewCommentEid() = "new_${System.currentTimeMillis()}"

    /**
     * Anchored to the attach button. menuCallBack is a property set at construction, so it already
     * exists when onViewCreated calls this.
     */
    private fun initAttachmentsPopupMenu() {
        UiUtils.createPopupMenu(
            requireActivity(),
            R.menu.menu_attachments_message,
            requireView().findViewById(R.id.commentAttachImageButton),
            menuCallBack
        )
    }

    /**
     * Returns true for the three known items and false for any other id, which leaves that item
     * unhandled. Taking a photo starts the capture here only when ensureCameraPermission returns
     * true; otherwise the launch waits for onRequestPermissionsResult.
     */
    private val menuCallBack = PopupMenu.OnMenuItemClickListener { item ->
        when (item?.itemId) {
            R.id.action_take_photo -> {
                if (PermissionUtil.ensureCameraPermission(this)) {
                    startActivityForResult(captureIntentHolder.createCaptureIntent(requireActivity()), REQUEST_CAPTURE_IMAGE)
                }
            }
            R.id.action_add_image -> {
                startActivityForResult(FileUtils.createChooseImageIntentWithResult(requireActivity()), REQUEST_SELECT_IMAGE)
            }
            R.id.action_add_file -> {
                startActivityForResult(FileUtils.createChooseFileIntentWithResult(requireActivity()), REQUEST_SELECT_FILE)
            }
            else -> {
                return@OnMenuItemClickListener false
            }
        }
        return@OnMenuItemClickListener true
    }

    /**
     * Fixed size and no nested scrolling suit a list whose height renderUserSuggestions sets
     * directly.
     */
    private fun initMentionsUi() {
        requireView().findViewById<RecyclerView>(R.id.commentMentionsListRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = false
        }
        mentionsAdapter.addDelegate(userAdapterDelegate)
        requireView().findViewById<RecyclerView>(R.id.commentMentionsListRecyclerView).adapter = mentionsAdapter
    }

    private fun initAttachmentsUi() {
        requireView().findViewById<RecyclerView>(R.id.commentsFilesRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
        // A delete click removes the attachment from whatever draft messageEid names at the time
        // of the click.
        filesAdapter.addDelegate(
            HorizontalComposeAttachmentSmallDelegate {
                viewModel.deleteAttachment(networkEid, messageEid, it)
            }
        )
        requireView().findViewById<RecyclerView>(R.id.commentsFilesRecyclerView).adapter = filesAdapter
    }

    private fun renderSendButton(state: ComposeState) {
        // SENDING_SUCCEED counts as active, so the button is usable again at once after a send.
        // Active uses the network toolbar colour, anything else grey.
        val showAsActive = state.status == ComposeState.Status.CAN_SEND ||
            state.status == ComposeState.Status.SENDING_SUCCEED
        requireView().findViewById<ImageButton>(R.id.commentSendImageButton).isEnabled = showAsActive

        val sendButtonColor = if (showAsActive) {
            NetworkColors.getInstance().toolbarBgColor
        } else {
            requireContext().getColorCompat(R.color.grey)
        }
        requireView().findViewById<ImageButton>(R.id.commentSendImageButton)
            .setColorFilter(sendButtonColor, PorterDuff.Mode.SRC_IN)

        // While SENDING, the button is hidden and the progress view shown in its place; in every
        // other status the reverse.
        val showProgress = state.status == ComposeState.Status.SENDING
        requireView().findViewById<View>(R.id.commentSendImageButton).setVisible(!showProgress)
        requireView().findViewById<View>(R.id.commentSendingProgress).setVisible(showProgress)
    }

    private fun renderAttachments(state: ComposeState) {
        // Files come first, then images and videos, in one horizontal list. The diff runs against
        // the adapter's current items, and the list is hidden when it is empty.
        val items = state.files + state.imagesAndVideos
        filesAdapter.setItemsWithDiffs(
            items,
            CommonDiffUtilCallback(filesAdapter.items, items)
        )
        requireView().findViewById<View>(R.id.commentsFilesRecyclerView).setVisible(items.isNotEmpty())

        // A failed upload shows a short toast.
        if (state.uploadAttachmentFailed.get(state) != null) {
            Toast.makeText(requireContext(), R.string.ERROR_ATTACHING_FILE, Toast.LENGTH_SHORT).show()
        }
    }

    private fun renderUserSuggestions(state: ComposeState) {
        requireView().findViewById<View>(R.id.commentMentionsListRecyclerView).setVisible(state.isShowUserSuggestions)
        val userSuggestions = state.userSuggestions
        // A null suggestion object empties the adapter, so old suggestions never linger.
        mentionsAdapter.setItems(userSuggestions?.suggestions ?: emptyList())
        if (userSuggestions != null) {
            val params = requireView().findViewById<RecyclerView>(R.id.commentMentionsListRecyclerView).layoutParams
            // More than two suggestions cap the height at 2.5 rows. For example, a 48 px row and
            // five suggestions give 120 px, so half a row shows that the list scrolls. Two or
            // fewer wrap their content.
            params.height = when {
                userSuggestions.suggestions.size > 2 ->
                    (mentionsRowSize * 2.5).toInt()
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }

            requireView().findViewById<RecyclerView>(R.id.commentMentionsListRecyclerView).layoutParams = params
            // Replaced on every state, so a click uses the start and end of the latest suggestion
            // state. The suggestions are cleared before the text is edited.
            userAdapterDelegate.setListener {
                viewModel.clearUserSuggestions()
                updateMention(userSuggestions.start, userSuggestions.end, it)
            }
        }
    }

    /**
     * The watcher is re-added on both exits; the early return keeps an existing MentionSpan in the
     * range from being replaced a second time.
     */
    private fun updateMention(start: Int, end: Int, user: UserUiModel) {
        // Detach the watcher so the programmatic edit doesn't trigger mention checks
        requireView().findViewById<EditText>(R.id.commentContentEditText).removeTextChangedListener(bodyTextWatcher)

        val localEditable = requireView().findViewById<EditText>(R.id.commentContentEditText).text
        val mentionSpans = localEditable.getSpans(start, end, MentionSpan::class.java)
        if (mentionSpans.isNotEmpty()) {
            requireView().findViewById<EditText>(R.id.commentContentEditText).addTextChangedListener(bodyTextWatcher)
            return
        }
        // Replaces the typed range with the name plus a space. For example, "hi @jo" with start 3,
        // end 6 and user "John" becomes "hi John ". The span then covers 3..7, and the cursor goes
        // to 8, after the space.
        localEditable.replace(start, end, user.name + " ", 0, user.name.length + 1)
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the name out of the span, and the
        // trailing space is never inside it.
        localEditable.setSpan(
            MentionSpan(user.eid, NetworkColors.getInstance().networkLinkColor),
            start,
            start + user.name.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<EditText>(R.id.commentContentEditText).text = localEditable
        requireView().findViewById<EditText>(R.id.commentContentEditText).setSelection(start + user.name.length + 1)

        requireView().findViewById<EditText>(R.id.commentContentEditText).addTextChangedListener(bodyTextWatcher)
    }

    /**
     * STATE_MESSAGE_EID is the instance-state key for the draft id. The request codes are
     * distinct, so onActivityResult can tell the camera, image and file pickers apart.
     */
    companion object {
        const val STATE_MESSAGE_EID = "STATE_MESSAGE_EID"

        private const val PERMISSIONS_REQUEST_CAMERA = 201
        private const val REQUEST_CAPTURE_IMAGE = 301
        private const val REQUEST_SELECT_FILE = 401
        private const val REQUEST_SELECT_IMAGE = 403

        /**
         * Comment on a message: the recipient is the parent message, the type is COMMENT, there is
         * no other user, and mentions are on unless the caller turns them off.
         */
        @JvmStatic
        fun newCommentInstance(
            networkEid: String,
            parentEid: String,
            isForcingCompose: Boolean = false,
            isMentioningEnabled: Boolean = true
        ) = ComposeCommentFragment().apply {
            this.networkEid = networkEid
            this.recipientEid = parentEid
            this.recipientType = Type.MESSAGE.type
            this.messageType = COMMENT.type
            this.isForcingCompose = isForcingCompose
            this.isMentioningEnabled = isMentioningEnabled
        }

        /**
         * New one-on-one chat: there is no conversation yet, so the recipient is the other user,
         * whose id fills both recipientEid and otherUserEid.
         */
        @JvmStatic
        fun newInstanceForOneOnOneNewChat(
            networkEid: String,
            otherUserEid: String
        ) = ComposeCommentFragment().apply {
            this.networkEid = networkEid
            this.recipientEid = otherUserEid
            this.recipientType = Type.USER.type
            this.otherUserEid = otherUserEid
            this.messageType = PRIVATE.type
            this.isMentioningEnabled = false
        }

        /**
         * Existing one-on-one chat: the recipient is the conversation, and the other user's id is
         * still passed to the view model. All chat factories turn mentioning off.
         */
        @JvmStatic
        fun newInstanceForOneOnOneChat(
            networkEid: String,
            chatEid: String,
            otherUserEid: String
        ) = ComposeCommentFragment().apply {
            this.networkEid = networkEid
            this.recipientEid = chatEid
            this.recipientType = Type.CONVERSATION.type
            this.otherUserEid = otherUserEid
            this.messageType = PRIVATE.type
            this.isMentioningEnabled = false
        }

        /**
         * Group chat: the recipient is the conversation, and otherUserEid is left null.
         */
        @JvmStatic
        fun newInstanceForGroupChat(
            networkEid: String,
            chatEid: String
        ) = ComposeCommentFragment().apply {
            this.networkEid = networkEid
            this.recipientEid = chatEid
            this.recipientType = Type.CONVERSATION.type
            this.messageType = PRIVATE.type
            this.isMentioningEnabled = false
        }
    }
}
