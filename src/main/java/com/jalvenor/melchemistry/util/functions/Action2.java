/*
 * A callback that takes two arguments, T1 and T2, and returns nothing.
 */
package com.jalvenor.melchemistry.util.functions;

public interface Action2<T1, T2> {
    void call(T1 t1, T2 t2);
}
