/*
 * Turns a stream of poll actions into a stream of results. It moves the actions onto the IO
 * scheduler, splits them by type and runs each type through its own use-case transformer. A vote's
 * outcome is wrapped in PollResult.VoteSucceeded, while unvote and end emit nothing when they
 * succeed. Any use-case failure becomes MessageDetailResult.Error instead of ending the stream, so
 * later actions are still processed.
 */
package com.vallelix.viewmodel.delegates.poll

import com.vallelix.dagger.IoScheduler
import com.vallelix.usecase.EndPollUseCaseRx
import com.vallelix.usecase.UnVotePollUseCaseRx
import com.vallelix.usecase.VotePollUseCaseRx
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.delegates.poll.PollAction.EndPoll
import com.vallelix.viewmodel.delegates.poll.PollAction.UnVotePoll
import com.vallelix.viewmodel.delegates.poll.PollAction.VotePoll
import com.vallelix.viewmodel.rx.Interactor
import com.vallelix.viewmodel.rx.Result
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler

class PollInteractorDelegate(
    private val votePollUseCaseRx: VotePollUseCaseRx,
    private val unVotePollUseCaseRx: UnVotePollUseCaseRx,
    private val endPollUseCaseRx: EndPollUseCaseRx,
    @IoScheduler private val ioScheduler: Scheduler
) : Interactor<PollAction, Result> {

    /**
     * switchMapSingle disposes the pending vote call when a newer VotePoll arrives, so only the
     * latest vote's outcome is emitted. The cast widens the element type so that onErrorReturn can
     * supply an Error.
     */
    private val votePollProcessor: ObservableTransformer<VotePoll, Result> = ObservableTransformer { upstream ->
        upstream.switchMapSingle { (networkId, messageId, answerEid) ->
            votePollUseCaseRx.execute(networkId, messageId, answerEid)
                .map { PollResult.VoteSucceeded(it) as Result }
                .onErrorReturn { MessageDetailResult.Error(it) }
        }
    }

    /**
     * As with votes, a new UnVotePoll disposes the subscription of the previous one.
     */
    private val unVotePollProcessor: ObservableTransformer<UnVotePoll, Result> = ObservableTransformer { upstream ->
        upstream.switchMap { (networkId, messageId) ->
            unVotePollUseCaseRx.execute(networkId, messageId).asProcessor()
        }
    }

    private val endPollProcessor: ObservableTransformer<EndPoll, Result> = ObservableTransformer { upstream ->
        upstream.switchMap { (networkId, messageId) -> endPollUseCaseRx.execute(networkId, messageId).asProcessor() }
    }

    /**
     * publish shares a single upstream subscription among the three ofType branches, so each
     * filter sees every action once and the actions are not subscribed to three times.
     */
    override fun actionProcessor() =
        ObservableTransformer<PollAction, Result> { actions ->
            actions.observeOn(ioScheduler)
                .publish { actionOfType ->
                    Observable.mergeArray(
                        actionOfType.ofType(VotePoll::class.java).compose(votePollProcessor),
                        actionOfType.ofType(UnVotePoll::class.java).compose(unVotePollProcessor),
                        actionOfType.ofType(EndPoll::class.java).compose(endPollProcessor)
                    )
                }
        }

    // Emits nothing on success; a failure is turned into a MessageDetailResult.Error
    private fun Completable.asProcessor(): Observable<Result> =
        this.subscribeOn(ioScheduler)
            .toObservable<Result>()
            .onErrorReturn { MessageDetailResult.Error(it) }
}
