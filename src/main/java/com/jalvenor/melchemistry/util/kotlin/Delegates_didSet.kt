/*
 * Property delegates that call onChange after every assignment, even when the new value equals the
 * old one. The second variant starts at null.
 */
package com.jalvenor.melchemistry.util.kotlin

import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

inline fun <T> Delegates.didSet(initialValue: T, crossinline onChange: () -> Unit):
    ReadWriteProperty<Any?, T> = object : ObservableProperty<T>(initialValue) {
    // The old and new values are discarded, so onChange only learns that a set happened.
    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) = onChange()
}

inline fun <T> Delegates.didSet(crossinline onChange: () -> Unit):
    ReadWriteProperty<Any?, T?> = object : ObservableProperty<T?>(null) {
    override fun afterChange(property: KProperty<*>, oldValue: T?, newValue: T?) = onChange()
}
