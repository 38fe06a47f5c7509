/*
 * Client side of an RFCOMM serial link on the default Bluetooth adapter. Connect opens a socket to
 * a device address and starts a thread that reads the input stream every 100 ms, handing each
 * chunk of text to the registered BlueToothReceive. SendData writes to the socket's output stream,
 * which it fetches on the first send. The link counts as connected while btSocket is non-null.
 * Disconnect closes and nulls the streams and the socket, which also ends the read loop. IsEnable
 * and Connect use btAdapter, which is null on a device without Bluetooth.
 */
package com.selnonor.buncarcbt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class MyBlueTooth
{
    /**
     * Service UUID used to open the RFCOMM socket in Connect.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothAdapter btAdapter = null;
    private BluetoothSocket btSocket = null;
    private OutputStream outStream = null;

    /**
     * Volatile because the read thread polls it while Disconnect on another thread closes it and
     * sets it to null.
     */
    private volatile InputStream inStream = null;

    /**
     * May be null; the read thread checks it before each call.
     */
    BlueToothReceive blueToothReceive = null;

    Thread thrBluetoothIn;

    /**
     * Used to start the enable request and to post lost-link handling to the UI thread. The read
     * thread casts it to MainActivity.
     */
    Activity pActivity;

    public MyBlueTooth(Activity activity)
    {
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        pActivity = activity;
    }

    public boolean IsHadBlueTooth()
    {
        return btAdapter != null;
    }

    public boolean IsEnable()
    {
        return btAdapter.isEnabled();
    }

    public void OpenRequestEnableBT(int REQUEST_ENABLE_BT)
    {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        pActivity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /**
     * Blocks until the socket connects or fails. Discovery is cancelled first because a running
     * discovery slows the connect. On failure it throws an IOException with a fixed message and
     * logs the cause. When it returns normally, the result is always true.
     */
    public boolean Connect(String address) throws IOException
    {
        if (btAdapter.isDiscovering())
        {
            btAdapter.cancelDiscovery();
        }

        BluetoothDevice device = btAdapter.getRemoteDevice(address);

        try
        {
            btSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
        } catch (IOException e)
        {
            Log.d("DEBUG_BLUETOOTH", "Socket create failed: " + e.getMessage());
            throw new IOException("Socket create failed");
        }

        try
        {
            btSocket.connect();
        } catch (IOException e)
        {
            // On a failed connect the socket is closed and nulled, so IsConnected reports false
            // afterwards.
            if (btSocket != null)
            {
                try
                {
                    btSocket.close();
                } catch (IOException e2)
                {
                    Disconnect();
                }

                btSocket = null;
            }

            Log.d("DEBUG_BLUETOOTH", "Socket connect failed: " + e.getMessage());
            throw new IOException("Socket connect failed");
        }

        try
        {
            // A failure here is only logged, and the read thread still starts.
            inStream = btSocket.getInputStream();

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // Read incoming data until the input stream is released by Disconnect() or the link is lost
        thrBluetoothIn = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Each read takes at most 256 bytes. Longer data arrives as several chunks, each
                // passed to the callback separately, and one command may be split across two
                // chunks.
                byte[] recbuf = new byte[256];
                while (true)
                {
                    // Read once, so a Disconnect on another thread can't null it between the
                    // check and the read.
                    InputStream in = inStream;
                    if (in != null)
                    {
                        try
                        {
                            int count = in.read(recbuf);

                            if (count < 0)
                            {
                                throw new IOException("End of stream");
                            }

                            if (count > 0)
                            {
                                // Bytes are decoded with the platform default charset.
                                String readMessage = new String(recbuf, 0, count);

                                Log.d("DEBUG_SENDALL", readMessage + ":" + count);

                                if (blueToothReceive != null)
                                {
                                    blueToothReceive.OnReceive(readMessage);
                                }
                            }

                        } catch (IOException e)
                        {
                            // The link is lost, or Disconnect closed the stream. On the UI thread
                            // a Disconnect has already run, so only a loss is still connected.
                            pActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (IsConnected())
                                    {
                                        ((MainActivity) pActivity).msgShow("CONNECTION", "Lost");
                                        ((MainActivity) pActivity).DisconnectBlueTooth();
                                    }
                                }
                            });
                            break;
                        }
                    } else
                    {
                        // The loop ends once Disconnect has nulled inStream, or at a read error.
                        // Closing the stream also makes a blocked read throw.
                        break;
                    }

                    try
                    {
                        // Waits 100 ms after each read before the next one. An interrupt is only
                        // logged and the loop goes on.
                        Thread.sleep(100);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }


            }
        });

        thrBluetoothIn.start();

        return true;
    }

    public boolean IsConnected()
    {
        return btSocket != null;
    }

    /**
     * Each part is null-checked and nulled after closing, so repeated calls are harmless. Close
     * errors are only logged, and btSocket is still set to null.
     */
    public void Disconnect()
    {
        if (outStream != null)
        {
            try
            {
                outStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            outStream = null;
        }

        if (inStream != null)
        {
            try
            {
                inStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            inStream = null;
        }

        if (btSocket != null)
        {
            try
            {
                // The socket's own streams are closed as well, covering a stream that was never
                // fetched into outStream or inStream.
                btSocket.getInputStream().close();
                btSocket.getOutputStream().close();
                btSocket.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            btSocket = null;
        }
    }

    /**
     * Needs a connected btSocket. The text is encoded with the platform default charset, and a
     * write failure is rethrown with a fixed message.
     */
    public void SendData(String message) throws IOException
    {
        byte[] msgBuffer = message.getBytes();
        try
        {
            if (outStream == null)
            {
                outStream = btSocket.getOutputStream();
            }

            outStream.write(msgBuffer);
        } catch (IOException e)
        {
            Log.d("DEBUG_BLUETOOTH", "Sending failed: " + e.getMessage());
            throw new IOException("Sending failed");
        }
    }

    /**
     * Same as the String version, but writes the given bytes unchanged.
     */
    public void SendData(byte[] msgBuffer) throws IOException
    {
        try
        {
            if (outStream == null)
            {
                outStream = btSocket.getOutputStream();
            }

            outStream.write(msgBuffer);
        } catch (IOException e)
        {
            Log.d("DEBUG_BLUETOOTH", "Sending failed: " + e.getMessage());
            throw new IOException("Sending failed");
        }
    }

    /**
     * Set before Connect so the first chunk read reaches the callback.
     */
    public void SetCallBackBluetoothReceive(BlueToothReceive blueToothReceive)
    {
        this.blueToothReceive = blueToothReceive;
    }
}
