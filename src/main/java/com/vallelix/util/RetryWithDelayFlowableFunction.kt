package com.vallelix.util

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * For retryWhen: resubscribes [delayInMillis] after each error, at most [maxRetries] times; the
 * error after that is passed on.
 */
class RetryWithDelayFlowableFunction(
    private val maxRetries: Int,
    private val delayInMillis: Long
) : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(errors: Flowable<Throwable>): Publisher<*> {
        var retries = 0
        return errors.flatMap { error ->
            if (retries++ < maxRetries) Flowable.timer(delayInMillis, TimeUnit.MILLISECONDS)
            else Flowable.error(error)
        }
    }
}
