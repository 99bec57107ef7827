package com.nordeno.callback;

/**
 * Signals a start, then progress updates carrying one int each.
 */
public interface CountCallback {
    public void onStart();
    public void onProgress(int l);
}
