/*
 * Turns the comments screen's stream of actions into one merged stream of results, sending each
 * action type through its own transformer. A SubscribeForData action drives two pipelines. One
 * writes the parent message's restriction state into lockedStateSubject. The other combines that
 * state with comments, translations, network status and the expanded comment ids into
 * CommentsLoaded results. LoadData reads the same subject, so paging waits until a subscription
 * has published a state that allows comments. Most one-shot actions turn use-case failures into
 * Error results, which keeps the merged stream alive.
 */
package com.vallelix.viewmodel.comments

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.module.data.model.domain.RestrictableModel.State
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.navigation.FileDownload
import com.vallelix.ui.navigation.PermissionNeeded
import com.vallelix.usecase.DeleteMessageUseCaseRx
import com.vallelix.usecase.DownloadFileRxUseCase
import com.vallelix.usecase.GetCommentsUseCaseRx
import com.vallelix.usecase.GetNavigationFromUrlAndDownloadFileUseCase
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.usecase.LikeMessageUseCaseRx
import com.vallelix.usecase.LoadCommentsWithTranslationUseCase
import com.vallelix.usecase.ReportInappropriateContentUseCase
import com.vallelix.usecase.TranslateMessageUseCase
import com.vallelix.usecase.comments.InitComposeCommentsUseCaseRx
import com.vallelix.util.concatWith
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
import com.vallelix.viewmodel.rx.Interactor
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * actionProcessor is the only entry point. Every action is observed on the injected ioScheduler,
 * and Completable-based work also subscribes on it through asProcessor.
 */
class CommentsListInteractor(
    private val getCommentsUseCaseRx: GetCommentsUseCaseRx,
    private val getUserUseCase: GetUserUseCase,
    private val messageRepository: MessageRepository,
    private val likeMessageUseCase: LikeMessageUseCaseRx,
    private val deleteMessageUseCaseRx: DeleteMessageUseCaseRx,
    private val downloadFileUseCase: DownloadFileRxUseCase,
    private val initComposeCommentsUseCaseRx: InitComposeCommentsUseCaseRx,
    private val networkRepositoryRx: NetworkRepositoryRx,
    private val translateMessageUseCase: TranslateMessageUseCase,
    private val messageTranslationRepository: MessageTranslationRepository,
    private val loadCommentsWithTranslationUseCase: LoadCommentsWithTranslationUseCase,
    private val reportInappropriateContentUseCase: ReportInappropriateContentUseCase,
    private val getNavigationFromUrlAndDownloadFileUseCase: GetNavigationFromUrlAndDownloadFileUseCase,
    @IoScheduler private val ioScheduler: Scheduler,
) : Interactor<CommentsListAction, CommentsListResult> {
    /**
     * Holds the ids of comments the user has expanded. It is backed by a ConcurrentHashMap because
     * expand handling adds to it while the combine function copies it. Ids are only ever added
     * here, and adding an id that is already present changes nothing.
     */
    private val expandedCommentsSet = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    /**
     * Each emission is the same Unit. The default value lets combineLatest get an expanded-set
     * value at once, without waiting for the first expand. Every later onNext makes the combined
     * stream read the set again.
     */
    private val expandedCommentsTrigger = BehaviorSubject.createDefault(Unit)
    /**
     * Holds the latest restriction state, which is None when the parent is not a RestrictableModel
     * or has no state. It starts with no value, so both the combined data stream and LoadData wait
     * for the first parent emission. Being a BehaviorSubject, it replays the latest state to
     * subscribers that arrive late.
     */
    private val lockedStateSubject = BehaviorSubject.create<Optional<State>>()

    // Keeps lockedStateSubject in sync with the parent message's restriction state; emits no results itself.
    private val subscribeToLockedStateProcessor =
        ObservableTransformer<SubscribeForData, CommentsListResult> { action ->
            action
                .switchMap {
                    // switchMap drops the observation of the previous parent whenever a new
                    // SubscribeForData arrives.
                    messageRepository.observeByEid(it.parentEid)
                }
                .filterSome()
                .map<Optional<State>> {
                    (it as? RestrictableModel)?.restrictionState.toOptional()
                }
                .distinctUntilChanged()
                .doOnNext {
                    // The state is only pushed into the subject. ignoreElements then makes sure
                    // this branch never emits a result of its own.
                    lockedStateSubject.onNext(it)
                }
                .ignoreElements()
                .toObservable()
        }
    /**
     * Emits a new CommentsLoaded whenever any of the four sources changes. combineLatest stays
     * silent until each source has emitted once, so no list appears before the locked state is
     * known.
     */
    private val subscribeToDataProcessor =
        ObservableTransformer<SubscribeForData, CommentsListResult> { action ->
            action
                .switchMap {
                    // The fourth source hands over the same mutable set every time. That is why it
                    // is copied with toSet: later expansions must not change a result that was
                    // already emitted. The comments value is a pair of comments and translations.
                    Observable.combineLatest(
                        lockedStateSubject,
                        loadCommentsWithTranslationUseCase.execute(it.parentEid),
                        networkRepositoryRx.observeActiveNetwork(),
                        expandedCommentsTrigger.map { expandedCommentsSet }
                    ) { lockedState, comments, networkResponse, expandedSet ->
                        comments.let { (comments, translations) ->
                            CommentsListResult.CommentsLoaded(
                                lockedState = lockedState.toNullable(),
                                comments = comments,
                                networkResponse = networkResponse,
                                expandedComments = expandedSet.toSet(),
                                translations = translations
                            )
                        }
                    }
                }
        }

    // Loads only once comments are known to be enabled, after a one second delay.
    private val loadDataProcessor =
        ObservableTransformer<LoadData, CommentsListResult> { action ->
            action.switchMap { loadAction ->
                lockedStateSubject
                    .filter { lockedState ->
                        lockedState.toNullable()?.isCommentsDisabled == false
                    }
                    .delay(1L, TimeUnit.SECONDS, ioScheduler)
                    .switchMap {
                        // Only a non-null state with isCommentsDisabled == false gets past the
                        // filter, and it is then delayed one second. Each such state restarts this
                        // request through switchMap and cancels one still in flight. On success
                        // the results are LoadingStarted, then HasMoreChanged(hasMore), then
                        // LoadingFinished. LoadingStarted is prepended before the error handler,
                        // so it is always the first item.
                        getCommentsUseCaseRx.execute(loadAction.networkEid, loadAction.parentEid, loadAction.offset)
                            .map<CommentsListResult> { hasMore -> CommentsListResult.HasMoreChanged(hasMore) }
                            .toObservable()
                            .startWithItem(CommentsListResult.LoadingStarted)
                            .onErrorResumeNext {
                                // The failure becomes two results instead of an error, so the
                                // shared stream survives. A later passing state or LoadData can
                                // run the request again.
                                Observable.just(
                                    CommentsListResult.LoadingFailed,
                                    CommentsListResult.Error(it)
                                )
                            }
                            .concatWith(CommentsListResult.LoadingFinished)
                    }
            }
        }

    private val likeProcessor =
        ObservableTransformer<ToggleLike, CommentsListResult> { action ->
            action.switchMap {
                // Because of switchMap, a newer ToggleLike cancels an unfinished one, even one
                // aimed at another comment. Success adds no result, and failure yields a single
                // Error.
                likeMessageUseCase.execute(it.networkEid, it.commentEid, it.isLike)
                    .asProcessor()
            }
        }

    private val deleteMessageProcessor =
        ObservableTransformer<DeleteComment, CommentsListResult> { action ->
            action.switchMap {
                // The comment type is fixed here. Success emits nothing, and a newer DeleteComment
                // disposes a pending delete.
                deleteMessageUseCaseRx.execute(it.networkEid, it.commentEid, MessageModel.Type.COMMENT)
                    .asProcessor()
            }
        }

    private val expandCommentsProcessor =
        ObservableTransformer<ExpandComment, CommentsListResult> { action ->
            action.flatMapCompletable {
                // The id is added before the trigger fires, so the re-read set already holds it.
                // Expanding the same comment twice leaves the set unchanged but still causes one
                // more CommentsLoaded.
                Completable.fromCallable {
                    expandedCommentsSet += it.commentEid
                    expandedCommentsTrigger.onNext(Unit)
                }
            }.toObservable<CommentsListResult>()
        }

    /**
     * Actions with a null fileUrl are dropped first, which is what makes the non-null assertion
     * below hold. flatMap lets several downloads run at the same time.
     */
    private val downloadFileProcessor =
        ObservableTransformer<DownloadFile, CommentsListResult> { action ->
            action.filter { it.fileUrl != null }
                .flatMap {
                    // A finished download emits no result. A failure becomes Error without ending
                    // other downloads.
                    downloadFileUseCase.execute(it.fileUrl!!, it.fileName, it.mimeType, it.networkEid)
                        .toObservable<CommentsListResult>()
                        .onErrorReturn { throwable -> CommentsListResult.Error(throwable) }
                }
        }

    /**
     * The action is destructured into postEid and commentEid. The use case supplies the title and
     * commentEid is passed through unchanged. An empty Maybe produces no result.
     */
    private val openCommentComposeProcessor =
        ObservableTransformer<OpenComposeComment, CommentsListResult> { action ->
            action.flatMapMaybe { (postEid, commentEid) ->
                initComposeCommentsUseCaseRx.execute(postEid)
                    .map { initComments ->
                        CommentsListResult.ComposeComment(
                            composeTitle = initComments.composeTitle,
                            commentEid = commentEid
                        )
                    }
            }
        }

    private val translateMessageProcessor =
        ObservableTransformer<TranslateComment, CommentsListResult> { action ->
            action.switchMap {
                // The translated value is thrown away by ignoreElement, so only failure produces a
                // result here, as an Error.
                translateMessageUseCase.execute(it.networkEid, it.commentEid, it.parentEid)
                    .ignoreElement()
                    .asProcessor()
            }
        }

    /**
     * flatMap lets removals for different comments run alongside each other rather than cancel one
     * another.
     */
    private val removeTranslationProcessor =
        ObservableTransformer<RemoveTranslation, CommentsListResult> { action ->
            action.flatMap {
                Completable.fromCallable {
                    // Whatever remove returns is ignored. Only a thrown exception becomes a
                    // result, and it becomes an Error.
                    messageTranslationRepository.remove(it.commentEid)
                }.asProcessor()
            }
        }

    private val navigateToAuthorProcessor =
        ObservableTransformer<NavigateToAuthor, CommentsListResult> { action ->
            action.flatMap {
                // The user response is mapped to a model. An ANONYMIZED user yields
                // BlockNavigateToAnonymizedAuthor instead of a navigation result, and errors
                // become Error.
                getUserUseCase.observeUser(it.networkEid, it.authorEid)
                    .map { userResponse -> userResponse.toModel() }
                    .map<CommentsListResult> { userModel ->
                        if (userModel.userState == UserModel.UserState.ANONYMIZED) {
                            CommentsListResult.BlockNavigateToAnonymizedAuthor
                        } else {
                            CommentsListResult.NavigateToAuthor(userModel.eid)
                        }
                    }
                    .onErrorReturn { CommentsListResult.Error(it) }
                    .toObservable()
            }
        }

    private val reportMessageProcessor =
        ObservableTransformer<ReportMessage, CommentsListResult> { action ->
            action.switchMap {
                // toSingleDefault turns plain completion into MessageReported. A failure becomes
                // Error, so each report gives exactly one result.
                reportInappropriateContentUseCase.execute(it.networkEid, it.messageEid)
                    .toSingleDefault<CommentsListResult>(CommentsListResult.MessageReported)
                    .onErrorReturn { throwable -> CommentsListResult.Error(throwable) }
                    .toObservable()
            }
        }

    private val handleUrlClickProcessor =
        ObservableTransformer<HandleUrlClick, CommentsListResult> { action ->
            action.switchMap {
                // The URL is resolved to a navigation. A file link starts a download, a missing
                // storage permission asks for it, and any other target is forwarded as Navigation.
                // One onErrorReturn covers resolving and downloading alike.
                getNavigationFromUrlAndDownloadFileUseCase.execute(it.url)
                    .flatMap { navigation ->
                        when (navigation) {
                            is FileDownload -> {
                                // fileUrl is asserted non-null here without any filter. The
                                // download itself emits nothing, and FileDownloadStarted is
                                // attached afterwards with the concatWith helper.
                                downloadFileUseCase.execute(
                                    navigation.fileModel.fileUrl!!,
                                    navigation.fileModel.name,
                                    navigation.fileModel.mimeType,
                                    navigation.networkEid
                                ).toObservable<CommentsListResult>().concatWith(CommentsListResult.FileDownloadStarted)
                            }

                            // PermissionNeeded is matched by equality as a single value, not by
                            // type.
                            PermissionNeeded -> {
                                Observable.just(CommentsListResult.RequestStoragePermission)
                            }

                            else -> Observable.just(CommentsListResult.Navigation(navigation))
                        }
                    }
                    .onErrorReturn { throwable -> CommentsListResult.Error(throwable) }
            }
        }

    /**
     * publish gives all branches one shared upstream subscription, so each action reaches each
     * branch whose type matches exactly once. SubscribeForData feeds two branches. Their order in
     * the list does not matter because lockedStateSubject replays its latest state. A failure in
     * any branch that is not mapped to a result ends the whole merged stream.
     */
    override fun actionProcessor(): ObservableTransformer<in CommentsListAction, out CommentsListResult> =
        ObservableTransformer<CommentsListAction, CommentsListResult> { action ->
            action
                .observeOn(ioScheduler)
                .publish { sharedAction ->
                    Observable.merge(
                        listOf(
                            sharedAction.ofType(SubscribeForData::class.java).compose(subscribeToDataProcessor),
                            sharedAction.ofType(SubscribeForData::class.java).compose(subscribeToLockedStateProcessor),
                            sharedAction.ofType(LoadData::class.java).compose(loadDataProcessor),
                            sharedAction.ofType(ToggleLike::class.java).compose(likeProcessor),
                            sharedAction.ofType(DeleteComment::class.java).compose(deleteMessageProcessor),
                            sharedAction.ofType(DownloadFile::class.java).compose(downloadFileProcessor),
                            sharedAction.ofType(ExpandComment::class.java).compose(expandCommentsProcessor),
                            sharedAction.ofType(OpenComposeComment::class.java).compose(openCommentComposeProcessor),
                            sharedAction.ofType(TranslateComment::class.java).compose(translateMessageProcessor),
                            sharedAction.ofType(RemoveTranslation::class.java).compose(removeTranslationProcessor),
                            sharedAction.ofType(NavigateToAuthor::class.java).compose(navigateToAuthorProcessor),
                            sharedAction.ofType(ReportMessage::class.java).compose(reportMessageProcessor),
                            sharedAction.ofType(HandleUrlClick::class.java).compose(handleUrlClickProcessor)
                        )
                    )
                }
        }

    /**
     * Runs the Completable on ioScheduler. Completion produces no items, and a failure produces
     * one Error before completing, so the caller's switchMap or flatMap keeps running.
     */
    private fun Completable.asProcessor(): Observable<CommentsListResult> =
        subscribeOn(ioScheduler)
            .toObservable<CommentsListResult>()
            .onErrorReturn { CommentsListResult.Error(it) }
}
