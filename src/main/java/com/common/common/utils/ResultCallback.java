/*
 * A one-method callback that hands back a single result of type T.
 */
package com.common.common.utils;

public interface ResultCallback<T> {
    void onResult(T result);
}
