/*
 * Callback interface that reports one chosen integer index through onSelected.
 */
package com.nordeno.callback;

public interface IndexCallback {
    public void onSelected(int selectedIndex);
}
