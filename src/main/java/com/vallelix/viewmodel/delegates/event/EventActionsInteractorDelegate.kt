/*
 * Turns a stream of EventAction values into results for a view model. Each action picks one of
 * three Completable use cases, which runs on the IO scheduler and yields no result on success or a
 * MessageDetailResult.Error on failure.
 */
package com.vallelix.viewmodel.delegates.event

import com.vallelix.dagger.IoScheduler
import com.vallelix.usecase.CancelEventUseCaseRx
import com.vallelix.usecase.ChangeEventStatusUseCaseRx
import com.vallelix.usecase.ReinstateEventUseCaseRx
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.rx.InteractorDelegate
import com.vallelix.viewmodel.rx.Result
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject

/**
 * Runs the event actions. A success emits nothing, since the stored event changes and its observers see it;
 * a failure becomes [MessageDetailResult.Error].
 */
class EventActionsInteractorDelegate @Inject constructor(
    private val reinstateEventUseCaseRx: ReinstateEventUseCaseRx,
    private val cancelEventUseCaseRx: CancelEventUseCaseRx,
    private val changeEventStatusUseCaseRx: ChangeEventStatusUseCaseRx,
    @IoScheduler private val ioScheduler: Scheduler
) : InteractorDelegate<EventAction, Result> {

    /**
     * flatMap runs the actions' calls at the same time rather than in turn, so a slow request does
     * not hold back later ones, and their errors may arrive out of order.
     */
    override fun actionProcessor() = ObservableTransformer<EventAction, Result> { actions ->
        actions.flatMap { action ->
            when (action) {
                is EventAction.ReinstateEvent -> reinstateEventUseCaseRx.execute(action.networkEid, action.messageEid)
                is EventAction.CancelEvent -> cancelEventUseCaseRx.execute(action.networkEid, action.messageEid)
                is EventAction.ChangeEventStatus ->
                    changeEventStatusUseCaseRx.execute(action.networkEid, action.messageEid, action.status)
            }.asResult()
        }
    }

    /**
     * onErrorReturn keeps one failed call from ending the shared action stream. The Completable
     * emits no item, so toObservable only fixes the element type.
     */
    private fun Completable.asResult() =
        subscribeOn(ioScheduler)
            .toObservable<Result>()
            .onErrorReturn { MessageDetailResult.Error(it) }
}
