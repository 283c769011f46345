/*
 * Lets callers observe values by key as Flowables and push fresh values on demand. Observing emits
 * the provider's current value at once, then registers the emitter under its key. Calling update
 * re-runs the provider once and sends that same object to every emitter registered for the key.
 * Disposing a subscription unregisters its emitter.
 */
package com.jalvenor.melchemistry.util.rx

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.Disposables

class Watcher<TKey : Any, TObject : Any>(
        val provider: (TKey) -> TObject) {

    /**
     * Emitters per key. A plain map with no locking, so calls are expected to come from one
     * thread.
     */
    private val emitters: MutableMap<TKey, MutableList<FlowableEmitter<TObject>>>
            = mutableMapOf()

    fun observe(key: TKey): Flowable<TObject> {
        // LATEST backpressure keeps only the newest value for a slow subscriber.
        return Flowable.create({ emitter ->
            emitter.onNext(provider(key))
            addEmitter(key, emitter)
            // Disposal removes the emitter so later updates skip it.
            emitter.setDisposable(Disposables.fromAction { removeEmitter(key, emitter) })
        }, BackpressureStrategy.LATEST)
    }

    fun update(key: TKey) {
        val list = emitters[key]
        if (list != null) {
            // Runs the provider only when someone is registered for the key.
            val o = provider(key)
            // Iterates a copy, so an emitter disposed during onNext cannot change the list being
            // looped.
            list.toList().forEach {
                it.onNext(o)
            }
        }
    }

    internal fun addEmitter(key: TKey, emitter: FlowableEmitter<TObject>) {
        if (!emitters.containsKey(key)) {
            emitters[key] = mutableListOf()
        }
        emitters[key]?.add(emitter)
    }

    internal fun removeEmitter(key: TKey, emitter: FlowableEmitter<TObject>) {
        emitters[key]?.remove(emitter)
    }
}
