package com.vallelix.util

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Shortened operator for [CompositeDisposable.add] operation
 */
operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    // Lets callers write `disposables += d`. If the composite is already disposed, RxJava disposes
    // the added item at once rather than keeping it.
    add(disposable)
}

/**
 * Returns an [Observable] that emits [item] after the [Observable] from which this function has been called finishes
 * and then immediately completes.
 *
 * @param item the item to emit after the [Observable]
 * @return an [Observable] that emits [item] and then completes when the source [Observable] finishes
 */
fun <T> Observable<T>.concatWith(item: T): Observable<T> =
    this.concatWith(Observable.just(item))

/**
 * Subscribes to an [Observable] with lambdas representing [Observer] callback
 *
 * @param onNext the [Consumer] with the next element of [Observable]
 * @param onError the [Consumer] with the [Throwable] emitted by [Observable]
 * @param onComplete the [Runnable] called upon [Observable] completion
 */
fun <T> Observable<T>.subscribe(
    onNext: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {}
): Disposable = this
    .subscribe(
        { t -> onNext(t) },
        { throwable -> onError(throwable) },
        { onComplete() }
    )

/**
 * Subscribes to a [Single] with lambdas representing [Observer] callback
 *
 * @param onNext the [Consumer] with the next element of [Single]
 * @param onError the [Consumer] with the [Throwable] emitted by [Single]
 */
fun <T> Single<T>.subscribe(
    onNext: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {}
): Disposable = this
    .subscribe(
        { t -> onNext(t) },
        { throwable -> onError(throwable) }
    )

/**
 * Subscribes to a [Completable] with lambdas representing [Observer] callback
 *
 * @param onError the [Consumer] with the [Throwable] emitted by [Completable]
 * @param onComplete the [Runnable] called upon [Completable] completion
 */
fun Completable.subscribe(
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {}
): Disposable = this
    .subscribe(
        { onComplete() },
        { throwable -> onError(throwable) }
    )

/**
 * Subscribes to a [Maybe] with lambdas representing [Observer] callback
 *
 * @param onSuccess the [Consumer] with the next element of [Maybe]
 * @param onError the [Consumer] with the [Throwable] emitted by [Maybe]
 * @param onComplete the [Runnable] called upon [Maybe] completion
 */
fun <T> Maybe<T>.subscribe(
    onSuccess: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {}
): Disposable = this
    .subscribe(
        { t -> onSuccess(t) },
        { throwable -> onError(throwable) },
        { onComplete() }
    )

/**
 * Call onNext of [ObservableEmitter] only when it not [ObservableEmitter.isDisposed].
 */
fun <T : Any> ObservableEmitter<T>.tryOnNext(item: T) {
    // Skips the emission once the downstream has disposed, so producers running after cancellation
    // drop the item instead of pushing it.
    if (!isDisposed) {
        onNext(item)
    }
}

/**
 * Call onSuccess of [SingleEmitter] only when it not [SingleEmitter.isDisposed].
 */
fun <T : Any> SingleEmitter<T>.tryOnSuccess(item: T) {
    // A Single delivers only one value; once disposed or already succeeded, the call is skipped.
    if (!isDisposed) {
        onSuccess(item)
    }
}

/**
 * Call onComplete of [CompletableEmitter] only when it not [CompletableEmitter.isDisposed].
 */
fun CompletableEmitter.tryOnComplete() {
    // Skipped after disposal, so a late completion from the producer is not delivered.
    if (!isDisposed) {
        onComplete()
    }
}

/**
 * Emits nothing until both sources have emitted at least once, then pairs each new item with the
 * latest from the other. For example, first emits 1, second emits "a" gives (1, "a"), then first
 * emits 2 gives (2, "a"). Both types are non-null because RxJava 3 rejects null items.
 */
fun <T : Any, R : Any> combineLatestWithPair(first: Observable<T>, second: Observable<R>) =
    Observable.combineLatest(first, second) { t1, t2 -> t1 to t2 }

/**
 * Same rule with three sources: the first Triple comes only after all three have emitted, and an
 * error from any source ends the stream.
 */
fun <T : Any, R : Any, S : Any> combineLatestWithTriple(
    first: Observable<T>,
    second: Observable<R>,
    third: Observable<S>
) =
    Observable.combineLatest(first, second, third) { t1, t2, t3 -> Triple(t1, t2, t3) }

/**
 * Execute action using scheduler. Ignore the error of an action.
 */
fun Scheduler.executeIgnoreError(action: () -> Unit): Disposable =
    Completable
        .fromCallable { action() }
        .subscribeOn(this)
        .onErrorComplete()
        .subscribe()

/**
 * Maps each value with [mapper], evaluated lazily inside a [Maybe]
 */
fun <T : Any, R : Any> Maybe<T>.mapMaybe(mapper: (T) -> R): Maybe<R> =
    flatMap { Maybe.fromCallable { mapper(it) } }

/**
 * Retries a [Single] on errors with delay
 *
 * @param maxRetries the maximum amount of retries
 * @param delayInMillis the amount of time between retries
 */
fun <T> Single<T>.retryWithDelay(
    maxRetries: Int,
    delayInMillis: Long
): Single<T> =
    retryWhen(RetryWithDelayFlowableFunction(maxRetries, delayInMillis))
