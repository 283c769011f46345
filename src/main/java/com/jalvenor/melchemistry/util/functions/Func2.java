/*
 * A function from two arguments, T1 and T2, to an R.
 */
package com.jalvenor.melchemistry.util.functions;

public interface Func2<T1, T2, R> {
    R call(T1 t1, T2 t2);
}
