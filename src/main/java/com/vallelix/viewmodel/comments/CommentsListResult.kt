/*
 * Outcomes the interactor emits. CommentsListViewModel's stateReducer turns each one into a single
 * state change, and the objects are signals that carry no data.
 */
package com.vallelix.viewmodel.comments

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.viewmodel.rx.Result

sealed class CommentsListResult : Result {
    /** [lockedState] is the parent's; null when the parent can't be restricted. */
    data class CommentsLoaded(
        val lockedState: RestrictableModel.State?,
        val comments: List<CommentModel>,
        val networkResponse: NetworkResponse,
        val expandedComments: Set<String>,
        val translations: Map<String, TranslationModel>,
    ) : CommentsListResult()

    data class HasMoreChanged(val hasMore: Boolean) : CommentsListResult()
    object LoadingStarted : CommentsListResult()
    /**
     * Only clears isLoading; the failure itself arrives as a separate Error.
     */
    object LoadingFailed : CommentsListResult()
    object LoadingFinished : CommentsListResult()
    object BlockNavigateToAnonymizedAuthor : CommentsListResult()
    /**
     * Both this and FileDownloadStarted become a snackbar message.
     */
    object MessageReported : CommentsListResult()
    object FileDownloadStarted : CommentsListResult()
    object RequestStoragePermission : CommentsListResult()
    data class Error(val throwable: Throwable) : CommentsListResult()
    data class ComposeComment(val composeTitle: String, val commentEid: String) : CommentsListResult()
    data class NavigateToAuthor(val authorEid: String) : CommentsListResult()
    data class Navigation(val navigateTo: NavigateTo) : CommentsListResult()
}
