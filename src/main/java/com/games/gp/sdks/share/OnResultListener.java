package com.games.gp.sdks.share;

/**
 * A result with an optional text (a package name, or null).
 */
public interface OnResultListener {
    void OnResult(boolean result, String msg);
}
