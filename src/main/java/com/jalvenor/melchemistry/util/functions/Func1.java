/*
 * A function from one T1 argument to an R result.
 */
package com.jalvenor.melchemistry.util.functions;

public interface Func1<T1, R> {
    R call(T1 t1);
}
