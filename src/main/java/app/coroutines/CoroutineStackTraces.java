/*
 * Static initialiser that fixes debugMode at zero, builds a stack trace element, and resolves two
 * class names. Each name lookup catches any Throwable, wraps it as a failure value, and falls back
 * to a fixed name when exceptionOrNull reports that failure.
 */
package app.coroutines;

import frames.BaseContinuation;

import result.ResultState;

import stacktrace.CoroutineBoundary;

import stdlib.ResultUtils;

public abstract class CoroutineStackTraces {
    public static final int debugMode;

    static {
        Object baseContinuationClassName;
        Object ownClassName;
        debugMode = 0;
        Exception exc = new Exception();
        String simpleName = CoroutineBoundary.class.getSimpleName();
        StackTraceElement stackTraceElement = exc.getStackTrace()[0];
        // Frame 0 of a freshly created exception is this initialiser, so the element carries its
        // file and line, under a class name prefixed with "_COROUTINE." and the method name "_".
        new StackTraceElement("_COROUTINE.".concat(simpleName), "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
        // Resolve class names, falling back to fixed names when the lookup fails.
        try {
            baseContinuationClassName = BaseContinuation.class.getCanonicalName();
        } catch (Throwable e) {
            baseContinuationClassName = ResultUtils.createFailure(e);
        }
        String baseContinuationName = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        // exceptionOrNull is null only when the lookup succeeded, so the String cast runs only on
        // that path and the fixed name is kept otherwise.
        if (ResultState.exceptionOrNull(baseContinuationClassName) == null) {
            baseContinuationName = (String) baseContinuationClassName;
        }
        try {
            ownClassName = CoroutineStackTraces.class.getCanonicalName();
        } catch (Throwable e) {
            ownClassName = ResultUtils.createFailure(e);
        }
        // The fallback string overwrites ownClassName only when the lookup failed.
        if (ResultState.exceptionOrNull(ownClassName) != null) {
            ownClassName = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
        }
    }
}
