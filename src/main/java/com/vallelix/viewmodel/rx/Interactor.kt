package com.vallelix.viewmodel.rx

import io.reactivex.rxjava3.core.ObservableTransformer

/** Turns a stream of actions into a stream of results. */
interface Interactor<A, R> {
    fun actionProcessor(): ObservableTransformer<in A, out R>
}
