/*
 * Maps each message option a screen offers to one MessageDetailAction and passes it to a callback.
 * Impl has no state of its own beyond that callback and a Context used for the report text.
 */
package com.vallelix.viewmodel.delegates.messageactions

import android.content.Context
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.viewmodel.rx.Action
import nl.vallelix.facilicom.R
import org.threeten.bp.LocalDateTime
import javax.inject.Inject

/**
 * The message options a view model offers its screen. Each call posts the matching [MessageDetailAction],
 * which the view model's interactor hands to [MessageActionsInteractorDelegate].
 */
interface MessageActionsViewModelDelegate {
    fun openRecipients(networkEid: String, messageEid: String)
    fun handleUrlClick(url: String)
    fun changeLike(networkEid: String, messageEid: String, isLike: Boolean)
    fun delete(networkEid: String, messageEid: String, type: MessageModel.Type)
    fun changeSubscribed(networkEid: String, messageEid: String, isSubscribed: Boolean)
    fun changeCommentable(networkEid: String, messageEid: String, isCommentable: Boolean)
    fun changeLocked(networkEid: String, messageEid: String, type: MessageModel.Type, isLocked: Boolean)
    fun openEditMessage(messageEid: String, type: MessageModel.Type)
    fun pin(networkEid: String, messageEid: String, chosenDate: LocalDateTime?, type: MessageModel.Type)
    fun unpin(networkEid: String, messageEid: String)
    fun translate(networkEid: String, messageEid: String)
    fun removeTranslation(messageEid: String)
    fun report(networkEid: String, messageEid: String)
    fun downloadFile(networkEid: String, file: AttachmentUiModel.File)
    fun getReportSuccessMessage(): String

    /** The owning view model sets [postAction] to its own action input. */
    class Impl @Inject constructor(private val context: Context) : MessageActionsViewModelDelegate {
        /**
         * Defaults to doing nothing, so any option called before the owner assigns this is
         * silently dropped.
         */
        var postAction: (Action) -> Unit = {}

        /**
         * networkEid is dropped here, since OpenRecipients carries only the message eid.
         */
        override fun openRecipients(networkEid: String, messageEid: String) =
            postAction(MessageDetailAction.OpenRecipients(messageEid))

        override fun handleUrlClick(url: String) = postAction(MessageDetailAction.HandleUrlClick(url))

        override fun changeLike(networkEid: String, messageEid: String, isLike: Boolean) =
            postAction(MessageDetailAction.ChangeLike(networkEid, messageEid, isLike))

        override fun delete(networkEid: String, messageEid: String, type: MessageModel.Type) =
            postAction(MessageDetailAction.Delete(networkEid, messageEid, type))

        /**
         * The naming changes between the two types: subscribed maps to ChangeSubscribe here, and
         * commentable maps to AllowComments below.
         */
        override fun changeSubscribed(networkEid: String, messageEid: String, isSubscribed: Boolean) =
            postAction(MessageDetailAction.ChangeSubscribe(networkEid, messageEid, isSubscribed))

        override fun changeCommentable(networkEid: String, messageEid: String, isCommentable: Boolean) =
            postAction(MessageDetailAction.AllowComments(networkEid, messageEid, isCommentable))

        override fun changeLocked(networkEid: String, messageEid: String, type: MessageModel.Type, isLocked: Boolean) =
            postAction(MessageDetailAction.Lock(networkEid, messageEid, type, isLocked))

        /**
         * The argument order is swapped, because the action takes the type first and then the eid.
         */
        override fun openEditMessage(messageEid: String, type: MessageModel.Type) =
            postAction(MessageDetailAction.OpenEditComposeMessage(type, messageEid))

        /**
         * PinMessage puts the message eid before the network eid, the reverse of this method, and
         * UnpinMessage below does the same. A null chosenDate is passed on as it is.
         */
        override fun pin(networkEid: String, messageEid: String, chosenDate: LocalDateTime?, type: MessageModel.Type) =
            postAction(MessageDetailAction.PinMessage(messageEid, networkEid, chosenDate, type))

        override fun unpin(networkEid: String, messageEid: String) =
            postAction(MessageDetailAction.UnpinMessage(messageEid, networkEid))

        /**
         * TranslateMessage keeps this method's order, network eid first. removeTranslation needs
         * only the message eid.
         */
        override fun translate(networkEid: String, messageEid: String) =
            postAction(MessageDetailAction.TranslateMessage(networkEid, messageEid))

        override fun removeTranslation(messageEid: String) =
            postAction(MessageDetailAction.RemoveTranslation(messageEid))

        override fun report(networkEid: String, messageEid: String) =
            postAction(MessageDetailAction.ReportMessage(networkEid, messageEid))

        /**
         * Only the file's url, name, mime type and the network eid go on. The name is turned into
         * a String with toString, because DownloadFile takes a String.
         */
        override fun downloadFile(networkEid: String, file: AttachmentUiModel.File) =
            postAction(MessageDetailAction.DownloadFile(file.url, file.name.toString(), file.mimeType, networkEid))

        /**
         * Unlike the other methods, this posts nothing. It reads the string from the injected
         * Context's resources on each call.
         */
        override fun getReportSuccessMessage(): String = context.getString(R.string.MESSAGE_REPORTED)
    }
}
