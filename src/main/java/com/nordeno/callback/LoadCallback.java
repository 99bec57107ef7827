/*
 * Callback interface that signals a load's start and its success flag.
 */
package com.nordeno.callback;

public interface LoadCallback {
    public void onStart();
    public void onFinish(Boolean success);
}
