/*
 * A function from three typed arguments to an R result.
 */
package com.jalvenor.melchemistry.util.functions;

public interface Func3<T1, T2, T3, R> {
    R call(T1 t1, T2 t2, T3 t3);
}
