/*
 * A callback with no arguments and no result, run through call.
 */
package com.jalvenor.melchemistry.util.functions;

public interface Action0 {
    void call();
}
