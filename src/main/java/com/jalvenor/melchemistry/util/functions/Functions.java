/*
 * Builds deferred and partially applied versions of the Func and Action objects by wrapping them
 * in new lambdas, for one to eight arguments. Each arity has three families: curry and apply keep
 * every argument but delay the call behind a zero-argument Func0 or Action0; curryFirst and
 * applyFirst fix arguments from the left; curryLast and applyLast fix them from the right. The
 * multi-argument applyFirst and applyLast overloads are built by nesting calls to lower-arity
 * overloads, and each value fixed adds one wrapping lambda. No state is held anywhere. Every
 * result is a new lambda that captures the wrapped function and the fixed values, and the wrapped
 * function runs only when the last returned object's call is invoked, once per invocation.
 */
package com.jalvenor.melchemistry.util.functions;

/**
 * This class contains functions for proper currying and partial applying of lambdas.
 * <p>
 * Covers Func1..Func8 and Action1..Action8.
 */
public class Functions {

    /**
     * The result is a Func1 that takes the single argument and returns a Func0 thunk, so the
     * argument is fixed at once and the computation is delayed. With f = x -> x + 1,
     * curry(f).call(4) gives a Func0 whose call returns 5, and it recomputes that on every call.
     */
    public static <T, R> Func1<T, Func0<R>> curry(final Func1<T, R> function) {
        // Neither lambda reads function until the inner one runs. A null function therefore passes
        // through curry and apply without error and throws NullPointerException only when the
        // thunk is called.
        return t1 -> () -> function.call(t1);
    }

    /**
     * The Func0 does not cache R: each call of it invokes function again with the same t1, so side
     * effects or fresh objects inside function recur on every call.
     */
    public static <T, R> Func0<R> apply(final Func1<T, R> function, final T t1) {
        // Because function has the static type Func1 here, the one-argument curry overload is
        // chosen; every apply in this class depends on that static type to select the matching
        // curry.
        return curry(function).call(t1);
    }

    /**
     * This splits a two-argument function into a chain of one-argument functions taken from the
     * left. With f = (a, b) -> a - b, curryFirst(f).call(10).call(3) returns 7.
     */
    public static <T1, T2, R> Func1<T1, Func1<T2, R>> curryFirst(final Func2<T1, T2, R> function) {
        return t1 -> t2 -> function.call(t1, t2);
    }

    /**
     * This fixes the first argument and leaves a function of the second. With f = (a, b) -> a - b,
     * applyFirst(f, 10).call(3) returns 7.
     */
    public static <T1, T2, R> Func1<T2, R> applyFirst(final Func2<T1, T2, R> function, final T1 t1) {
        return curryFirst(function).call(t1);
    }

    /**
     * The outer lambda takes T2 and the inner one takes T1, but the inner one still calls
     * function(t1, t2) in the original order. Only the order in which values are supplied changes,
     * so with f = (a, b) -> a - b, curryLast(f).call(3).call(10) returns 7 and not -7.
     */
    public static <T1, T2, R> Func1<T2, Func1<T1, R>> curryLast(final Func2<T1, T2, R> function) {
        return t2 -> t1 -> function.call(t1, t2);
    }

    /**
     * This fixes the second argument and leaves a function of the first. With f = (a, b) -> a - b,
     * applyLast(f, 3).call(10) returns 7.
     */
    public static <T1, T2, R> Func1<T1, R> applyLast(final Func2<T1, T2, R> function, final T2 t2) {
        return curryLast(function).call(t2);
    }

    /**
     * Unlike curryFirst and curryLast, this keeps both arguments in a single call and only delays
     * the evaluation: the returned Func2 takes (t1, t2) and hands back a Func0 that runs function
     * when it is called.
     */
    public static <T1, T2, R> Func2<T1, T2, Func0<R>> curry(final Func2<T1, T2, R> function) {
        return (t1, t2) -> () -> function.call(t1, t2);
    }

    /**
     * t1 and t2 are captured as references when apply runs. If a mutable argument is changed
     * before the Func0 is called, function sees the changed object.
     */
    public static <T1, T2, R> Func0<R> apply(final Func2<T1, T2, R> function, final T1 t1, final T2 t2) {
        return curry(function).call(t1, t2);
    }

    /**
     * Only the first parameter is split off here. The remaining two stay together as one Func2, so
     * the result needs two calls in total rather than three.
     */
    public static <T1, T2, T3, R> Func1<T1, Func2<T2, T3, R>> curryFirst(final Func3<T1, T2, T3, R> function) {
        return t1 -> (t2, t3) -> function.call(t1, t2, t3);
    }

    public static <T1, T2, T3, R> Func2<T2, T3, R> applyFirst(final Func3<T1, T2, T3, R> function, final T1 t1) {
        return curryFirst(function).call(t1);
    }

    /**
     * Composition in two steps: the inner applyFirst fixes t1 and returns Func2<T2, T3, R>, and
     * the outer call resolves to the Func2 overload and fixes t2. With f = (a, b, c) -> 100 * a +
     * 10 * b + c, applyFirst(f, 1, 2).call(3) returns 123. The result goes through two wrapping
     * lambdas before it reaches function.
     */
    public static <T1, T2, T3, R> Func1<T3, R> applyFirst(final Func3<T1, T2, T3, R> function, final T1 t1, final T2 t2) {
        return applyFirst(applyFirst(function, t1), t2);
    }

    /**
     * The returned Func1 takes the last argument first. Its Func2 still receives t1 and t2 in
     * their original positions, and t3 is appended as the final argument of function.
     */
    public static <T1, T2, T3, R> Func1<T3, Func2<T1, T2, R>> curryLast(final Func3<T1, T2, T3, R> function) {
        return t3 -> (t1, t2) -> function.call(t1, t2, t3);
    }

    /**
     * This fixes the third argument. With f = (a, b, c) -> 100 * a + 10 * b + c, applyLast(f,
     * 3).call(1, 2) returns 123.
     */
    public static <T1, T2, T3, R> Func2<T1, T2, R> applyLast(final Func3<T1, T2, T3, R> function, final T3 t3) {
        return curryLast(function).call(t3);
    }

    /**
     * The order of the two steps matters. t3 is fixed first, which leaves Func2<T1, T2, R> whose
     * last parameter is T2, so the outer applyLast then fixes t2. With f = (a, b, c) -> 100 * a +
     * 10 * b + c, applyLast(f, 2, 3).call(1) returns 123. Reversing the two steps would put t2
     * into the third slot whenever T2 and T3 are the same type.
     */
    public static <T1, T2, T3, R> Func1<T1, R> applyLast(final Func3<T1, T2, T3, R> function, final T2 t2, final T3 t3) {
        return applyLast(applyLast(function, t3), t2);
    }

    /**
     * This has the same shape as the two-argument curry. All three values are taken in one call
     * and stored in the Func0, and function is not run until that Func0 is called.
     */
    public static <T1, T2, T3, R> Func3<T1, T2, T3, Func0<R>> curry(final Func3<T1, T2, T3, R> function) {
        return (t1, t2, t3) -> () -> function.call(t1, t2, t3);
    }

    public static <T1, T2, T3, R> Func0<R> apply(final Func3<T1, T2, T3, R> function, final T1 t1, final T2 t2, final T3 t3) {
        return curry(function).call(t1, t2, t3);
    }

    /**
     * Splitting off T1 leaves a Func3 over T2 to T4. The applyFirst overloads below depend on this
     * Func3 so they can recurse into the three-argument overloads.
     */
    public static <T1, T2, T3, T4, R> Func1<T1, Func3<T2, T3, T4, R>> curryFirst(final Func4<T1, T2, T3, T4, R> function) {
        return t1 -> (t2, t3, t4) -> function.call(t1, t2, t3, t4);
    }

    public static <T1, T2, T3, T4, R> Func3<T2, T3, T4, R> applyFirst(final Func4<T1, T2, T3, T4, R> function, final T1 t1) {
        return curryFirst(function).call(t1);
    }

    /**
     * The inner call returns Func3<T2, T3, T4, R>. The outer call then resolves to the Func3
     * single-argument applyFirst, and that leaves Func2<T3, T4, R>.
     */
    public static <T1, T2, T3, T4, R> Func2<T3, T4, R> applyFirst(final Func4<T1, T2, T3, T4, R> function, final T1 t1, final T2 t2) {
        return applyFirst(applyFirst(function, t1), t2);
    }

    /**
     * Three single-argument binds are nested directly, and each removes one leading parameter:
     * Func4 becomes Func3<T2, T3, T4>, then Func2<T3, T4>, then Func1<T4>.
     */
    public static <T1, T2, T3, T4, R> Func1<T4, R> applyFirst(final Func4<T1, T2, T3, T4, R> function, final T1 t1, final T2 t2, final T3 t3) {
        return applyFirst(applyFirst(applyFirst(function, t1), t2), t3);
    }

    /**
     * As with the smaller curryLast overloads, the outer lambda takes t4. The inner Func3 receives
     * t1 to t3 and passes all four to function in their declared order.
     */
    public static <T1, T2, T3, T4, R> Func1<T4, Func3<T1, T2, T3, R>> curryLast(final Func4<T1, T2, T3, T4, R> function) {
        return t4 -> (t1, t2, t3) -> function.call(t1, t2, t3, t4);
    }

    public static <T1, T2, T3, T4, R> Func3<T1, T2, T3, R> applyLast(final Func4<T1, T2, T3, T4, R> function, final T4 t4) {
        return curryLast(function).call(t4);
    }

    /**
     * t4 is fixed before t3 because once t4 is gone, T3 is the last parameter of the remaining
     * Func3, so the outer single-argument applyLast fills that slot.
     */
    public static <T1, T2, T3, T4, R> Func2<T1, T2, R> applyLast(final Func4<T1, T2, T3, T4, R> function, final T3 t3, final T4 t4) {
        return applyLast(applyLast(function, t4), t3);
    }

    /**
     * The trailing values are fixed from the right: t4, then t3, then t2, each step removing the
     * current last parameter. With f = (a, b, c, d) -> 1000 * a + 100 * b + 10 * c + d,
     * applyLast(f, 2, 3, 4).call(1) returns 1234.
     */
    public static <T1, T2, T3, T4, R> Func1<T1, R> applyLast(final Func4<T1, T2, T3, T4, R> function, final T2 t2, final T3 t3, final T4 t4) {
        return applyLast(applyLast(applyLast(function, t4), t3), t2);
    }

    public static <T1, T2, T3, T4, R> Func4<T1, T2, T3, T4, Func0<R>> curry(final Func4<T1, T2, T3, T4, R> function) {
        return (t1, t2, t3, t4) -> () -> function.call(t1, t2, t3, t4);
    }

    /**
     * The arguments are fixed now and the evaluation happens later. This can build a Func0 ahead
     * of time and run it any number of times, and each run calls function again with the same four
     * values.
     */
    public static <T1, T2, T3, T4, R> Func0<R> apply(final Func4<T1, T2, T3, T4, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4) {
        return curry(function).call(t1, t2, t3, t4);
    }

    /**
     * This splits off T1 and leaves a Func4 over T2 to T5. The applyFirst overloads below use the
     * result as the starting point for their chains of fixed values.
     */
    public static <T1, T2, T3, T4, T5, R> Func1<T1, Func4<T2, T3, T4, T5, R>> curryFirst(final Func5<T1, T2, T3, T4, T5, R> function) {
        return t1 -> (t2, t3, t4, t5) -> function.call(t1, t2, t3, t4, t5);
    }

    public static <T1, T2, T3, T4, T5, R> Func4<T2, T3, T4, T5, R> applyFirst(final Func5<T1, T2, T3, T4, T5, R> function, final T1 t1) {
        return curryFirst(function).call(t1);
    }

    public static <T1, T2, T3, T4, T5, R> Func3<T3, T4, T5, R> applyFirst(final Func5<T1, T2, T3, T4, T5, R> function, final T1 t1, final T2 t2) {
        return applyFirst(applyFirst(function, t1), t2);
    }

    public static <T1, T2, T3, T4, T5, R> Func2<T4, T5, R> applyFirst(final Func5<T1, T2, T3, T4, T5, R> function, final T1 t1, final T2 t2, final T3 t3) {
        return applyFirst(applyFirst(applyFirst(function, t1), t2), t3);
    }

    /**
     * Four single-argument binds are nested, in the order t1, t2, t3, t4. With f computing the
     * decimal number whose digits are a, b, c, d, e, applyFirst(f, 1, 2, 3, 4).call(5) returns
     * 12345, and the final call passes through four wrapping lambdas.
     */
    public static <T1, T2, T3, T4, T5, R> Func1<T5, R> applyFirst(final Func5<T1, T2, T3, T4, T5, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4) {
        return applyFirst(applyFirst(applyFirst(applyFirst(function, t1), t2), t3), t4);
    }

    /**
     * The outer lambda takes t5 and the inner Func4 takes t1 to t4. The inner call restores the
     * order, so function always sees t5 as its fifth argument.
     */
    public static <T1, T2, T3, T4, T5, R> Func1<T5, Func4<T1, T2, T3, T4, R>> curryLast(final Func5<T1, T2, T3, T4, T5, R> function) {
        return t5 -> (t1, t2, t3, t4) -> function.call(t1, t2, t3, t4, t5);
    }

    public static <T1, T2, T3, T4, T5, R> Func4<T1, T2, T3, T4, R> applyLast(final Func5<T1, T2, T3, T4, T5, R> function, final T5 t5) {
        return curryLast(function).call(t5);
    }

    public static <T1, T2, T3, T4, T5, R> Func3<T1, T2, T3, R> applyLast(final Func5<T1, T2, T3, T4, T5, R> function, final T4 t4, final T5 t5) {
        return applyLast(applyLast(function, t5), t4);
    }

    public static <T1, T2, T3, T4, T5, R> Func2<T1, T2, R> applyLast(final Func5<T1, T2, T3, T4, T5, R> function, final T3 t3, final T4 t4, final T5 t5) {
        return applyLast(applyLast(applyLast(function, t5), t4), t3);
    }

    /**
     * This fixes t5, then t4, t3 and t2. Each inner result has the next value as its last
     * parameter. With the same digit function, applyLast(f, 2, 3, 4, 5).call(1) returns 12345.
     */
    public static <T1, T2, T3, T4, T5, R> Func1<T1, R> applyLast(final Func5<T1, T2, T3, T4, T5, R> function, final T2 t2, final T3 t3, final T4 t4, final T5 t5) {
        return applyLast(applyLast(applyLast(applyLast(function, t5), t4), t3), t2);
    }

    /**
     * All five values are captured together and the Func0 defers the call. Any exception from
     * function is thrown from that Func0's call, not from this method.
     */
    public static <T1, T2, T3, T4, T5, R> Func5<T1, T2, T3, T4, T5, Func0<R>> curry(final Func5<T1, T2, T3, T4, T5, R> function) {
        return (t1, t2, t3, t4, t5) -> () -> function.call(t1, t2, t3, t4, t5);
    }

    public static <T1, T2, T3, T4, T5, R> Func0<R> apply(final Func5<T1, T2, T3, T4, T5, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5) {
        return curry(function).call(t1, t2, t3, t4, t5);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func1<T1, Func5<T2, T3, T4, T5, T6, R>> curryFirst(final Func6<T1, T2, T3, T4, T5, T6, R> function) {
        return t1 -> (t2, t3, t4, t5, t6) -> function.call(t1, t2, t3, t4, t5, t6);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func5<T2, T3, T4, T5, T6, R> applyFirst(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T1 t1) {
        return curryFirst(function).call(t1);
    }

    /**
     * From the six-argument overloads on, the multi-value forms do not nest single binds all the
     * way down. Each one calls the overload with one fewer value and then fixes one more, which
     * here leaves Func4<T3, T4, T5, T6, R>.
     */
    public static <T1, T2, T3, T4, T5, T6, R> Func4<T3, T4, T5, T6, R> applyFirst(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T1 t1, final T2 t2) {
        return applyFirst(applyFirst(function, t1), t2);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func3<T4, T5, T6, R> applyFirst(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T1 t1, final T2 t2, final T3 t3) {
        // applyFirst(function, t1, t2) returns Func4<T3, T4, T5, T6, R>. The Func4 single-argument
        // applyFirst then fixes t3 and leaves Func3<T4, T5, T6, R>. This shows how every longer
        // overload depends on the lower-arity overloads existing.
        return applyFirst(applyFirst(function, t1, t2), t3);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func2<T5, T6, R> applyFirst(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4) {
        return applyFirst(applyFirst(function, t1, t2, t3), t4);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func1<T6, R> applyFirst(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5) {
        // The recursion ends in five single-argument binds in the order t1 to t5, so the returned
        // Func1<T6, R> reaches function through five wrapping lambdas.
        return applyFirst(applyFirst(function, t1, t2, t3, t4), t5);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func1<T6, Func5<T1, T2, T3, T4, T5, R>> curryLast(final Func6<T1, T2, T3, T4, T5, T6, R> function) {
        // The outer lambda takes t6 and the inner Func5 takes t1 to t5. function receives all six
        // values in their declared positions.
        return t6 -> (t1, t2, t3, t4, t5) -> function.call(t1, t2, t3, t4, t5, t6);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func5<T1, T2, T3, T4, T5, R> applyLast(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T6 t6) {
        return curryLast(function).call(t6);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func4<T1, T2, T3, T4, R> applyLast(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T5 t5, final T6 t6) {
        // t6 is fixed before t5 because T5 becomes the last parameter of the remaining Func5 only
        // after t6 has been removed.
        return applyLast(applyLast(function, t6), t5);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func3<T1, T2, T3, R> applyLast(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T4 t4, final T5 t5, final T6 t6) {
        // applyLast(function, t5, t6) leaves Func4<T1, T2, T3, T4, R>. The Func4 single-argument
        // applyLast then fixes t4 as its last parameter, and the result is Func3<T1, T2, T3, R>.
        return applyLast(applyLast(function, t5, t6), t4);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func2<T1, T2, R> applyLast(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T3 t3, final T4 t4, final T5 t5, final T6 t6) {
        return applyLast(applyLast(function, t4, t5, t6), t3);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func1<T1, R> applyLast(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6) {
        // Unwinding the recursion gives single binds in the order t6, t5, t4, t3, t2. With f
        // building the digits a to f, applyLast(f, 2, 3, 4, 5, 6).call(1) returns 123456.
        return applyLast(applyLast(function, t3, t4, t5, t6), t2);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func6<T1, T2, T3, T4, T5, T6, Func0<R>> curry(final Func6<T1, T2, T3, T4, T5, T6, R> function) {
        return (t1, t2, t3, t4, t5, t6) -> () -> function.call(t1, t2, t3, t4, t5, t6);
    }

    public static <T1, T2, T3, T4, T5, T6, R> Func0<R> apply(final Func6<T1, T2, T3, T4, T5, T6, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6) {
        // Six values are captured and nothing runs yet. A null function or a failing call surfaces
        // only when the returned Func0 is called.
        return curry(function).call(t1, t2, t3, t4, t5, t6);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func1<T1, Func6<T2, T3, T4, T5, T6, T7, R>> curryFirst(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function) {
        // Only T1 is taken in the first step. The Func6 that comes back keeps the other six
        // parameters in order and appends them after t1 when it calls function.
        return t1 -> (t2, t3, t4, t5, t6, t7) -> function.call(t1, t2, t3, t4, t5, t6, t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func6<T2, T3, T4, T5, T6, T7, R> applyFirst(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T1 t1) {
        return curryFirst(function).call(t1);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func5<T3, T4, T5, T6, T7, R> applyFirst(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T1 t1, final T2 t2) {
        // The first value is fixed through curryFirst, and the second through the Func6
        // single-argument overload, which leaves Func5<T3, T4, T5, T6, T7, R>.
        return applyFirst(applyFirst(function, t1), t2);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func4<T4, T5, T6, T7, R> applyFirst(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T1 t1, final T2 t2, final T3 t3) {
        return applyFirst(applyFirst(function, t1, t2), t3);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func3<T5, T6, T7, R> applyFirst(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4) {
        return applyFirst(applyFirst(function, t1, t2, t3), t4);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func2<T6, T7, R> applyFirst(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5) {
        return applyFirst(applyFirst(function, t1, t2, t3, t4), t5);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func1<T7, R> applyFirst(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6) {
        // This builds on the five-value overload and then fixes t6 through the Func2
        // single-argument applyFirst. Tracing the types: Func7 becomes Func2<T6, T7> after five
        // binds, then Func1<T7>.
        return applyFirst(applyFirst(function, t1, t2, t3, t4, t5), t6);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func1<T7, Func6<T1, T2, T3, T4, T5, T6, R>> curryLast(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function) {
        // The returned Func1 is keyed on T7. The Func6 it yields takes t1 to t6, and function
        // always receives t7 last.
        return t7 -> (t1, t2, t3, t4, t5, t6) -> function.call(t1, t2, t3, t4, t5, t6, t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func6<T1, T2, T3, T4, T5, T6, R> applyLast(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T7 t7) {
        return curryLast(function).call(t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func5<T1, T2, T3, T4, T5, R> applyLast(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T6 t6, final T7 t7) {
        // The last value is fixed first. Fixing t6 before t7 would bind the wrong slot whenever T6
        // and T7 are the same type.
        return applyLast(applyLast(function, t7), t6);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func4<T1, T2, T3, T4, R> applyLast(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T5 t5, final T6 t6, final T7 t7) {
        return applyLast(applyLast(function, t6, t7), t5);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func3<T1, T2, T3, R> applyLast(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T4 t4, final T5 t5, final T6 t6, final T7 t7) {
        return applyLast(applyLast(function, t5, t6, t7), t4);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func2<T1, T2, R> applyLast(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7) {
        return applyLast(applyLast(function, t4, t5, t6, t7), t3);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func1<T1, R> applyLast(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7) {
        // applyLast(function, t3, ..., t7) leaves Func2<T1, T2, R>. The final step fixes t2, which
        // leaves Func1<T1, R>. With f building the digits a to g, applyLast(f, 2, 3, 4, 5, 6,
        // 7).call(1) returns 1234567.
        return applyLast(applyLast(function, t3, t4, t5, t6, t7), t2);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func7<T1, T2, T3, T4, T5, T6, T7, Func0<R>> curry(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function) {
        return (t1, t2, t3, t4, t5, t6, t7) -> () -> function.call(t1, t2, t3, t4, t5, t6, t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, R> Func0<R> apply(final Func7<T1, T2, T3, T4, T5, T6, T7, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7) {
        // Seven values go to the curried Func7 at once, and the resulting Func0 calls function
        // each time it is invoked.
        return curry(function).call(t1, t2, t3, t4, t5, t6, t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func1<T1, Func7<T2, T3, T4, T5, T6, T7, T8, R>> curryFirst(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
        // This is the largest curryFirst overload. Its Func7 result is the starting point for
        // every Func8 applyFirst overload that follows.
        return t1 -> (t2, t3, t4, t5, t6, t7, t8) -> function.call(t1, t2, t3, t4, t5, t6, t7, t8);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func7<T2, T3, T4, T5, T6, T7, T8, R> applyFirst(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T1 t1) {
        // Unlike the multi-value overloads, this one goes directly through curryFirst. Its result
        // type, Func7 over T2 to T8, is what the two-value overload then narrows further.
        return curryFirst(function).call(t1);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func6<T3, T4, T5, T6, T7, T8, R> applyFirst(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T1 t1, final T2 t2) {
        return applyFirst(applyFirst(function, t1), t2);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func5<T4, T5, T6, T7, T8, R> applyFirst(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T1 t1, final T2 t2, final T3 t3) {
        return applyFirst(applyFirst(function, t1, t2), t3);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func4<T5, T6, T7, T8, R> applyFirst(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4) {
        // Three values are fixed by the recursive overload, and t4 by the Func5 single-argument
        // applyFirst, which leaves Func4<T5, T6, T7, T8, R>.
        return applyFirst(applyFirst(function, t1, t2, t3), t4);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func3<T6, T7, T8, R> applyFirst(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5) {
        return applyFirst(applyFirst(function, t1, t2, t3, t4), t5);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func2<T7, T8, R> applyFirst(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6) {
        return applyFirst(applyFirst(function, t1, t2, t3, t4, t5), t6);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func1<T8, R> applyFirst(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7) {
        // The full chain fixes t1 to t7 in order. The returned Func1<T8, R> passes through seven
        // wrapping lambdas before function runs. With f building the digits a to h, applyFirst(f,
        // 1, 2, 3, 4, 5, 6, 7).call(8) returns 12345678.
        return applyFirst(applyFirst(function, t1, t2, t3, t4, t5, t6), t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func1<T8, Func7<T1, T2, T3, T4, T5, T6, T7, R>> curryLast(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
        // The outer lambda takes t8 and the inner Func7 takes t1 to t7, so the values reach
        // function in their declared order.
        return t8 -> (t1, t2, t3, t4, t5, t6, t7) -> function.call(t1, t2, t3, t4, t5, t6, t7, t8);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func7<T1, T2, T3, T4, T5, T6, T7, R> applyLast(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T8 t8) {
        return curryLast(function).call(t8);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func6<T1, T2, T3, T4, T5, T6, R> applyLast(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T7 t7, final T8 t8) {
        // The order of binding matters: t8 is removed first, then t7 becomes the last parameter of
        // the remaining Func7 and is fixed by the outer call.
        return applyLast(applyLast(function, t8), t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func5<T1, T2, T3, T4, T5, R> applyLast(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T6 t6, final T7 t7, final T8 t8) {
        return applyLast(applyLast(function, t7, t8), t6);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func4<T1, T2, T3, T4, R> applyLast(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T5 t5, final T6 t6, final T7 t7, final T8 t8) {
        return applyLast(applyLast(function, t6, t7, t8), t5);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func3<T1, T2, T3, R> applyLast(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T4 t4, final T5 t5, final T6 t6, final T7 t7, final T8 t8) {
        // applyLast(function, t5, ..., t8) leaves Func4<T1, T2, T3, T4, R>. The Func4
        // single-argument applyLast then fixes t4 and leaves Func3<T1, T2, T3, R>.
        return applyLast(applyLast(function, t5, t6, t7, t8), t4);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func2<T1, T2, R> applyLast(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7, final T8 t8) {
        return applyLast(applyLast(function, t4, t5, t6, t7, t8), t3);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func1<T1, R> applyLast(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7, final T8 t8) {
        // The recursion unwinds into single binds in the order t8 down to t2. applyLast(f, 2, 3,
        // 4, 5, 6, 7, 8).call(1) with the digit function returns 12345678.
        return applyLast(applyLast(function, t3, t4, t5, t6, t7, t8), t2);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func8<T1, T2, T3, T4, T5, T6, T7, T8, Func0<R>> curry(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
        // This is the largest deferring curry: all eight values are captured in the inner Func0.
        return (t1, t2, t3, t4, t5, t6, t7, t8) -> () -> function.call(t1, t2, t3, t4, t5, t6, t7, t8);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8, R> Func0<R> apply(final Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> function, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7, final T8 t8) {
        // The Func8 static type of function selects the eight-argument curry. The returned Func0
        // runs function again with the same eight values on every call.
        return curry(function).call(t1, t2, t3, t4, t5, t6, t7, t8);
    }

    // FUNCTIONS END

    // ACTION START

    public static <T> Func1<T, Action0> curry(final Action1<T> function) {
        // For actions, the curried form is a Func1 rather than an action, because it has to hand
        // back the Action0. Calling that Func1 runs nothing. The wrapped action runs only when the
        // Action0 is called, and again on each call.
        return t1 -> () -> function.call(t1);
    }

    public static <T> Action0 apply(final Action1<T> action, final T t1) {
        // With a null action, this still returns an Action0, because neither lambda in curry reads
        // the action. The NullPointerException appears only when the Action0 is called.
        return curry(action).call(t1);
    }

    public static <T1, T2> Func1<T1, Action1<T2>> curryFirst(final Action2<T1, T2> function) {
        // This mirrors the Func2 curryFirst. The outer Func1 fixes t1 and returns an Action1 that
        // waits for t2 before calling the action with both values.
        return t1 -> t2 -> function.call(t1, t2);
    }

    public static <T1, T2> Action1<T2> applyFirst(final Action2<T1, T2> action, final T1 t1) {
        // Each call of the returned Action1 runs the action again with the same t1 and the new t2.
        // Calling it twice runs the action twice.
        return curryFirst(action).call(t1);
    }

    public static <T1, T2> Func1<T2, Action1<T1>> curryLast(final Action2<T1, T2> function) {
        // The outer Func1 takes t2 and the inner Action1 takes t1, but the action still receives
        // (t1, t2) in declared order. Only the order in which values are supplied is reversed.
        return t2 -> t1 -> function.call(t1, t2);
    }

    public static <T1, T2> Action1<T1> applyLast(final Action2<T1, T2> action, final T2 t2) {
        return curryLast(action).call(t2);
    }

    public static <T1, T2> Func2<T1, T2, Action0> curry(final Action2<T1, T2> function) {
        // Both values are taken in one call, and the Action0 returned from it defers the action
        // until it is invoked.
        return (t1, t2) -> () -> function.call(t1, t2);
    }

    public static <T1, T2> Action0 apply(final Action2<T1, T2> action, final T1 t1, final T2 t2) {
        // t1 and t2 are captured as references. Changes made to a mutable argument between apply
        // and the Action0's call are visible to the action.
        return curry(action).call(t1, t2);
    }

    public static <T1, T2, T3> Func1<T1, Action2<T2, T3>> curryFirst(final Action3<T1, T2, T3> function) {
        // Only t1 is split off. The remaining Action2 takes t2 and t3 together and calls the
        // action with all three.
        return t1 -> (t2, t3) -> function.call(t1, t2, t3);
    }

    public static <T1, T2, T3> Action2<T2, T3> applyFirst(final Action3<T1, T2, T3> action, final T1 t1) {
        return curryFirst(action).call(t1);
    }

    public static <T1, T2, T3> Action1<T3> applyFirst(final Action3<T1, T2, T3> action, final T1 t1, final T2 t2) {
        // Two nested binds: applyFirst(action, t1) returns Action2<T2, T3>, and the outer call
        // uses the Action2 overload to fix t2, which leaves Action1<T3>.
        return applyFirst(applyFirst(action, t1), t2);
    }

    public static <T1, T2, T3> Func1<T3, Action2<T1, T2>> curryLast(final Action3<T1, T2, T3> function) {
        return t3 -> (t1, t2) -> function.call(t1, t2, t3);
    }

    public static <T1, T2, T3> Action2<T1, T2> applyLast(final Action3<T1, T2, T3> action, final T3 t3) {
        return curryLast(action).call(t3);
    }

    public static <T1, T2, T3> Action1<T1> applyLast(final Action3<T1, T2, T3> action, final T2 t2, final T3 t3) {
        // t3 is fixed before t2, which leaves Action2<T1, T2> with T2 as its last parameter, and
        // the outer applyLast then fixes it. The result is Action1<T1>.
        return applyLast(applyLast(action, t3), t2);
    }

    public static <T1, T2, T3> Func3<T1, T2, T3, Action0> curry(final Action3<T1, T2, T3> function) {
        return (t1, t2, t3) -> () -> function.call(t1, t2, t3);
    }

    public static <T1, T2, T3> Action0 apply(final Action3<T1, T2, T3> action, final T1 t1, final T2 t2, final T3 t3) {
        return curry(action).call(t1, t2, t3);
    }

    public static <T1, T2, T3, T4> Func1<T1, Action3<T2, T3, T4>> curryFirst(final Action4<T1, T2, T3, T4> function) {
        return t1 -> (t2, t3, t4) -> function.call(t1, t2, t3, t4);
    }

    public static <T1, T2, T3, T4> Action3<T2, T3, T4> applyFirst(final Action4<T1, T2, T3, T4> action, final T1 t1) {
        return curryFirst(action).call(t1);
    }

    public static <T1, T2, T3, T4> Action2<T3, T4> applyFirst(final Action4<T1, T2, T3, T4> action, final T1 t1, final T2 t2) {
        return applyFirst(applyFirst(action, t1), t2);
    }

    public static <T1, T2, T3, T4> Action1<T4> applyFirst(final Action4<T1, T2, T3, T4> action, final T1 t1, final T2 t2, final T3 t3) {
        // Three single-argument binds are nested directly: Action4 becomes Action3<T2, T3, T4>,
        // then Action2<T3, T4>, then Action1<T4>.
        return applyFirst(applyFirst(applyFirst(action, t1), t2), t3);
    }

    public static <T1, T2, T3, T4> Func1<T4, Action3<T1, T2, T3>> curryLast(final Action4<T1, T2, T3, T4> function) {
        return t4 -> (t1, t2, t3) -> function.call(t1, t2, t3, t4);
    }

    public static <T1, T2, T3, T4> Action3<T1, T2, T3> applyLast(final Action4<T1, T2, T3, T4> action, final T4 t4) {
        return curryLast(action).call(t4);
    }

    public static <T1, T2, T3, T4> Action2<T1, T2> applyLast(final Action4<T1, T2, T3, T4> action, final T3 t3, final T4 t4) {
        return applyLast(applyLast(action, t4), t3);
    }

    public static <T1, T2, T3, T4> Action1<T1> applyLast(final Action4<T1, T2, T3, T4> action, final T2 t2, final T3 t3, final T4 t4) {
        // The trailing values are fixed from the right in the order t4, t3, t2. Each step removes
        // the current last parameter of the intermediate action.
        return applyLast(applyLast(applyLast(action, t4), t3), t2);
    }

    public static <T1, T2, T3, T4> Func4<T1, T2, T3, T4, Action0> curry(final Action4<T1, T2, T3, T4> function) {
        return (t1, t2, t3, t4) -> () -> function.call(t1, t2, t3, t4);
    }

    public static <T1, T2, T3, T4> Action0 apply(final Action4<T1, T2, T3, T4> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4) {
        // Four values are stored in the Action0, and the action runs with them every time that
        // Action0 is called.
        return curry(action).call(t1, t2, t3, t4);
    }

    public static <T1, T2, T3, T4, T5> Func1<T1, Action4<T2, T3, T4, T5>> curryFirst(final Action5<T1, T2, T3, T4, T5> function) {
        return t1 -> (t2, t3, t4, t5) -> function.call(t1, t2, t3, t4, t5);
    }

    public static <T1, T2, T3, T4, T5> Action4<T2, T3, T4, T5> applyFirst(final Action5<T1, T2, T3, T4, T5> action, final T1 t1) {
        return curryFirst(action).call(t1);
    }

    public static <T1, T2, T3, T4, T5> Action3<T3, T4, T5> applyFirst(final Action5<T1, T2, T3, T4, T5> action, final T1 t1, final T2 t2) {
        return applyFirst(applyFirst(action, t1), t2);
    }

    public static <T1, T2, T3, T4, T5> Action2<T4, T5> applyFirst(final Action5<T1, T2, T3, T4, T5> action, final T1 t1, final T2 t2, final T3 t3) {
        return applyFirst(applyFirst(applyFirst(action, t1), t2), t3);
    }

    public static <T1, T2, T3, T4, T5> Action1<T5> applyFirst(final Action5<T1, T2, T3, T4, T5> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4) {
        // Four nested binds in the order t1 to t4. The returned Action1<T5> reaches the action
        // through four wrapping lambdas.
        return applyFirst(applyFirst(applyFirst(applyFirst(action, t1), t2), t3), t4);
    }

    public static <T1, T2, T3, T4, T5> Func1<T5, Action4<T1, T2, T3, T4>> curryLast(final Action5<T1, T2, T3, T4, T5> function) {
        return t5 -> (t1, t2, t3, t4) -> function.call(t1, t2, t3, t4, t5);
    }

    public static <T1, T2, T3, T4, T5> Action4<T1, T2, T3, T4> applyLast(final Action5<T1, T2, T3, T4, T5> action, final T5 t5) {
        return curryLast(action).call(t5);
    }

    public static <T1, T2, T3, T4, T5> Action3<T1, T2, T3> applyLast(final Action5<T1, T2, T3, T4, T5> action, final T4 t4, final T5 t5) {
        return applyLast(applyLast(action, t5), t4);
    }

    public static <T1, T2, T3, T4, T5> Action2<T1, T2> applyLast(final Action5<T1, T2, T3, T4, T5> action, final T3 t3, final T4 t4, final T5 t5) {
        return applyLast(applyLast(applyLast(action, t5), t4), t3);
    }

    public static <T1, T2, T3, T4, T5> Action1<T1> applyLast(final Action5<T1, T2, T3, T4, T5> action, final T2 t2, final T3 t3, final T4 t4, final T5 t5) {
        // This fixes t5 first and then t4, t3 and t2. Each inner result has the next value as its
        // last parameter.
        return applyLast(applyLast(applyLast(applyLast(action, t5), t4), t3), t2);
    }

    public static <T1, T2, T3, T4, T5> Func5<T1, T2, T3, T4, T5, Action0> curry(final Action5<T1, T2, T3, T4, T5> function) {
        return (t1, t2, t3, t4, t5) -> () -> function.call(t1, t2, t3, t4, t5);
    }

    public static <T1, T2, T3, T4, T5> Action0 apply(final Action5<T1, T2, T3, T4, T5> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5) {
        return curry(action).call(t1, t2, t3, t4, t5);
    }

    public static <T1, T2, T3, T4, T5, T6> Func1<T1, Action5<T2, T3, T4, T5, T6>> curryFirst(final Action6<T1, T2, T3, T4, T5, T6> function) {
        return t1 -> (t2, t3, t4, t5, t6) -> function.call(t1, t2, t3, t4, t5, t6);
    }

    public static <T1, T2, T3, T4, T5, T6> Action5<T2, T3, T4, T5, T6> applyFirst(final Action6<T1, T2, T3, T4, T5, T6> action, final T1 t1) {
        return curryFirst(action).call(t1);
    }

    public static <T1, T2, T3, T4, T5, T6> Action4<T3, T4, T5, T6> applyFirst(final Action6<T1, T2, T3, T4, T5, T6> action, final T1 t1, final T2 t2) {
        return applyFirst(applyFirst(action, t1), t2);
    }

    public static <T1, T2, T3, T4, T5, T6> Action3<T4, T5, T6> applyFirst(final Action6<T1, T2, T3, T4, T5, T6> action, final T1 t1, final T2 t2, final T3 t3) {
        // From the six-parameter actions on, each multi-value overload reuses the overload with
        // one fewer value. Here applyFirst(action, t1, t2) gives Action4<T3, T4, T5, T6>, and the
        // Action4 overload then fixes t3.
        return applyFirst(applyFirst(action, t1, t2), t3);
    }

    public static <T1, T2, T3, T4, T5, T6> Action2<T5, T6> applyFirst(final Action6<T1, T2, T3, T4, T5, T6> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4) {
        return applyFirst(applyFirst(action, t1, t2, t3), t4);
    }

    public static <T1, T2, T3, T4, T5, T6> Action1<T6> applyFirst(final Action6<T1, T2, T3, T4, T5, T6> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5) {
        return applyFirst(applyFirst(action, t1, t2, t3, t4), t5);
    }

    public static <T1, T2, T3, T4, T5, T6> Func1<T6, Action5<T1, T2, T3, T4, T5>> curryLast(final Action6<T1, T2, T3, T4, T5, T6> function) {
        return t6 -> (t1, t2, t3, t4, t5) -> function.call(t1, t2, t3, t4, t5, t6);
    }

    public static <T1, T2, T3, T4, T5, T6> Action5<T1, T2, T3, T4, T5> applyLast(final Action6<T1, T2, T3, T4, T5, T6> action, final T6 t6) {
        return curryLast(action).call(t6);
    }

    public static <T1, T2, T3, T4, T5, T6> Action4<T1, T2, T3, T4> applyLast(final Action6<T1, T2, T3, T4, T5, T6> action, final T5 t5, final T6 t6) {
        return applyLast(applyLast(action, t6), t5);
    }

    public static <T1, T2, T3, T4, T5, T6> Action3<T1, T2, T3> applyLast(final Action6<T1, T2, T3, T4, T5, T6> action, final T4 t4, final T5 t5, final T6 t6) {
        return applyLast(applyLast(action, t5, t6), t4);
    }

    public static <T1, T2, T3, T4, T5, T6> Action2<T1, T2> applyLast(final Action6<T1, T2, T3, T4, T5, T6> action, final T3 t3, final T4 t4, final T5 t5, final T6 t6) {
        return applyLast(applyLast(action, t4, t5, t6), t3);
    }

    public static <T1, T2, T3, T4, T5, T6> Action1<T1> applyLast(final Action6<T1, T2, T3, T4, T5, T6> action, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6) {
        // applyLast(action, t3, ..., t6) leaves Action2<T1, T2>. The final step fixes t2 and
        // leaves Action1<T1>.
        return applyLast(applyLast(action, t3, t4, t5, t6), t2);
    }

    public static <T1, T2, T3, T4, T5, T6> Func6<T1, T2, T3, T4, T5, T6, Action0> curry(final Action6<T1, T2, T3, T4, T5, T6> function) {
        return (t1, t2, t3, t4, t5, t6) -> () -> function.call(t1, t2, t3, t4, t5, t6);
    }

    public static <T1, T2, T3, T4, T5, T6> Action0 apply(final Action6<T1, T2, T3, T4, T5, T6> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6) {
        return curry(action).call(t1, t2, t3, t4, t5, t6);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Func1<T1, Action6<T2, T3, T4, T5, T6, T7>> curryFirst(final Action7<T1, T2, T3, T4, T5, T6, T7> function) {
        return t1 -> (t2, t3, t4, t5, t6, t7) -> function.call(t1, t2, t3, t4, t5, t6, t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action6<T2, T3, T4, T5, T6, T7> applyFirst(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T1 t1) {
        // For Action7 the first value goes directly through curryFirst. The multi-value overloads
        // below start from the resulting Action6.
        return curryFirst(action).call(t1);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action5<T3, T4, T5, T6, T7> applyFirst(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T1 t1, final T2 t2) {
        return applyFirst(applyFirst(action, t1), t2);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action4<T4, T5, T6, T7> applyFirst(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T1 t1, final T2 t2, final T3 t3) {
        return applyFirst(applyFirst(action, t1, t2), t3);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action3<T5, T6, T7> applyFirst(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4) {
        return applyFirst(applyFirst(action, t1, t2, t3), t4);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action2<T6, T7> applyFirst(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5) {
        return applyFirst(applyFirst(action, t1, t2, t3, t4), t5);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action1<T7> applyFirst(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6) {
        // Five values are fixed by the recursive overload, and t6 by the Action2 single-argument
        // applyFirst, which leaves Action1<T7>.
        return applyFirst(applyFirst(action, t1, t2, t3, t4, t5), t6);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Func1<T7, Action6<T1, T2, T3, T4, T5, T6>> curryLast(final Action7<T1, T2, T3, T4, T5, T6, T7> function) {
        return t7 -> (t1, t2, t3, t4, t5, t6) -> function.call(t1, t2, t3, t4, t5, t6, t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action6<T1, T2, T3, T4, T5, T6> applyLast(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T7 t7) {
        return curryLast(action).call(t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action5<T1, T2, T3, T4, T5> applyLast(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T6 t6, final T7 t7) {
        return applyLast(applyLast(action, t7), t6);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action4<T1, T2, T3, T4> applyLast(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T5 t5, final T6 t6, final T7 t7) {
        return applyLast(applyLast(action, t6, t7), t5);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action3<T1, T2, T3> applyLast(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T4 t4, final T5 t5, final T6 t6, final T7 t7) {
        return applyLast(applyLast(action, t5, t6, t7), t4);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action2<T1, T2> applyLast(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7) {
        return applyLast(applyLast(action, t4, t5, t6, t7), t3);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action1<T1> applyLast(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7) {
        // The recursion unwinds into single binds in the order t7 down to t2, so the result still
        // passes t1 to t7 to the action in their declared positions.
        return applyLast(applyLast(action, t3, t4, t5, t6, t7), t2);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Func7<T1, T2, T3, T4, T5, T6, T7, Action0> curry(final Action7<T1, T2, T3, T4, T5, T6, T7> function) {
        return (t1, t2, t3, t4, t5, t6, t7) -> () -> function.call(t1, t2, t3, t4, t5, t6, t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7> Action0 apply(final Action7<T1, T2, T3, T4, T5, T6, T7> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7) {
        return curry(action).call(t1, t2, t3, t4, t5, t6, t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Func1<T1, Action7<T2, T3, T4, T5, T6, T7, T8>> curryFirst(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> function) {
        // The largest curryFirst for actions. The Action7 it returns keeps T2 to T8 in order.
        return t1 -> (t2, t3, t4, t5, t6, t7, t8) -> function.call(t1, t2, t3, t4, t5, t6, t7, t8);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action7<T2, T3, T4, T5, T6, T7, T8> applyFirst(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T1 t1) {
        return curryFirst(action).call(t1);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action6<T3, T4, T5, T6, T7, T8> applyFirst(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T1 t1, final T2 t2) {
        return applyFirst(applyFirst(action, t1), t2);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action5<T4, T5, T6, T7, T8> applyFirst(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T1 t1, final T2 t2, final T3 t3) {
        return applyFirst(applyFirst(action, t1, t2), t3);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action4<T5, T6, T7, T8> applyFirst(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4) {
        return applyFirst(applyFirst(action, t1, t2, t3), t4);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action3<T6, T7, T8> applyFirst(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5) {
        return applyFirst(applyFirst(action, t1, t2, t3, t4), t5);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action2<T7, T8> applyFirst(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6) {
        return applyFirst(applyFirst(action, t1, t2, t3, t4, t5), t6);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action1<T8> applyFirst(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7) {
        // The full chain fixes t1 to t7 in order, and the returned Action1<T8> passes through
        // seven wrapping lambdas before the action runs.
        return applyFirst(applyFirst(action, t1, t2, t3, t4, t5, t6), t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Func1<T8, Action7<T1, T2, T3, T4, T5, T6, T7>> curryLast(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> function) {
        // The outer Func1 takes t8 and the inner Action7 takes t1 to t7, so the action always
        // receives t8 last.
        return t8 -> (t1, t2, t3, t4, t5, t6, t7) -> function.call(t1, t2, t3, t4, t5, t6, t7, t8);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action7<T1, T2, T3, T4, T5, T6, T7> applyLast(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T8 t8) {
        return curryLast(action).call(t8);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action6<T1, T2, T3, T4, T5, T6> applyLast(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T7 t7, final T8 t8) {
        return applyLast(applyLast(action, t8), t7);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action5<T1, T2, T3, T4, T5> applyLast(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T6 t6, final T7 t7, final T8 t8) {
        return applyLast(applyLast(action, t7, t8), t6);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action4<T1, T2, T3, T4> applyLast(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T5 t5, final T6 t6, final T7 t7, final T8 t8) {
        return applyLast(applyLast(action, t6, t7, t8), t5);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action3<T1, T2, T3> applyLast(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T4 t4, final T5 t5, final T6 t6, final T7 t7, final T8 t8) {
        return applyLast(applyLast(action, t5, t6, t7, t8), t4);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action2<T1, T2> applyLast(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7, final T8 t8) {
        return applyLast(applyLast(action, t4, t5, t6, t7, t8), t3);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action1<T1> applyLast(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7, final T8 t8) {
        // This fixes t8 first and then works leftward to t2, each time filling the last parameter
        // that remains, which leaves Action1<T1>.
        return applyLast(applyLast(action, t3, t4, t5, t6, t7, t8), t2);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Func8<T1, T2, T3, T4, T5, T6, T7, T8, Action0> curry(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> function) {
        // All eight values are captured in the Action0 that is returned, and the action does not
        // run until that Action0 is called.
        return (t1, t2, t3, t4, t5, t6, t7, t8) -> () -> function.call(t1, t2, t3, t4, t5, t6, t7, t8);
    }

    public static <T1, T2, T3, T4, T5, T6, T7, T8> Action0 apply(final Action8<T1, T2, T3, T4, T5, T6, T7, T8> action, final T1 t1, final T2 t2, final T3 t3, final T4 t4, final T5 t5, final T6 t6, final T7 t7, final T8 t8) {
        // The Action8 static type selects the eight-argument curry. The resulting Action0 can be
        // stored and run later, and each run repeats the action with the same eight values.
        return curry(action).call(t1, t2, t3, t4, t5, t6, t7, t8);
    }

    // ACTION END
}
