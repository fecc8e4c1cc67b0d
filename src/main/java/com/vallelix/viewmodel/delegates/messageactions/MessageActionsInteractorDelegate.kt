/*
 * Routes message-detail actions to per-kind reactive pipelines and turns their outcomes into
 * results for the view model. actionProcessor shares the incoming action stream once, splits it by
 * action class, runs each slice through its own ObservableTransformer field, and merges every
 * emitted result back into one stream. Most pipelines wrap a use-case Completable through
 * asProcessor, so success emits nothing and failure becomes an Error result. The delete, pin,
 * report, recipients, edit and URL pipelines emit navigation or dedicated results instead. All
 * fields are vals, so each processor is built once and reused on every subscription.
 */
package com.vallelix.viewmodel.delegates.messageactions

import com.gojuno.koptional.rxjava3.filterSome
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.HasRecipientsModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.ui.navigation.CloseScreen
import com.vallelix.ui.navigation.FileDownload
import com.vallelix.ui.navigation.NavigateToEdit
import com.vallelix.ui.navigation.NavigateToGroup
import com.vallelix.ui.navigation.NavigateToRecipients
import com.vallelix.ui.navigation.NavigateToUser
import com.vallelix.ui.navigation.NavigateToUserFailed
import com.vallelix.ui.navigation.PermissionNeeded
import com.vallelix.usecase.AllowCommentsForMessageUseCaseRx
import com.vallelix.usecase.DeleteMessageUseCaseRx
import com.vallelix.usecase.DownloadFileRxUseCase
import com.vallelix.usecase.GetNavigationFromUrlAndDownloadFileUseCase
import com.vallelix.usecase.LikeMessageUseCaseRx
import com.vallelix.usecase.LockMessageUseCaseRx
import com.vallelix.usecase.PinMessageUseCase
import com.vallelix.usecase.ReportInappropriateContentUseCase
import com.vallelix.usecase.SubscribeToMessageUseCaseRx
import com.vallelix.usecase.TranslateMessageUseCase
import com.vallelix.usecase.UnpinMessageUseCase
import com.vallelix.util.concatWith
import com.vallelix.viewmodel.rx.InteractorDelegate
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

/**
 * Processors built on switchMap (subscribe, comments, lock, delete, like, pin, unpin, translate,
 * report) drop the earlier call's outcome when a newer action of the same kind arrives. The
 * flatMap ones (download, recipients, remove translation, URL click) let every request finish and
 * emit.
 */
@Suppress("LargeClass")
class MessageActionsInteractorDelegate(
    private val downloadFileUseCase: DownloadFileRxUseCase,
    private val messageRepository: MessageRepository,
    private val pinMessageUseCase: PinMessageUseCase,
    private val unpinMessageUseCase: UnpinMessageUseCase,
    private val lockMessageUseCaseRx: LockMessageUseCaseRx,
    private val likeMessageUseCase: LikeMessageUseCaseRx,
    private val allowCommentsForMessageUseCase: AllowCommentsForMessageUseCaseRx,
    private val subscribeToMessageUseCase: SubscribeToMessageUseCaseRx,
    private val deleteMessageUseCaseRx: DeleteMessageUseCaseRx,
    private val translateMessageUseCase: TranslateMessageUseCase,
    private val reportInappropriateContentUseCase: ReportInappropriateContentUseCase,
    private val messageTranslationRepository: MessageTranslationRepository,
    private val getNavigationFromUrlAndDownloadFileUseCase: GetNavigationFromUrlAndDownloadFileUseCase,
    @IoScheduler private val ioScheduler: Scheduler
) : InteractorDelegate<MessageDetailAction, MessageDetailResult> {

    /**
     * Subscribes the Completable on the IO scheduler and turns it into an Observable that
     * completes with no items on success. Any error becomes a single Error result and then
     * completion, so one failed action does not terminate the merged stream in actionProcessor.
     */
    private fun asProcessor(completable: Completable) =
        completable
            .subscribeOn(ioScheduler)
            .toObservable<MessageDetailResult>()
            .onErrorReturn { MessageDetailResult.Error(it) }

    /**
     * Each action carries the desired state in isSubscribe rather than a toggle, so a later action
     * supersedes an earlier one under switchMap.
     */
    private val subscribeProcessor =
        ObservableTransformer<MessageDetailAction.ChangeSubscribe, MessageDetailResult> { actions ->
            actions.switchMap { action ->
                asProcessor(
                    subscribeToMessageUseCase.execute(
                        action.networkEid,
                        action.messageEid,
                        action.isSubscribe
                    )
                )
            }
        }

    /**
     * Same shape as subscribeProcessor: isCommentable is the target state, and errors surface as
     * Error.
     */
    private val allowCommentsProcessor =
        ObservableTransformer<MessageDetailAction.AllowComments, MessageDetailResult> { actions ->
            actions.switchMap { action ->
                asProcessor(
                    allowCommentsForMessageUseCase.execute(
                        action.networkEid,
                        action.messageEid,
                        action.isCommentable
                    )
                )
            }
        }

    /**
     * Unlike the other toggles, the lock call also needs messageType.
     */
    private val lockMessageProcessor =
        ObservableTransformer<MessageDetailAction.Lock, MessageDetailResult> { actions ->
            actions.switchMap { action ->
                asProcessor(
                    lockMessageUseCaseRx.execute(
                        action.networkEid,
                        action.messageEid,
                        action.messageType,
                        action.shouldLock
                    )
                )
            }
        }

    /**
     * Does not use asProcessor, so there is no subscribeOn here and the call is subscribed on the
     * IO thread that delivered the action. onErrorReturn sits after concatWith, so a failed delete
     * emits Error and never reaches CloseScreen.
     */
    private val deleteMessageProcessor =
        ObservableTransformer<MessageDetailAction.Delete, MessageDetailResult> { actions ->
            actions.switchMap { action ->
                deleteMessageUseCaseRx.execute(
                    action.networkEid,
                    action.messageEid,
                    action.messageType
                ).toObservable<MessageDetailResult>().concatWith(
                    if (action.messageType == MessageModel.Type.COMMENT) {
                        // Deleting a comment emits nothing after success, so the screen stays
                        // open.
                        Observable.empty()
                    } else {
                        // Any other message type closes the screen, and only after the delete
                        // Completable completes, because concatWith subscribes to this source at
                        // that point.
                        Observable.just(MessageDetailResult.Navigation(CloseScreen))
                    }
                ).onErrorReturn { MessageDetailResult.Error(it) }
            }
        }

    /**
     * isLike is the target state. Success emits nothing and failure emits Error through
     * asProcessor.
     */
    private val likeProcessor =
        ObservableTransformer<MessageDetailAction.ChangeLike, MessageDetailResult> { actions ->
            actions.switchMap { action ->
                asProcessor(
                    likeMessageUseCase.execute(
                        action.networkEid,
                        action.messageEid,
                        action.isLike
                    )
                )
            }
        }

    /**
     * Actions with a null fileUrl are dropped without any result, which is what lets the !! below
     * hold. Because of flatMap, several downloads can run at once, and each failure becomes its
     * own Error without cancelling the others.
     */
    private val downloadFileProcessor =
        ObservableTransformer<MessageDetailAction.DownloadFile, MessageDetailResult> { actions ->
            actions
                .filter { it.fileUrl != null }
                .flatMap { action ->
                    downloadFileUseCase.execute(
                        action.fileUrl!!,
                        action.fileName,
                        action.mimeType,
                        action.networkEid
                    ).toObservable<MessageDetailResult>()
                        .onErrorReturn { MessageDetailResult.Error(it) }
                }
        }

    /**
     * Resolves where a tap on the recipients should lead. The message must exist and implement
     * HasRecipientsModel; otherwise the Maybe completes empty and no result is emitted.
     */
    private val openRecipientsProcessor =
        ObservableTransformer<MessageDetailAction.OpenRecipients, MessageDetailResult> { actions ->
            actions.flatMapMaybe {
                // firstElement takes only the current stored value, so later updates to the
                // message do not trigger another navigation. filterSome drops the empty Optional
                // when the message is not found.
                messageRepository.observeByEid(it.messageEid)
                    .firstElement()
                    .filterSome()
                    .filter { message -> message is HasRecipientsModel }
                    .map { message ->
                        val recipientMessage = (message as HasRecipientsModel)
                        // The order of branches matters: the empty and size checks run before any
                        // first() call, so first() only ever runs on a one-element list.
                        val navigation = when {
                            // With no recipients there is nothing to open, and the null is
                            // filtered out below.
                            recipientMessage.recipients.isEmpty() -> null
                            // Two or more recipients always open the list screen, whatever their
                            // types; for example, three users give NavigateToRecipients.
                            recipientMessage.recipients.size > 1 -> MessageDetailResult.Navigation(
                                NavigateToRecipients(messageEid = recipientMessage.eid)
                            )
                            // Exactly one recipient that is a group opens that group by its eid.
                            recipientMessage.recipients.first().type == RecipientModel.Type.GROUP -> MessageDetailResult.Navigation(
                                NavigateToGroup(groupEid = recipientMessage.recipients.first().eid)
                            )
                            // Exactly one recipient that is a user opens that user's profile.
                            recipientMessage.recipients.first().type == RecipientModel.Type.USER -> {
                                // The single recipient is read here only to check its userState.
                                val user = recipientMessage.recipients.first()
                                // An anonymized user cannot be opened, so a failure navigation
                                // with the UserAnonymized reason is emitted instead.
                                if (user.userState != UserModel.UserState.ANONYMIZED) {
                                    // Uses the eid of the same single recipient checked above.
                                    MessageDetailResult.Navigation(NavigateToUser(userEid = recipientMessage.recipients.first().eid))
                                } else {
                                    // Still emitted as a Navigation result, so the UI receives the
                                    // failure through its normal navigation path.
                                    MessageDetailResult.Navigation(
                                        NavigateToUserFailed(reasonNavigateFailed = ReasonNavigateFailed.UserAnonymized)
                                    )
                                }
                            }
                            else -> null
                        }
                        // RxJava cannot emit null from map, so the nullable choice is wrapped in
                        // an Optional, and the following filterSome removes the empty cases.
                        navigation.toOptional()
                    }
                    .filterSome()
            }
        }

    /**
     * On success it emits PinOptimisticSuccess carrying the action's chosenDate and messageType.
     * Any error maps to PinFail instead of the generic Error result, and switchMapSingle drops the
     * outcome of an earlier pin when a newer one arrives.
     */
    private val pinMessageProcessor =
        ObservableTransformer<MessageDetailAction.PinMessage, MessageDetailResult> { actions ->
            actions.switchMapSingle { message ->
                pinMessageUseCase.execute(
                    messageEid = message.messageEid,
                    networkEid = message.networkEid,
                    time = message.chosenDate
                )
                    .subscribeOn(ioScheduler)
                    .toSingleDefault(
                        MessageDetailResult.PinFinished(
                            PinResult.PinOptimisticSuccess(
                                message.chosenDate,
                                message.messageType
                            )
                        )
                    )
                    .onErrorReturnItem(MessageDetailResult.PinFinished(PinResult.PinFail))
            }
        }

    /**
     * Mirrors pinMessageProcessor without a time. Success emits UnpinOptimisticSuccess and any
     * error emits UnpinFail.
     */
    private val unpinMessageProcessor =
        ObservableTransformer<MessageDetailAction.UnpinMessage, MessageDetailResult> { actions ->
            actions.switchMapSingle { message ->
                unpinMessageUseCase.execute(
                    messageEid = message.messageEid,
                    networkEid = message.networkEid
                )
                    .subscribeOn(ioScheduler)
                    .toSingleDefault(MessageDetailResult.PinFinished(PinResult.UnpinOptimisticSuccess))
                    .onErrorReturnItem(MessageDetailResult.PinFinished(PinResult.UnpinFail))
            }
        }

    /**
     * Translation success produces no result here; only a failure emits Error.
     */
    private val translateMessageProcessor =
        ObservableTransformer<MessageDetailAction.TranslateMessage, MessageDetailResult> { actions ->
            actions.switchMap {
                // ignoreElement discards the value the use case yields, so asProcessor receives a
                // plain Completable.
                asProcessor(translateMessageUseCase.execute(it.networkEid, it.messageEid).ignoreElement())
            }
        }

    /**
     * flatMap lets removals for different messages all complete even if they arrive in quick
     * succession.
     */
    private val removeTranslationProcessor =
        ObservableTransformer<MessageDetailAction.RemoveTranslation, MessageDetailResult> { actions ->
            actions.flatMap {
                // fromCallable defers remove until subscription on the IO scheduler and ignores
                // its return value. A thrown exception becomes an Error result.
                asProcessor(Completable.fromCallable { messageTranslationRepository.remove(it.messageEid) })
            }
        }

    /**
     * Makes no use-case call. The destructuring takes the action's first two components, so their
     * declared order must stay type and then messageEid.
     */
    private val openEditComposeProcessor =
        ObservableTransformer<MessageDetailAction.OpenEditComposeMessage, MessageDetailResult> { actions ->
            actions.map { (type, messageEid) ->
                MessageDetailResult.Navigation(NavigateToEdit(type, messageEid))
            }
        }

    /**
     * Success emits MessageReported once and failure emits Error. No subscribeOn is applied, so
     * the call is subscribed on the IO thread that delivered the action.
     */
    private val reportMessageProcessor =
        ObservableTransformer<MessageDetailAction.ReportMessage, MessageDetailResult> { actions ->
            actions.switchMap { action ->
                reportInappropriateContentUseCase.execute(
                    networkEid = action.networkEid,
                    messageEid = action.messageEid
                )
                    .toSingleDefault<MessageDetailResult>(MessageDetailResult.MessageReported)
                    .onErrorReturn { MessageDetailResult.Error(it) }
                    .toObservable()
            }
        }

    /**
     * The use case turns a URL into navigation items, and each item is handled by kind. The single
     * onErrorReturn at the end covers failures in both resolving the URL and downloading the file.
     */
    private val handleUrlClickProcessor =
        ObservableTransformer<MessageDetailAction.HandleUrlClick, MessageDetailResult> { actions ->
            actions.flatMap { action ->
                getNavigationFromUrlAndDownloadFileUseCase.execute(action.url)
                    .flatMap { navigation ->
                        if (navigation is FileDownload) {
                            // A null fileUrl throws here inside flatMap and ends as an Error
                            // result from the outer onErrorReturn. Otherwise the download stream
                            // is followed by FileDownloadStarted through the imported concatWith
                            // helper.
                            downloadFileUseCase.execute(
                                navigation.fileModel.fileUrl!!,
                                navigation.fileModel.name,
                                navigation.fileModel.mimeType,
                                navigation.networkEid
                            )
                                .toObservable<MessageDetailResult>()
                                .concatWith(MessageDetailResult.FileDownloadStarted)
                        } else if (navigation == PermissionNeeded) {
                            // PermissionNeeded is matched by equality, and the UI is asked for
                            // storage permission instead of navigating.
                            Observable.just(MessageDetailResult.RequestStoragePermission)
                        } else {
                            // Every other navigation kind is passed to the UI unchanged.
                            Observable.just(MessageDetailResult.Navigation(navigation))
                        }
                    }
                    .onErrorReturn { MessageDetailResult.Error(it) }
            }
        }

    /**
     * observeOn moves all action handling onto the IO scheduler. publish subscribes upstream once
     * and shares it across the 14 ofType branches, so each action reaches only the branch for its
     * own class, and any action class not listed here is ignored. merge emits results in the order
     * they finish, not the order of the actions.
     */
    override fun actionProcessor(): ObservableTransformer<in MessageDetailAction, out MessageDetailResult> =
        ObservableTransformer { action ->
            action.observeOn(ioScheduler)
                .publish { shared ->
                    Observable.merge(
                        listOf(
                            shared.ofType(MessageDetailAction.Lock::class.java)
                                .compose(lockMessageProcessor),
                            shared.ofType(MessageDetailAction.ChangeSubscribe::class.java)
                                .compose(subscribeProcessor),
                            shared.ofType(MessageDetailAction.Delete::class.java)
                                .compose(deleteMessageProcessor),
                            shared.ofType(MessageDetailAction.AllowComments::class.java)
                                .compose(allowCommentsProcessor),
                            shared.ofType(MessageDetailAction.ChangeLike::class.java)
                                .compose(likeProcessor),
                            shared.ofType(MessageDetailAction.DownloadFile::class.java)
                                .compose(downloadFileProcessor),
                            shared.ofType(MessageDetailAction.PinMessage::class.java)
                                .compose(pinMessageProcessor),
                            shared.ofType(MessageDetailAction.UnpinMessage::class.java)
                                .compose(unpinMessageProcessor),
                            shared.ofType(MessageDetailAction.TranslateMessage::class.java)
                                .compose(translateMessageProcessor),
                            shared.ofType(MessageDetailAction.RemoveTranslation::class.java)
                                .compose(removeTranslationProcessor),
                            shared.ofType(MessageDetailAction.OpenEditComposeMessage::class.java)
                                .compose(openEditComposeProcessor),
                            shared.ofType(MessageDetailAction.OpenRecipients::class.java)
                                .compose(openRecipientsProcessor),
                            shared.ofType(MessageDetailAction.ReportMessage::class.java)
                                .compose(reportMessageProcessor),
                            shared.ofType(MessageDetailAction.HandleUrlClick::class.java)
                                .compose(handleUrlClickProcessor)
                        )
                    )
                }
        }
}
