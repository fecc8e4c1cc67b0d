package com.vallelix.viewmodel.rx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Posted actions go through the interactor; its results are folded by [stateReducer] from [getDefaultState] on
 * the computation scheduler, and each state is delivered on the UI scheduler to the observers.
 */
abstract class RxViewModel<A, R, S>(
    private val interactor: Interactor<A, R>,
    private val uiScheduler: Scheduler,
    private val computationScheduler: Scheduler
) : ViewModel() {

    private val actions = PublishSubject.create<A>()
    private val uiState = MutableLiveData<S>()

    // Started on first use, once the subclass is fully constructed.
    private val states: Disposable by lazy {
        actions
            .compose(interactor.actionProcessor())
            .observeOn(computationScheduler)
            .scan(getDefaultState()) { state, result -> stateReducer()(state, result) }
            .observeOn(uiScheduler)
            .subscribe { uiState.value = it }
    }

    abstract fun getDefaultState(): S

    abstract fun stateReducer(): (S, R) -> S

    fun postAction(action: A) {
        states
        actions.onNext(action)
    }

    fun observeUiState(owner: LifecycleOwner, observer: Observer<S>) {
        states
        uiState.observe(owner, observer)
    }

    override fun onCleared() {
        states.dispose()
        super.onCleared()
    }
}
