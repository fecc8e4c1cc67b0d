package com.vallelix.viewmodel.compose

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.format.Formatter
import android.util.Patterns
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.UserService
import com.vallelix.controller.message.MentionSpan
import com.vallelix.module.data.model.api.request.EditedMessageRequest
import com.vallelix.module.data.model.api.request.NewMessageRequest
import com.vallelix.module.data.model.domain.ComposeMessageModel
import com.vallelix.module.data.model.domain.EmbedUrlModel
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.ImageModel
import com.vallelix.module.data.model.domain.MentionModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.module.data.model.domain.VideoModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.ComposeRepository
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageRepository.MessageEmbedFlag
import com.vallelix.ui.models.UserUiModel
import com.vallelix.usecase.GetMessageContainerIdsUseCase
import com.vallelix.usecase.LoadMessageUseCase
import com.vallelix.usecase.LoadMetaUrlUseCase
import com.vallelix.usecase.uploader.CancelUploadUseCase
import com.vallelix.usecase.uploader.StartUploadUseCase
import com.vallelix.viewmodel.rx.OneShot
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Writes a comment, a chat message, an update or a news item: the draft lives in [ComposeRepository] under its message eid (text with
 * its mentions, attachments, uploads); files upload as soon as they are picked; a link in the text gets its
 * preview; sending posts the text with the uploaded file eids and the link to embed, or for an edit sends the
 * changed text, and stores the answer locally.
 * The state is changed and delivered on the UI scheduler only.
 */
class ComposeMessageViewModel(
    private val context: Context,
    private val composeRepository: ComposeRepository,
    private val startUploadUseCase: StartUploadUseCase,
    private val cancelUploadUseCase: CancelUploadUseCase,
    private val messageService: MessageService,
    private val userService: UserService,
    private val embedProvider: MessageDetailEmbedProvider,
    private val loadMessageUseCase: LoadMessageUseCase,
    private val loadMetaUrlUseCase: LoadMetaUrlUseCase,
    private val dbHandler: IDBHandler,
    private val getMessageContainerIds: GetMessageContainerIdsUseCase,
    private val uiScheduler: Scheduler
) : ViewModel() {

    private val uiState = MutableLiveData<ComposeState>()
    private var state = ComposeState()
    private val disposables = CompositeDisposable()
    private var draftSubscription: Disposable? = null
    private var mentionSearch: Disposable? = null
    private var urlMeta: Disposable? = null
    /** The link in the text whose preview is (being) loaded. */
    private var metaUrl: String? = null
    private var draft: ComposeMessageModel? = null
    private var type = MessageModel.Type.COMMENT
    private var recipientEid = ""
    private var isEditing = false

    /** The title of a news item being written or edited; sent with the text (null for other messages). */
    var title: String? = null

    /** A new message goes to [recipientEid] instead (the composer's recipient picker). */
    fun recipientChanged(recipientEid: String) {
        this.recipientEid = recipientEid
    }

    fun observeUiState(owner: LifecycleOwner, observer: Observer<ComposeState>) = uiState.observe(owner, observer)

    /**
     * Starts (or resumes) the draft [messageEid] of a message of [type] to [recipientEid]: the parent message
     * of a comment, the user of a new one-on-one chat, or the conversation. With [isEditing] the draft is the
     * stored message [messageEid] and sending changes it. [isSingleRecipient] is not used by this composer.
     */
    fun init(
        networkEid: String,
        messageEid: String,
        type: MessageModel.Type,
        recipientEid: String,
        @Suppress("UNUSED_PARAMETER") recipientType: RecipientModel.Type,
        otherUserEid: String?,
        isEditing: Boolean,
        @Suppress("UNUSED_PARAMETER") isSingleRecipient: Boolean
    ) {
        this.type = type
        this.recipientEid = recipientEid
        this.isEditing = isEditing
        draftSubscription?.dispose()
        draftSubscription = composeRepository.observeById(messageEid, type, recipientEid, otherUserEid)
            .observeOn(uiScheduler)
            .subscribe({ model ->
                draft = model
                // a failed upload is reported and dropped; dropping it emits the draft again
                val failed = model.uploads.uploads.filter { it.state == UploadModel.State.Failed }
                failed.forEach { disposables.add(cancelUploadUseCase.execute(it.id).subscribe()) }
                if (failed.isNotEmpty()) setState { it.copy(uploadAttachmentFailed = OneShot(Unit)) }
                setState {
                    val (media, files) = attachmentsOf(model).partition { it.second }
                    it.copy(
                        isShowUI = true,
                        status = if (it.status == ComposeState.Status.SENDING) it.status else statusOf(model),
                        files = files.map { pair -> pair.first },
                        imagesAndVideos = media.map { pair -> pair.first }
                    )
                }
            }, { error -> setState { it.copy(sendError = OneShot(error)) } })
    }

    /** Keeps the draft's text and its mentions (the [MentionSpan]s in it) up to date. */
    fun bodyChanged(
        @Suppress("UNUSED_PARAMETER") networkEid: String,
        messageEid: String,
        body: Editable,
        @Suppress("UNUSED_PARAMETER") type: MessageModel.Type
    ) {
        composeRepository.updateBody(messageEid, body.toString(), mentionsOf(body))
        checkUrl(messageEid, body.toString())
    }

    /** The first link in the text gets its preview in the draft; without a link the preview goes. */
    private fun checkUrl(messageEid: String, text: String) {
        val matcher = Patterns.WEB_URL.matcher(text)
        val url = if (matcher.find()) matcher.group() else null
        if (url == metaUrl) return
        metaUrl = url
        urlMeta?.dispose()
        if (url == null) {
            draft?.attachments?.attachments?.filterIsInstance<EmbedUrlModel>()?.forEach { composeRepository.deleteUrlMeta(messageEid, it.eid) }
            return
        }
        urlMeta = loadMetaUrlUseCase.execute(url)
            .observeOn(uiScheduler)
            .subscribe({ composeRepository.addUrlMeta(messageEid, it) }, {})
    }

    /**
     * Looks for a mention being typed where the text just changed: an "@" at the start of the text or after a
     * space, followed by the letters before the cursor. Users whose name matches are suggested; otherwise the
     * suggestions are cleared.
     */
    fun checkMentions(
        networkEid: String,
        @Suppress("UNUSED_PARAMETER") messageEid: String,
        text: CharSequence,
        start: Int,
        count: Int
    ) {
        mentionSearch?.dispose()
        val end = start + count
        val at = text.lastIndexOf('@', end - 1)
        val query = if (at >= 0) text.substring(at + 1, end) else ""
        val isMention = at >= 0 && (at == 0 || text[at - 1].isWhitespace()) && query.none { it.isWhitespace() } &&
            (text !is Spanned || text.getSpans(at, end, MentionSpan::class.java).isEmpty())
        if (!isMention) {
            clearUserSuggestions()
            return
        }
        mentionSearch = userService.getUsers(networkEid, q = query, offset = 0, limit = MENTION_SUGGESTIONS)
            .map { response ->
                response.embedded?.users.orEmpty().map {
                    UserUiModel(it.eid, it.fullName.orEmpty(), it.avatarThumbnailUrl, it.jobTitle, it.isExternal)
                }
            }
            .observeOn(uiScheduler)
            .subscribe({ users ->
                setState { it.copy(userSuggestions = ComposeState.UserSuggestions(users, at, end)) }
            }, { clearUserSuggestions() })
    }

    fun clearUserSuggestions() {
        if (state.userSuggestions != null) setState { it.copy(userSuggestions = null) }
    }

    /** Uploads the file at [uri] for the draft; [uploadType] is "image" or "file". A failed upload is dropped. */
    fun uploadFile(uri: String, networkEid: String, messageEid: String, uploadType: String) {
        disposables.add(
            startUploadUseCase.execute(uri, networkEid, messageEid, uploadType)
                .observeOn(uiScheduler)
                .subscribe({}, { setState { it.copy(uploadAttachmentFailed = OneShot(Unit)) } })
        )
    }

    fun deleteAttachment(
        @Suppress("UNUSED_PARAMETER") networkEid: String,
        messageEid: String,
        attachment: ComposeAttachmentUiModel
    ) {
        val uploadId = attachment.id.removePrefix(UPLOAD_PREFIX)
        if (uploadId != attachment.id) {
            disposables.add(cancelUploadUseCase.execute(uploadId.toLong()).subscribe())
        } else {
            composeRepository.deleteAttachment(messageEid, attachment.id)
        }
    }

    /**
     * Sends the draft when it can be sent (text or a finished upload, no upload still running). A comment or
     * chat message is posted to its recipient, an edit changes the stored message; the result is fetched and
     * stored locally, then the draft is dropped. The fragment always passes false for [isSilent]; nothing here
     * gives it a meaning.
     */
    fun sendMessage(
        networkEid: String,
        messageEid: String,
        body: Editable,
        @Suppress("UNUSED_PARAMETER") isSilent: Boolean
    ) {
        val model = draft ?: return
        if (state.status != ComposeState.Status.CAN_SEND && state.status != ComposeState.Status.SENDING_SUCCEED) return
        val text = body.toString().trim()
        val offset = body.indexOfFirst { !it.isWhitespace() }.coerceAtLeast(0)
        val mentions = mentionsOf(body).map { NewMessageRequest.Mention(it.start - offset, it.length, it.eid) }
        val (embeds, attached) = model.attachments.attachments.partition { it is EmbedUrlModel }
        val embedUrl = (embeds.firstOrNull() as EmbedUrlModel?)?.url
        val files = attached.map { it.eid } +
            model.uploads.uploads.mapNotNull { (it.state as? UploadModel.State.Finished)?.eid }
        if (text.isEmpty() && files.isEmpty()) return

        val send = if (isEditing) {
            messageService.updateMessage(networkEid, messageEid, EditedMessageRequest(text, title, files, mentions, embedUrl))
                .andThen(loadMessageUseCase.execute(networkEid, messageEid, type))
        } else {
            messageService.createMessage(networkEid, NewMessageRequest(type.type, text, recipientEid, title, files, mentions, embedUrl))
                .flatMap { messageService.getMessage(networkEid, it.eid, embedProvider.getEmbed(0, MessageEmbedFlag.FULL_MESSAGE)) }
                .flatMapCompletable { response ->
                    // an update or news item is stored under its containers (a group's also under the network),
                    // a comment or chat message under its recipient
                    val containers = getMessageContainerIds.execute(response, networkEid).ifEmpty { arrayOf(recipientEid) }
                    Completable.fromAction { dbHandler.addMessage(response, *containers) }
                        .andThen(if (type == MessageModel.Type.COMMENT) reloadParent(networkEid) else Completable.complete())
                }
        }
        setState { it.copy(status = ComposeState.Status.SENDING, userSuggestions = null) }
        disposables.add(
            send.observeOn(uiScheduler).subscribe({
                draftSubscription?.dispose()
                draft = null
                composeRepository.deleteMessage(messageEid)
                setState { it.copy(status = ComposeState.Status.SENDING_SUCCEED, files = emptyList(), imagesAndVideos = emptyList()) }
            }, { error ->
                setState { it.copy(status = ComposeState.Status.CAN_SEND, sendError = OneShot(error)) }
            })
        )
    }

    /** The parent's comment count changed: it is fetched again, its failure doesn't fail the comment. */
    private fun reloadParent(networkEid: String): Completable {
        val parentType = MessageModel.Type.fromLegacy(dbHandler.getMessage(recipientEid)?.messageType)
        return loadMessageUseCase.execute(networkEid, recipientEid, parentType).onErrorComplete()
    }

    private fun setState(change: (ComposeState) -> ComposeState) {
        state = change(state)
        uiState.value = state
    }

    private fun statusOf(model: ComposeMessageModel): ComposeState.Status {
        val uploads = model.uploads.uploads
        val uploading = uploads.any { it.state is UploadModel.State.Scheduled || it.state is UploadModel.State.InProgress }
        val hasContent = model.body.body.isNotBlank() || model.attachments.attachments.isNotEmpty() ||
            uploads.any { it.state is UploadModel.State.Finished }
        return if (hasContent && !uploading) ComposeState.Status.CAN_SEND else ComposeState.Status.CANNOT_SEND
    }

    /** The draft's attachments, then its uploads, each paired with whether it is an image or a video. */
    private fun attachmentsOf(model: ComposeMessageModel): List<Pair<ComposeAttachmentUiModel, Boolean>> {
        val attached = model.attachments.attachments.mapNotNull {
            when (it) {
                is EmbedUrlModel -> ComposeAttachmentUiModel(it.eid, it.title.ifEmpty { it.url }, "", it.thumbnailUrl.ifEmpty { null }, false, true) to false
                is ImageModel -> ComposeAttachmentUiModel(it.eid, it.name, sizeOf(it.size), it.previewUrl, false, true) to true
                is VideoModel -> ComposeAttachmentUiModel(it.eid, it.name, sizeOf(it.size), it.previewUrl, false, true) to true
                is FileModel -> ComposeAttachmentUiModel(it.eid, it.name, sizeOf(it.size), null, false, true) to false
                else -> null
            }
        }
        val uploads = model.uploads.uploads.map {
            val isMedia = it.mimeType.startsWith("image/") || it.mimeType.startsWith("video/")
            ComposeAttachmentUiModel(
                UPLOAD_PREFIX + it.id, it.name, sizeOf(it.size), if (isMedia) it.uri else null,
                it.state !is UploadModel.State.Finished, true
            ) to isMedia
        }
        return attached + uploads
    }

    private fun sizeOf(bytes: Long) = if (bytes > 0) Formatter.formatShortFileSize(context, bytes) else ""

    private fun mentionsOf(body: Editable): List<MentionModel> =
        body.getSpans(0, body.length, MentionSpan::class.java)
            .map { MentionModel(body.getSpanStart(it), body.getSpanEnd(it) - body.getSpanStart(it), it.userEid, MentionModel.Type.USER) }
            .sortedBy { it.start }

    override fun onCleared() {
        draftSubscription?.dispose()
        mentionSearch?.dispose()
        urlMeta?.dispose()
        disposables.dispose()
        super.onCleared()
    }

    private companion object {
        const val UPLOAD_PREFIX = "upload_"
        const val MENTION_SUGGESTIONS = 10
    }
}
