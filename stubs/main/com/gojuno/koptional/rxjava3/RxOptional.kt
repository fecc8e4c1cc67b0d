// Stand-in for the koptional library's RxJava 3 helpers (com.gojuno.koptional.rxjava3): only the members
// this project calls, written from its callers.
package com.gojuno.koptional.rxjava3

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** Drops the empty values and unwraps the present ones. */
fun <T : Any> Observable<out Optional<T>>.filterSome(): Observable<T> =
    ofType(Some::class.java).map { @Suppress("UNCHECKED_CAST") (it as Some<T>).value }

fun <T : Any> Flowable<out Optional<T>>.filterSome(): Flowable<T> =
    ofType(Some::class.java).map { @Suppress("UNCHECKED_CAST") (it as Some<T>).value }

fun <T : Any> Single<out Optional<T>>.filterSome(): Maybe<T> = toMaybe().filterSome()

fun <T : Any> Maybe<out Optional<T>>.filterSome(): Maybe<T> =
    ofType(Some::class.java).map { @Suppress("UNCHECKED_CAST") (it as Some<T>).value }
