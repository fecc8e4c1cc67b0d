/*
 * Keeps an in-memory draft of each message being composed, split across five reactive maps keyed
 * by message id (message, recipients, attachments, body and conversation), and combines them with
 * upload progress into one ComposeMessageModel stream. A caller opens a draft with observeById,
 * which seeds every map from the database or a blank message before subscribing. Edit methods then
 * replace one part of the draft and re-emit that part's map. Each map is a single shared
 * ConcurrentHashMap instance that is mutated in place, so the BehaviorSubject re-emits the same
 * object after every change.
 */
package com.vallelix.storage.repository

import com.gojuno.koptional.rxjava3.filterSome
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.extensions.emptyToNull
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.ComposeMessageModel
import com.vallelix.module.data.model.domain.EmbedUrlModel
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.HasAttachmentsModel
import com.vallelix.module.data.model.domain.HasAttachmentsModelImpl
import com.vallelix.module.data.model.domain.HasBodyModel
import com.vallelix.module.data.model.domain.HasBodyModelImpl
import com.vallelix.module.data.model.domain.HasConversationModel
import com.vallelix.module.data.model.domain.HasConversationModelImpl
import com.vallelix.module.data.model.domain.HasRecipientsModel
import com.vallelix.module.data.model.domain.HasRecipientsModelImpl
import com.vallelix.module.data.model.domain.HasUploadsModelImpl
import com.vallelix.module.data.model.domain.LegacyHasAttachmentsModel
import com.vallelix.module.data.model.domain.LegacyHasBodyModel
import com.vallelix.module.data.model.domain.LegacyHasRecipientsModel
import com.vallelix.module.data.model.domain.LegacyMessageModel
import com.vallelix.module.data.model.domain.MentionModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.IDBHandler
import com.vallelix.usecase.uploader.UploadRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap

class ComposeRepository(
    @IoScheduler private val ioScheduler: Scheduler,
    private val uploadRepository: UploadRepository,
    private val dbHandler: IDBHandler
) {

    /**
     * Each subject always holds the same map object. Writers put a new value for an id and then
     * call onNext with that same map, so a subscriber sees the change on the next emission.
     */
    private val messageStorage = BehaviorSubject.createDefault(ConcurrentHashMap<String, MessageModel>())
    private val recipientsStorage = BehaviorSubject.createDefault(ConcurrentHashMap<String, HasRecipientsModel>())
    private val attachmentsStorage = BehaviorSubject.createDefault(ConcurrentHashMap<String, HasAttachmentsModel>())
    private val bodyStorage = BehaviorSubject.createDefault(ConcurrentHashMap<String, HasBodyModel>())
    private val conversationStorage = BehaviorSubject.createDefault(ConcurrentHashMap<String, HasConversationModel>())

    fun observeById(
        messageId: String,
        messageType: MessageModel.Type,
        conversationEid: String,
        otherUserEid: String?
    ): Observable<ComposeMessageModel> {
        // Seeding has to finish before observing, because combineLatest only emits once all five
        // maps hold an entry for this id. Results are delivered on the IO scheduler.
        return initialiseStorage(messageId, messageType, conversationEid, otherUserEid)
            .andThen(observeMessageByEid(messageId))
            .observeOn(ioScheduler)
    }

    /**
     * Each map stream is narrowed to this id's entry. Absent entries are dropped by filterSome,
     * and distinctUntilChanged drops re-emissions that do not change this id's entry, for example
     * an update made to another message. Edits store new Impl objects, so an edit to this id still
     * passes through.
     */
    fun observeMessageByEid(messageId: String): Observable<ComposeMessageModel> {
        val message = messageStorage.map { it[messageId].toOptional() }
            .filterSome()
            .distinctUntilChanged()

        val recipients = recipientsStorage.map { it[messageId].toOptional() }
            .filterSome()
            .distinctUntilChanged()

        val attachments = attachmentsStorage.map { it[messageId].toOptional() }
            .filterSome()
            .distinctUntilChanged()

        val body = bodyStorage.map { it[messageId].toOptional() }
            .filterSome()
            .distinctUntilChanged()

        val conversation = conversationStorage.map { it[messageId].toOptional() }
            .filterSome()
            .distinctUntilChanged()

        // The stream emits nothing until all five parts and the upload stream have produced at
        // least one value. After that, any change to one of them rebuilds the whole
        // ComposeMessageModel.
        return Observable.combineLatest(
            message,
            recipients,
            attachments,
            body,
            conversation,
            uploadRepository.observeUploadByMessageId(messageId)
        ) { m, r, a, b, c, u ->
            ComposeMessageModel(
                m,
                b,
                r,
                a,
                c,
                HasUploadsModelImpl(m, u)
            )
        }
    }

    /**
     * Removes the draft from every map without calling onNext, so current subscribers get no
     * emission for the removal. The message's uploads are cleared as well.
     */
    fun deleteMessage(messageEid: String) {
        messageStorage.value?.remove(messageEid)
        recipientsStorage.value?.remove(messageEid)
        attachmentsStorage.value?.remove(messageEid)
        bodyStorage.value?.remove(messageEid)
        conversationStorage.value?.remove(messageEid)
        uploadRepository.clearUploads(messageEid)
    }

    /**
     * Does nothing if the draft was never seeded. Example: attachments [file A, url B] plus url C
     * give [file A, url C].
     */
    fun addUrlMeta(messageEid: String, meta: EmbedUrlModel) {
        val attachmentsMap = attachmentsStorage.value!!
        val preExistingAttachments = attachmentsMap[messageEid] ?: return

        // only one url meta is kept: the new one replaces any existing one
        val newAttachments = preExistingAttachments.attachments
            .filterNot { it is EmbedUrlModel } + meta

        attachmentsMap[messageEid] = HasAttachmentsModelImpl(preExistingAttachments, newAttachments)
        attachmentsStorage.onNext(attachmentsMap)
    }

    /**
     * A null group is ignored.
     */
    fun saveRecipient(messageEid: String, model: GroupModel?) {
        model ?: return

        val name = model.name
        // Falls back to the default emblem thumbnail when emptyToNull returns null for the group's
        // own thumbnail.
        val avatarUrl = model.emblemThumbnailUrl.emptyToNull() ?: model.defaultEmblemThumbnailUrl

        saveRecipient(messageEid, RecipientModel(model.eid, RecipientModel.Type.GROUP, name, avatarUrl = avatarUrl))
    }

    fun saveRecipient(messageEid: String, user: UserModel) {
        saveRecipient(messageEid, RecipientModel(user.eid, RecipientModel.Type.USER, user.name.fullName, avatarUrl = user.avatarUrl))
    }

    /**
     * Does nothing if the draft was never seeded.
     */
    fun saveRecipient(messageEid: String, recipient: RecipientModel) {
        val recipientsMap = recipientsStorage.value!!
        val preExistingRecipients = recipientsMap[messageEid] ?: return

        // Replaces the recipient list with this single recipient, while numRecipients is carried
        // over from the previous value unchanged.
        recipientsMap[messageEid] = HasRecipientsModelImpl(preExistingRecipients, preExistingRecipients.numRecipients, listOf(recipient))
        recipientsStorage.onNext(recipientsMap)
    }

    fun deleteUrlMeta(messageEid: String, metaEid: String) = deleteAttachment(messageEid, metaEid)

    /**
     * An attachmentId that matches nothing leaves the list as it was, but the map is still
     * re-emitted with a new model object.
     */
    fun deleteAttachment(messageEid: String, attachmentId: String) {
        val attachmentsMap = attachmentsStorage.value!!
        val preExistingAttachments = attachmentsMap[messageEid] ?: return

        val newAttachments = preExistingAttachments.attachments
            .filter { it.eid != attachmentId }

        attachmentsMap[messageEid] = HasAttachmentsModelImpl(preExistingAttachments, newAttachments)
        attachmentsStorage.onNext(attachmentsMap)
    }

    /**
     * Replaces the text and mentions. Nothing is stored if the draft was never seeded.
     */
    fun updateBody(messageEid: String, text: String, mentions: List<MentionModel>) {
        val bodyMap = bodyStorage.value!!
        val preExisting = bodyMap[messageEid] ?: return
        bodyMap[messageEid] = HasBodyModelImpl(preExisting, text, mentions)
        bodyStorage.onNext(bodyMap)
    }

    /**
     * Completes at once if the message map already has this id, so an edited draft is not
     * overwritten by the database copy when it is observed again.
     */
    private fun initialiseStorage(
        messageId: String,
        messageType: MessageModel.Type,
        conversationEid: String,
        otherUserEid: String?
    ): Completable {
        val messageFromStorage = Maybe.fromCallable { messageStorage.value!![messageId] }
        // if storage has no value yet, initialise it with the message from db or an empty message
        val messageFromDB = Maybe.fromCallable { dbHandler.getMessage(messageId) }
            .defaultIfEmpty(
                MessageResponse().also {
                    it.setEid(messageId)
                    it.messageType = messageType.type
                }
            )
            .doOnSuccess {
                // The maps are filled without onNext. Because a BehaviorSubject replays its
                // current map to new subscribers, the observer that subscribes next still sees
                // these entries.
                recipientsStorage.value!![messageId] = LegacyHasRecipientsModel(it)
                attachmentsStorage.value!![messageId] = LegacyHasAttachmentsModel(it)
                bodyStorage.value!![messageId] = LegacyHasBodyModel(it)
                conversationStorage.value!![messageId] = HasConversationModelImpl(otherUserEid)
                // The message map is written last. Its entry is the one that marks the draft as
                // present.
                messageStorage.value!![messageId] = LegacyMessageModel(it)
            }
            .map { LegacyMessageModel(it) }

        // Only completion matters here. An error from the database call is passed on to
        // observeById's stream.
        return messageFromStorage
            .switchIfEmpty(messageFromDB)
            .ignoreElement()
    }
}
