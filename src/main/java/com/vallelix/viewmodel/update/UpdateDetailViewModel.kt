/*
 * Holds the state of the update detail screen and rebuilds it from each result that comes back
 * from UpdateInteractor. Message actions are handed to the injected delegate. The delegate is
 * given postAction here, so its actions join the same stream as loadUpdate. Every result,
 * whichever action caused it, passes through stateReducer, which returns a copy of the previous
 * state.
 */
package com.vallelix.viewmodel.update

import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.usecase.StringProvider
import com.vallelix.util.Logger
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsViewModelDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.Result
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler

class UpdateDetailViewModel(
    interactor: UpdateInteractor,
    private val uiMessageMapper: TimelineUiMessageMappers,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler computationScheduler: Scheduler,
    private val logger: Logger,
    private val messageActionsViewModelDelegate: MessageActionsViewModelDelegate.Impl,
    private val stringProvider: StringProvider
) : RxViewModel<Action, Result, UpdateState>(interactor, uiScheduler, computationScheduler),
    MessageActionsViewModelDelegate by messageActionsViewModelDelegate {

    init {
        // Set in init so the delegate can already post actions into this view model's stream when
        // any of its methods is first called.
        messageActionsViewModelDelegate.postAction = ::postAction
    }

    /**
     * All four OneShot values start empty, so no error, navigation, message or permission request
     * fires before a result arrives.
     */
    override fun getDefaultState() = UpdateState(
        true, false, null, null, OneShot.empty(), OneShot.empty(), OneShot.empty(), OneShot.empty()
    )

    override fun stateReducer() = { prevState: UpdateState, result: Result ->
        when {
            // A failed load clears isLoading and sets isLoadingFailed; a later LoadingStarted
            // resets both.
            result is UpdateResult.LoadingFailed -> {
                prevState.copy(isLoading = false, isLoadingFailed = true, error = OneShot(result.throwable))
            }
            result is MessageDetailResult.Error -> {
                prevState.copy(error = OneShot(result.error))
            }
            result == UpdateResult.LoadingStarted -> {
                prevState.copy(isLoading = true, isLoadingFailed = false)
            }
            result == UpdateResult.LoadingFinished -> {
                prevState.copy(isLoading = false)
            }
            // Only the model that the result carries is mapped. update is checked first, so a
            // result holding both sets only update, and one holding neither throws inside the
            // reducer.
            result is UpdateResult.LoadingSucceed -> {
                when {
                    result.update != null -> {
                        prevState.copy(
                            update = uiMessageMapper.mapToUpdateTileUiModel(result.update, result.translation)
                        )
                    }
                    result.appUpdate != null -> {
                        prevState.copy(
                            appUpdate = uiMessageMapper.mapToAppUpdateTileUiModel(result.appUpdate, result.translation)
                        )
                    }
                    else -> throw RuntimeException("Unexpected UpdateResult")
                }
            }
            result is MessageDetailResult.Navigation -> {
                prevState.copy(navigation = OneShot(result.navigateTo))
            }
            result == MessageDetailResult.MessageReported -> {
                prevState.copy(message = OneShot(getReportSuccessMessage()))
            }
            result == MessageDetailResult.FileDownloadStarted -> {
                prevState.copy(message = OneShot(stringProvider.getFileDownloadStartedMessage()))
            }
            result == MessageDetailResult.RequestStoragePermission -> {
                prevState.copy(storagePermission = OneShot(Unit))
            }
            else -> {
                logger.report("Unhandled result: " + result.javaClass.simpleName)
                prevState.copy()
            }
        }
    }

    fun loadUpdate(networkEid: String, updateEid: String, withTranslation: Boolean = false) {
        postAction(UpdateAction.LoadData(networkEid, updateEid, withTranslation))
    }

    /**
     * After the delegate's translate, the update is reloaded with withTranslation true, using
     * messageEid as the update eid. That LoadData differs from the untranslated one, so the
     * interactor moves to the translated source.
     */
    override fun translate(networkEid: String, messageEid: String) {
        messageActionsViewModelDelegate.translate(networkEid, messageEid)
        loadUpdate(networkEid, messageEid, true)
    }
}
