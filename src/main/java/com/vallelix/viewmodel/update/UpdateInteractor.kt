/*
 * Turns view model actions into results on the IO scheduler. Each LoadData feeds two pipelines.
 * One runs the load, reports its progress and then marks the message read. The other keeps
 * emitting the stored update, or its translation, whenever it changes. Message actions go to the
 * delegate's processor, and the output of all three is merged into one result stream.
 */
package com.vallelix.viewmodel.update

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.usecase.LoadMessageUseCase
import com.vallelix.usecase.LoadMessageWithTranslationUseCase
import com.vallelix.usecase.MarkMessageReadUseCaseRx
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.Interactor
import com.vallelix.viewmodel.rx.Result
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

class UpdateInteractor(
    private val loadMessageTranslationUseCase: LoadMessageWithTranslationUseCase,
    private val loadMessageUseCase: LoadMessageUseCase,
    private val messageRepository: MessageRepository,
    private val markMessageReadUseCase: MarkMessageReadUseCaseRx,
    @IoScheduler private val ioScheduler: Scheduler,
    private val messageActionsInteractorDelegate: MessageActionsInteractorDelegate
) : Interactor<Action, Result> {

    // Emits the stored update (translated if requested) whenever it changes.
    private val subscribeToUpdateProcessor = ObservableTransformer<UpdateAction.LoadData, UpdateResult> {
        // Consecutive equal LoadData actions are dropped, so a repeated load does not restart the
        // observation. switchMap drops the previous source when a different action arrives.
        it
            .distinctUntilChanged()
            .switchMap { action ->
                if (action.withTranslation) {
                    // The translation comes as an optional and is passed on as null when it is
                    // absent.
                    loadMessageTranslationUseCase.execute(eid = action.messageEid).map { (update, translation) ->
                        mapUpdate(update, translation.toNullable())
                    }
                } else {
                    // Empty repository emissions are filtered out, so nothing is emitted until the
                    // update is stored.
                    messageRepository
                        .observeByEid(action.messageEid)
                        .filterSome()
                        .map { mapUpdate(it, null) }
                }
            }
    }

    // Fetches the update, reports the loading progress and then marks it as read.
    private val loadDataProcessor = ObservableTransformer<UpdateAction.LoadData, UpdateResult> {
        // A new LoadData cancels a load that is still running. On success the order is
        // LoadingStarted, the load's output, LoadingFinished, then mark-read. If the load fails,
        // onErrorReturn emits LoadingFailed and skips the rest. A mark-read failure is swallowed
        // by onErrorComplete and never becomes LoadingFailed.
        it.switchMap { action ->
            val type = MessageModel.Type.UPDATE
            loadMessageUseCase.execute(action.networkEid, action.messageEid, type)
                .toObservable<UpdateResult>()
                .startWithItem(UpdateResult.LoadingStarted)
                .concatWith(Observable.just(UpdateResult.LoadingFinished))
                .concatWith(
                    markMessageReadUseCase.execute(action.networkEid, action.messageEid, type)
                        .onErrorComplete()
                        .toObservable()
                )
                .onErrorReturn { UpdateResult.LoadingFailed(it) }
        }
    }

    override fun actionProcessor() = ObservableTransformer<Action, Result> {
        // publish shares one upstream subscription among the three branches, so each action
        // reaches all of them from a single subscription.
        it
            .observeOn(ioScheduler)
            .publish { shared ->
                Observable.merge(
                    shared.ofType(UpdateAction.LoadData::class.java).compose(loadDataProcessor),
                    shared.ofType(UpdateAction.LoadData::class.java).compose(subscribeToUpdateProcessor),
                    shared.ofType(MessageDetailAction::class.java)
                        .compose(messageActionsInteractorDelegate.actionProcessor())
                )
            }
    }

    /**
     * UpdateModel is checked before AppUpdateModel. Any other model becomes LoadingFailed, which
     * the reducer shows as a failed load.
     */
    private fun mapUpdate(update: MessageModel, translation: TranslationModel?): UpdateResult {
        return when (update) {
            is UpdateModel ->
                UpdateResult.LoadingSucceed(
                    update = update,
                    translation = translation
                )
            is AppUpdateModel ->
                UpdateResult.LoadingSucceed(
                    appUpdate = update,
                    translation = translation
                )
            else -> UpdateResult.LoadingFailed(RuntimeException("Unexpected MessageModel"))
        }
    }
}
