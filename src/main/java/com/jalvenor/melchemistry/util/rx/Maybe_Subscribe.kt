/*
 * Wraps a Maybe subscription so a single callback receives either the emitted value or null when
 * the source completes empty. Each overload keeps its own flag per subscription; the second also
 * forwards errors instead of using subscribeBy's default error handling.
 */
package com.jalvenor.melchemistry.util.rx

import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.atomic.AtomicBoolean

fun <T : Any> Maybe<T>.subscribeNullable(onSuccess: ((T?) -> Unit)): Disposable {
    // Set on success, so the completion handler only reports null when no value arrived first.
    val ab = AtomicBoolean(false)
    return this.subscribeBy (
        onComplete = {
            if (ab.get() == false) {
                onSuccess(null)
            }
        },
        onSuccess = {
            ab.set(true)
            onSuccess(it)
        }
    )
}

fun <T : Any> Maybe<T>.subscribeNullable(onSuccess: ((T?) -> Unit), onError: (Throwable) -> Unit): Disposable {
    // Same flag as above, scoped to this one subscription.
    val ab = AtomicBoolean(false)
    return this.subscribeBy (
        onError = onError,
        onComplete = {
            if (ab.get() == false) {
                onSuccess(null)
            }
        },
        onSuccess = {
            ab.set(true)
            onSuccess(it)
        }
    )
}
