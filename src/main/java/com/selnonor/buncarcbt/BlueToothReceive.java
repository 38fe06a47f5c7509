/*
 * Callback that the Bluetooth read thread calls with each chunk of received text.
 */
package com.selnonor.buncarcbt;

public interface BlueToothReceive
{
    public abstract void OnReceive(String message);
}
