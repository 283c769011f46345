/*
 * Helpers for RxJava 2 streams. Each async overload subscribes on the io scheduler and delivers on
 * the Android main thread. The ignoreIoError overloads turn an IOException into a normal end and
 * pass any other error on. dispose accepts null.
 */
package com.jalvenor.melchemistry.util

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException

object RxUtils {

    /**
     * JvmStatic lets Java call RxUtils.dispose directly, without going through INSTANCE.
     */
    @JvmStatic
    fun dispose(disposable: Disposable?) {
        disposable?.dispose()
    }

    /**
     * Work runs on the io scheduler, results arrive on the main thread.
     */
    fun <T> async(flowable: Flowable<T>): Flowable<T> =
        flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Same pairing as the Flowable form: subscribeOn sets where the work starts, and observeOn
     * sets where results arrive.
     */
    fun <T> async(single: Single<T>): Single<T> =
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun <T> async(maybe: Maybe<T>): Maybe<T> =
        maybe.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun async(completable: Completable): Completable =
        completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * An IOException (no network, failed download) ends the stream quietly; other errors pass.
     */
    fun <T> ignoreIoError(maybe: Maybe<T>): Maybe<T> =
        maybe.onErrorResumeNext { error: Throwable ->
            if (error is IOException) Maybe.empty() else Maybe.error(error)
        }

    /**
     * An IOException becomes plain completion, so onComplete runs instead of onError; any other
     * error is rethrown unchanged.
     */
    fun ignoreIoError(completable: Completable): Completable =
        completable.onErrorResumeNext { error ->
            if (error is IOException) Completable.complete() else Completable.error(error)
        }
}
