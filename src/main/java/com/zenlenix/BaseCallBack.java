/*
 * Callback for a failure or a success, each with untyped variadic arguments.
 */
package com.zenlenix;

public interface BaseCallBack {
    void onFailed(Object... args);

    void onSuccess(Object... args);
}
