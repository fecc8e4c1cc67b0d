/*
 * Lists the actions a message screen can post, as values that MessageActionsViewModelDelegate.Impl
 * builds and an interactor matches by type. Being data classes, two actions with equal fields
 * compare equal.
 */
package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.viewmodel.rx.Action
import org.threeten.bp.LocalDateTime

/** What the user does with a message on a timeline or a detail screen. */
sealed class MessageDetailAction : Action {
    data class ChangeSubscribe(val networkEid: String, val messageEid: String, val isSubscribe: Boolean) :
        MessageDetailAction()

    data class AllowComments(val networkEid: String, val messageEid: String, val isCommentable: Boolean) :
        MessageDetailAction()

    /**
     * shouldLock is true to lock the message and false to unlock it, and the message type goes
     * along with it.
     */
    data class Lock(
        val networkEid: String,
        val messageEid: String,
        val messageType: MessageModel.Type,
        val shouldLock: Boolean
    ) : MessageDetailAction()

    data class Delete(val networkEid: String, val messageEid: String, val messageType: MessageModel.Type) :
        MessageDetailAction()

    data class ChangeLike(val networkEid: String, val messageEid: String, val isLike: Boolean) :
        MessageDetailAction()

    /**
     * fileUrl may be null. fileName is a plain String that the delegate converts from the
     * attachment's name.
     */
    data class DownloadFile(
        val fileUrl: String?,
        val fileName: String,
        val mimeType: String,
        val networkEid: String
    ) : MessageDetailAction()

    data class OpenRecipients(val messageEid: String) : MessageDetailAction()

    /**
     * Unlike most actions here, PinMessage and UnpinMessage put messageEid before networkEid.
     * chosenDate may be null.
     */
    data class PinMessage(
        val messageEid: String,
        val networkEid: String,
        val chosenDate: LocalDateTime?,
        val messageType: MessageModel.Type
    ) : MessageDetailAction()

    data class UnpinMessage(val messageEid: String, val networkEid: String) : MessageDetailAction()

    data class TranslateMessage(val networkEid: String, val messageEid: String) : MessageDetailAction()

    /**
     * Needs no network eid, unlike TranslateMessage.
     */
    data class RemoveTranslation(val messageEid: String) : MessageDetailAction()

    data class OpenEditComposeMessage(val type: MessageModel.Type, val messageEid: String) : MessageDetailAction()

    data class ReportMessage(val networkEid: String, val messageEid: String) : MessageDetailAction()

    data class HandleUrlClick(val url: String) : MessageDetailAction()
}
