/*
 * A callback that takes one T1 argument and returns nothing.
 */
package com.jalvenor.melchemistry.util.functions;

public interface Action1<T1> {
    void call(T1 t1);
}
