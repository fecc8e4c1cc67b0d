/*
 * Requests the comments list posts for its interactor to handle. Each one carries the eids that
 * handling needs, and the server-facing ones also carry the networkEid.
 */
package com.vallelix.viewmodel.comments

import com.vallelix.viewmodel.rx.Action

sealed class CommentsListAction : Action {
    /**
     * Carries no networkEid. init posts it before the first LoadData.
     */
    data class SubscribeForData(val parentEid: String) : CommentsListAction()
    data class LoadData(val networkEid: String, val parentEid: String, val offset: Int) : CommentsListAction()
    /**
     * isLike is the wanted state: the view model passes the opposite of the comment's current
     * liked flag.
     */
    data class ToggleLike(val networkEid: String, val commentEid: String, val isLike: Boolean) : CommentsListAction()
    data class DeleteComment(val networkEid: String, val commentEid: String) : CommentsListAction()
    data class DownloadFile(val fileUrl: String?, val fileName: String, val mimeType: String, val networkEid: String) :
        CommentsListAction()
    data class ExpandComment(val commentEid: String) : CommentsListAction()
    data class OpenComposeComment(val postEid: String, val commentEid: String) : CommentsListAction()
    /**
     * The view model's translate takes parentEid before messageEid but builds this with commentEid
     * second.
     */
    data class TranslateComment(val networkEid: String, val commentEid: String, val parentEid: String) : CommentsListAction()
    /**
     * Needs only the comment's eid; the parent is dropped.
     */
    data class RemoveTranslation(val commentEid: String) : CommentsListAction()
    data class NavigateToAuthor(val networkEid: String, val authorEid: String) : CommentsListAction()
    data class ReportMessage(val networkEid: String, val messageEid: String) : CommentsListAction()
    data class HandleUrlClick(val url: String) : CommentsListAction()
}
