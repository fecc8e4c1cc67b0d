/*
 * Shows the comments under one parent item in a network, identified by networkEid and parentEid,
 * as a RecyclerView list. CommentsListViewModel holds the comment list and load state and pushes
 * each CommentsListState back to this fragment through onChanged, which updates the list and the
 * load-more row and runs any navigation, error or snackbar events the state carries. Clicks on
 * rows go through CommentDelegate callbacks, either to the view model or straight to other
 * activities. Option choices come back from MessageOptionsFragment through applyMessageAction.
 * Create the fragment with newInstance so both ids are set before the view is built.
 */
package com.vallelix.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.CommentDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.getDrawableCompat
import com.vallelix.extensions.inflater
import com.vallelix.extensions.makeSnackbar
import com.vallelix.extensions.setVisible
import com.vallelix.extensions.startActivityOrInform
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.activities.EditHistoryActivity
import com.vallelix.ui.activities.FullscreenImageActivity
import com.vallelix.ui.activities.VideoActivity
import com.vallelix.ui.activities.profile.user.UserActivity
import com.vallelix.ui.activities.users.UserListActivity
import com.vallelix.ui.fragments.options.message.MessageOptionsFragment
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.HasOptions
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.Message
import com.vallelix.ui.navigation.toIntent
import com.vallelix.ui.view.ComposeMessageActivity
import com.vallelix.ui.view.SeparatingItemDecoration
import com.vallelix.usecase.OptionType
import com.vallelix.util.DateUtil
import com.vallelix.util.argument
import com.vallelix.util.argumentOrNull
import com.vallelix.util.Logger
import com.vallelix.util.PermissionUtil
import com.vallelix.viewmodel.comments.CommentsListState
import com.vallelix.viewmodel.comments.CommentsListViewModel

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_comments_list.*

import nl.vallelix.facilicom.R

/**
 * Acts as its own state observer and as the listener for the message options dialog, so both kinds
 * of callback land here.
 */
class CommentsListFragment :
    Fragment(),
    Observer<CommentsListState>,
    MessageOptionsFragment.ActionsListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dateUtil: DateUtil

    private lateinit var viewModel: CommentsListViewModel

    /**
     * Network and parent ids are read through the argument delegates and set only in newInstance;
     * together they scope every view model call.
     */
    private var networkEid: String by argument()
    private var parentEid: String by argument()

    /**
     * Passed unchanged to CommentDelegate; null when the caller gave no margin.
     */
    private var itemHorizontalMarginPx: Int? by argumentOrNull()

    private val adapter = DelegatableAdapter()
    /**
     * Mirrors the latest state's isLoading so that repeated load-more taps do not start
     * overlapping requests.
     */
    private var isLoading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return requireContext().inflater.inflate(R.layout.fragment_comments_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection has to happen before viewModelFactory and dateUtil are first used a few lines
        // below.
        AndroidSupportInjection.inject(this)

        viewModel = ViewModelProvider(this, viewModelFactory)[CommentsListViewModel::class.java]

        // Each lambda is a row callback: likes, author taps, comment expansion and URL taps go to
        // the view model, while likers, attachments and sliders open screens directly.
        val commentDelegate = CommentDelegate(
            requireContext(),
            dateUtil,
            { hasOptions: HasOptions -> handleMessageOptions(hasOptions) },
            { authorEid: String -> viewModel.onAuthorClicked(networkEid, authorEid) },
            { likeable: Likeable -> viewModel.toggleLike(networkEid, likeable) },
            { likeable: Likeable -> navigateToLikersScreen(likeable.eid) },
            { attachment: AttachmentUiModel -> handleAttachmentClick(attachment) },
            { sliderAttachment: AttachmentUiModel.Slider, activeItem: Int -> navigateToSliderScreen(sliderAttachment, activeItem) },
            { comment: Message -> viewModel.expandComment(comment) },
            { url: String -> viewModel.handleUrlClick(url) },
            itemHorizontalMarginPx
        )

        adapter.addDelegate(commentDelegate)
        commentsRecycler.layoutManager = LinearLayoutManager(requireContext())
        commentsRecycler.adapter = adapter
        initCommentUI()

        // The offset for the next page is the number of comments already shown, so with 20
        // comments loaded the request asks from position 20.
        commentsLoadMoreTextView.setOnClickListener {
            if (isLoading) return@setOnClickListener
            viewModel.loadMore(networkEid, parentEid, adapter.items.size)
        }

        // The observer is registered before init, so the states produced by init's work reach
        // onChanged.
        viewModel.observeUiState(this, this)
        viewModel.init(networkEid, parentEid)
    }

    /**
     * Scrolls to the last adapter position, itemCount - 1.
     */
    fun scrollToBottom() {
        commentsRecycler.smoothScrollToPosition(adapter.itemCount - 1)
    }

    /**
     * A null state is ignored. Each event field is read with get(it), and only a non-null result
     * runs its action.
     */
    override fun onChanged(state: CommentsListState?) {
        state?.let {
            isLoading = it.isLoading
            // The new comment list is diffed against the adapter's current items, so only changed
            // rows are redrawn.
            adapter.setItemsWithDiffs(it.comments, CommonDiffUtilCallback(adapter.items, it.comments))

            // The load-more row and its divider are shown only when comments are visible and more
            // remain; otherwise both are hidden.
            commentsLoadMoreTextView.setVisible(it.showComments && it.hasMore)
            loadMoreCommentsDividerView.setVisible(it.showComments && it.hasMore)

            it.navigateToEditComment.get(it)?.let { data ->
                navigateToEditCommentActivity(data.commentEid, data.composeTitle)
            }

            it.navigateToAuthor.get(it)?.let { authorEid ->
                navigateToUserScreen(authorEid)
            }

            it.blockNavigateToAnonymizedAuthor.get(it)?.let {
                Toast.makeText(requireContext(), R.string.CONVERSATION_DELETED_USER_BANNER, Toast.LENGTH_SHORT).show()
            }

            it.error.get(it)?.let { error -> ErrorHandler.handleError(requireActivity(), error) }
            it.showSnackbar.get(it)?.let { text -> requireActivity().makeSnackbar(text, Snackbar.LENGTH_LONG).show() }
            // The whole list container is hidden while there are no comments.
            commentListContainer.setVisible(it.comments.isNotEmpty())

            // If the destination yields no intent, nothing is started. Otherwise
            // startActivityOrInform starts the intent.
            it.navigateTo.get(it)?.let { destination ->
                destination.toIntent(requireContext(), networkEid)?.also { intent ->
                    requireContext().startActivityOrInform(intent)
                }
            }

            // Only whether the event is present matters here; its value is not used.
            if (it.askForStoragePermission.get(it) != null) {
                PermissionUtil.ensureStoragePermission(activity)
            }
        }
    }

    /**
     * Maps the option picked in the dialog to a view model call or a screen. Delete and report use
     * networkEid, edit and remove-translation use parentEid, and translate uses both.
     */
    override fun applyMessageAction(actionData: MessageOptionsFragment.ActionsListener.ActionData) {

        when (actionData.optionType) {
            OptionType.DELETE -> {
                viewModel.deleteComment(networkEid, actionData.messageEid)
            }
            OptionType.EDIT -> {
                viewModel.onEditComment(parentEid, actionData.messageEid)
            }
            OptionType.EDIT_HISTORY -> {
                startActivity(EditHistoryActivity.getIntent(requireContext(), networkEid, actionData.messageEid))
            }
            OptionType.REPORT -> {
                viewModel.reportMessage(networkEid, actionData.messageEid)
            }
            OptionType.TRANSLATE -> {
                viewModel.translate(networkEid, parentEid, actionData.messageEid)
            }
            OptionType.REMOVE_TRANSLATION -> {
                viewModel.removeTranslation(parentEid, actionData.messageEid)
            }
            else -> Logger.reportWarning(TAG, "not implemented: ${actionData.optionType}")
        }
    }

    /**
     * Reloads from offset 0, the same call as load-more but starting from the first comment.
     */
    fun onRefresh() {
        viewModel.loadMore(networkEid, parentEid, 0)
    }

    private fun initCommentUI() {
        val dividerItemDecoration = SeparatingItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
        requireContext().getDrawableCompat(R.drawable.comment_separator)?.let { dividerItemDecoration.setDrawable(it) }
        commentsRecycler.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Opens the options dialog for one message, with this fragment as its listener so the choice
     * comes back through applyMessageAction.
     */
    private fun handleMessageOptions(message: Message) {
        val dialog = MessageOptionsFragment.newInstance(
            messageEid = message.eid,
            messageType = message.type.type,
            networkEid = networkEid
        )
        dialog.setListener(this)
        // Shown only while the fragment is attached, because parentFragmentManager needs an
        // attached fragment.
        if(isAdded) {
            dialog.show(parentFragmentManager, MessageOptionsFragment.TAG)
        }
    }

    private fun navigateToUserScreen(eid: String) {
        startActivity(UserActivity.getStartIntent(requireContext(), networkEid, eid))
    }

    private fun navigateToLikersScreen(messageEid: String) {
        startActivity(UserListActivity.getLikersIntent(requireContext(), messageEid))
    }

    private fun navigateToEditCommentActivity(commentEid: String, composeTitle: String) {
        startActivity(ComposeMessageActivity.editCommentIntent(requireContext(), networkEid, commentEid, composeTitle))
    }

    /**
     * Handles a tap on a single attachment according to its subtype.
     */
    private fun handleAttachmentClick(attachmentUiModel: AttachmentUiModel) {
        when (attachmentUiModel) {
            is AttachmentUiModel.Image -> {
                startActivity(FullscreenImageActivity.getStartIntent(requireContext(), attachmentUiModel.url, attachmentUiModel.name))
            }
            is AttachmentUiModel.File -> {
                // The download starts only if storage permission is already granted. If it is not,
                // this tap does nothing beyond what ensureStoragePermission does, and the user has
                // to tap again.
                if (PermissionUtil.ensureStoragePermission(requireActivity())) {
                    viewModel.downloadFile(networkEid, attachmentUiModel)
                }
            }
            is AttachmentUiModel.Video -> {
                startActivity(VideoActivity.getStartIntent(activity, attachmentUiModel.hls, attachmentUiModel.url, attachmentUiModel.name))
            }
            is AttachmentUiModel.Url -> {
                // Hands the link to whichever app can view it.
                val openURL = Intent(Intent.ACTION_VIEW)
                openURL.data = Uri.parse(attachmentUiModel.url)
                startActivity(openURL)
            }
        }
    }

    /**
     * Builds two index-aligned lists of URLs and names, and activeItem picks the starting entry.
     * For example, a slider of three images with activeItem 1 opens on the second image.
     */
    private fun navigateToSliderScreen(slider: AttachmentUiModel.Slider, activeItem: Int) {
        val imageUrls = slider.attachments.map { attachment -> attachment.url }
        val imageNames = slider.attachments.map { attachment -> attachment.name }
        startActivity(FullscreenImageActivity.getStartIntent(requireContext(), activeItem, imageUrls, imageNames))
    }

    companion object {
        private val TAG = CommentsListFragment::class.java.simpleName

        /**
         * itemHorizontalMarginPx defaults to null, which leaves the margin for CommentDelegate to
         * handle.
         */
        fun newInstance(networkEid: String, parentEid: String, itemHorizontalMarginPx: Int? = null): CommentsListFragment {
            return CommentsListFragment().apply {
                this.networkEid = networkEid
                this.parentEid = parentEid
                this.itemHorizontalMarginPx = itemHorizontalMarginPx
            }
        }
    }
}
