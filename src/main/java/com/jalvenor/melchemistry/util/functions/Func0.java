/*
 * A supplier: call takes no arguments and returns an R.
 */
package com.jalvenor.melchemistry.util.functions;

public interface Func0<R> {
    R call();
}
