package com.vallelix.viewmodel.comments

import com.vallelix.ui.models.CommentUiModel
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.viewmodel.rx.OneShot

/** The comments of one message, oldest first, and the one-time events of the list. */
data class CommentsListState(
    val isLoading: Boolean = false,
    /** Comments are open on the parent message, so it loads and pages them. */
    val showComments: Boolean = false,
    val hasMore: Boolean = false,
    val comments: List<CommentUiModel> = emptyList(),
    val navigateToEditComment: OneShot<EditComment> = OneShot.empty(),
    val navigateToAuthor: OneShot<String> = OneShot.empty(),
    val blockNavigateToAnonymizedAuthor: OneShot<Unit> = OneShot.empty(),
    val error: OneShot<Throwable> = OneShot.empty(),
    val showSnackbar: OneShot<String> = OneShot.empty(),
    val navigateTo: OneShot<NavigateTo> = OneShot.empty(),
    val askForStoragePermission: OneShot<Unit> = OneShot.empty(),
) {
    data class EditComment(val commentEid: String, val composeTitle: String)
}
