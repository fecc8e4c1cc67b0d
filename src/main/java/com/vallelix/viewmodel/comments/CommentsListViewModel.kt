/*
 * Turns each public call into a CommentsListAction posted through RxViewModel. The interactor
 * answers with CommentsListResults, and stateReducer folds each result into a copy of the current
 * CommentsListState, starting from getDefaultState. Every event meant to happen once, such as
 * navigation, a snackbar, an error or a permission request, is set as a new OneShot value. Loading
 * is bracketed by LoadingStarted and LoadingFinished or LoadingFailed.
 */
package com.vallelix.viewmodel.comments

import android.content.Context
import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.usecase.StringProvider
import com.vallelix.viewmodel.comments.CommentsListAction.DeleteComment
import com.vallelix.viewmodel.comments.CommentsListAction.DownloadFile
import com.vallelix.viewmodel.comments.CommentsListAction.ExpandComment
import com.vallelix.viewmodel.comments.CommentsListAction.HandleUrlClick
import com.vallelix.viewmodel.comments.CommentsListAction.LoadData
import com.vallelix.viewmodel.comments.CommentsListAction.NavigateToAuthor
import com.vallelix.viewmodel.comments.CommentsListAction.OpenComposeComment
import com.vallelix.viewmodel.comments.CommentsListAction.RemoveTranslation
import com.vallelix.viewmodel.comments.CommentsListAction.ReportMessage
import com.vallelix.viewmodel.comments.CommentsListAction.SubscribeForData
import com.vallelix.viewmodel.comments.CommentsListAction.ToggleLike
import com.vallelix.viewmodel.comments.CommentsListAction.TranslateComment
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler
import nl.vallelix.facilicom.R.string.MESSAGE_REPORTED

/** The comments list of one message: what [CommentsListInteractor] reports, folded into a [CommentsListState]. */
class CommentsListViewModel(
    interactor: CommentsListInteractor,
    private val mappers: TimelineUiMessageMappers,
    private val stringProvider: StringProvider,
    private val context: Context,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler computationScheduler: Scheduler,
) : RxViewModel<CommentsListAction, CommentsListResult, CommentsListState>(interactor, uiScheduler, computationScheduler) {

    override fun getDefaultState() = CommentsListState()

    /**
     * Each result changes only its own fields and keeps the rest of the state.
     */
    override fun stateReducer() = { state: CommentsListState, result: CommentsListResult ->
        when (result) {
            is CommentsListResult.CommentsLoaded -> state.copy(
                showComments = result.lockedState?.isCommentsDisabled == false,
                comments = result.comments.map { comment ->
                    val ui = mappers.mapToCommentUiModel(
                        comment, result.translations[comment.eid], result.lockedState?.isLocked == true
                    )
                    // An expanded comment's body is set untruncated after mapping; the others keep
                    // the mapper's truncation.
                    if (comment.eid in result.expandedComments) ui.copy(body = ui.body.copy(isTruncated = false)) else ui
                }
            )
            is CommentsListResult.HasMoreChanged -> state.copy(hasMore = result.hasMore)
            CommentsListResult.LoadingStarted -> state.copy(isLoading = true)
            // Failure and finish both end loading; the error, if any, comes as a separate Error
            // result.
            CommentsListResult.LoadingFailed, CommentsListResult.LoadingFinished -> state.copy(isLoading = false)
            CommentsListResult.BlockNavigateToAnonymizedAuthor -> state.copy(blockNavigateToAnonymizedAuthor = OneShot(Unit))
            // The reported text is resolved through the Context, while the download text comes
            // from StringProvider, both at the time of reducing.
            CommentsListResult.MessageReported -> state.copy(showSnackbar = OneShot(context.getString(MESSAGE_REPORTED)))
            CommentsListResult.FileDownloadStarted -> state.copy(showSnackbar = OneShot(stringProvider.getFileDownloadStartedMessage()))
            CommentsListResult.RequestStoragePermission -> state.copy(askForStoragePermission = OneShot(Unit))
            is CommentsListResult.Error -> state.copy(error = OneShot(result.throwable))
            is CommentsListResult.ComposeComment ->
                state.copy(navigateToEditComment = OneShot(CommentsListState.EditComment(result.commentEid, result.composeTitle)))
            is CommentsListResult.NavigateToAuthor -> state.copy(navigateToAuthor = OneShot(result.authorEid))
            is CommentsListResult.Navigation -> state.copy(navigateTo = OneShot(result.navigateTo))
        }
    }

    /** Follows the stored comments of [parentEid] and loads the newest page. */
    fun init(networkEid: String, parentEid: String) {
        // The data subscription is posted first, then the newest page at offset 0.
        postAction(SubscribeForData(parentEid))
        loadMore(networkEid, parentEid, 0)
    }

    /** [offset] 0 reloads the newest page; the number of comments shown loads the page of earlier ones. */
    fun loadMore(networkEid: String, parentEid: String, offset: Int) = postAction(LoadData(networkEid, parentEid, offset))

    fun onAuthorClicked(networkEid: String, authorEid: String) = postAction(NavigateToAuthor(networkEid, authorEid))

    /**
     * Posts the opposite of the current liked flag, so an unliked comment posts isLike true.
     */
    fun toggleLike(networkEid: String, likeable: Likeable) = postAction(ToggleLike(networkEid, likeable.eid, !likeable.isLiked))

    fun expandComment(comment: Message) = postAction(ExpandComment(comment.eid))

    fun handleUrlClick(url: String) = postAction(HandleUrlClick(url))

    fun deleteComment(networkEid: String, messageEid: String) = postAction(DeleteComment(networkEid, messageEid))

    fun onEditComment(parentEid: String, messageEid: String) = postAction(OpenComposeComment(parentEid, messageEid))

    fun reportMessage(networkEid: String, messageEid: String) = postAction(ReportMessage(networkEid, messageEid))

    /**
     * The arguments are reordered: messageEid goes second and parentEid third, matching
     * TranslateComment's fields.
     */
    fun translate(networkEid: String, parentEid: String, messageEid: String) =
        postAction(TranslateComment(networkEid, messageEid, parentEid))

    /**
     * parentEid is accepted but dropped; only the comment eid is posted.
     */
    fun removeTranslation(@Suppress("UNUSED_PARAMETER") parentEid: String, messageEid: String) =
        postAction(RemoveTranslation(messageEid))

    fun downloadFile(networkEid: String, file: AttachmentUiModel.File) =
        postAction(DownloadFile(file.url, file.name.toString(), file.mimeType, networkEid))
}
