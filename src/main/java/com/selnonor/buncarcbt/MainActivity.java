/*
 * Full-screen activity that draws a remote-control UI through an OpenGL renderer and drives a
 * Bluetooth serial link. Touches are mapped from screen pixels to OpenGL units, and they and
 * accelerometer readings are queued onto the GL thread with queueEvent. The _Pause flag is set in
 * onPause and onStop and cleared in onCreate, onResume and onRestart, and input is dropped while
 * it is set. Connecting, sending HELLO and disconnecting run on the calling thread, and the UI
 * state changes that follow are queued to the renderer. Each chunk the link receives makes the
 * renderer rebuild and send its current message.
 */
package com.selnonor.buncarcbt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.selnonor.opengllib.ScreenSize;
import com.selnonor.opengllib.UIActionEnum;
import com.selnonor.opengllib.Utility;

import java.io.IOException;

public class MainActivity extends Activity implements View.OnTouchListener, BlueToothReceive
{
    /**
     * Request code passed with the enable-Bluetooth request and matched again in onActivityResult.
     */
    static final int REQUEST_ENABLE_BT = 1;

    MyRenderer myRenderer;
    GLSurfaceView myView;

    MyBlueTooth myBlueTooth;

    /**
     * Written on the UI thread by the lifecycle methods and read by the touch and sensor handlers.
     * While it is true, those handlers queue nothing.
     */
    boolean _Pause;

    ScreenSize mScreenSize;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    SharedPreferences mPrefs;

    /**
     * Registered by StartAccel and removed by StopAccel. Unless paused, each reading is handed to
     * the renderer on the GL thread.
     */
    SensorEventListener mSensorEventListener = new SensorEventListener()
    {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
        }

        @Override
        public void onSensorChanged(final SensorEvent event)
        {
            if (_Pause == false)
            {
                myView.queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        myRenderer.onSensorChanged(event);
                    }
                });
            }
        }
    };


    /**
     * Can be called from any thread, because the toast is always built and shown on the UI thread.
     */
    public void msgShow(final String title, final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast msg = Toast.makeText(getBaseContext(), title + " - " + message, Toast.LENGTH_LONG);
                msg.show();
            }
        });
    }

    /**
     * Both values go under the same keys the two Load methods read. commit writes them
     * synchronously before returning.
     */
    public void SaveSetting(int typeDevice, int valueServoMax)
    {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("TypeDevice", typeDevice);
        editor.putInt("ValueServoMax", valueServoMax);
        editor.commit();
    }

    /**
     * A missing or negative stored type falls back to 0.
     */
    public int LoadSettingTypeDevice()
    {
        int v = mPrefs.getInt("TypeDevice", 0);

        if(v < 0)
        {
            v = 0;
        }

        return v;
    }

    /**
     * A missing, zero or negative value falls back to 30. For example, a stored 0 loads as 30, and
     * a stored 45 loads as 45.
     */
    public int LoadSettingValueServoMax()
    {
        int v = mPrefs.getInt("ValueServoMax", 0);

        if(v <= 0)
        {
            v = 30;
        }

        return v;
    }

    public void UpdateSetting()
    {
        // Calls the renderer directly on the calling thread, not through queueEvent.
        myRenderer.UpdateSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("DEBUG_ACTIVITY", "onCreate");

        // Opened first, because the Save and Load methods need mPrefs.
        mPrefs = getSharedPreferences("Com.Selnonor.BunCaRCBT", Context.MODE_PRIVATE);

        Utility.SetFullScreen(this);

        myBlueTooth = new MyBlueTooth(this);
        // The callback is set before any connect, so data received on the first connection reaches
        // OnReceive.
        myBlueTooth.SetCallBackBluetoothReceive(this);

        // Gives both the device pixel size and the OpenGL size; the renderer and the touch mapping
        // both use them.
        mScreenSize = new ScreenSize(true, 120.0f, this);

        myRenderer = new MyRenderer(this, mScreenSize.mWidthOpengl, mScreenSize.mHeightOpengl);
        myView = new GLSurfaceView(this);
        // Kept across onPause where the device can, so resuming doesn't rebuild the UI
        // while the link stays up.
        myView.setPreserveEGLContextOnPause(true);
        myView.setRenderer(myRenderer);

        myView.setOnTouchListener(this);

        setContentView(myView);

        _Pause = false;

    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Log.d("DEBUG_ACTIVITY", "onStart");
    }

    /**
     * With no adapter, a toast is shown and the activity finishes. With Bluetooth off, the system
     * enable request is opened and its answer arrives in onActivityResult. If Bluetooth is already
     * on, nothing happens.
     */
    public void EnableBlueTooth()
    {
        if (myBlueTooth.IsHadBlueTooth() == true)
        {
            if (myBlueTooth.IsEnable() == false)
            {
                myBlueTooth.OpenRequestEnableBT(REQUEST_ENABLE_BT);
            }
        } else
        {
            Toast.makeText(this, "Device not support bluetooth!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void ConnectToBlueTooth()
    {
        SearchDeviceDialog dlg = new SearchDeviceDialog(this);
        dlg.setOwnerActivity(this);
        dlg.show();
    }

    public void OpenSettingDeviceDialog()
    {
        SettingDialog dlg = new SettingDialog(this);
        dlg.setOwnerActivity(this);
        dlg.show();
    }

    /**
     * The disconnected UI is queued for the GL thread, while the socket is closed right away on
     * the calling thread. This runs from onDestroy, from a failed HELLO, and on the UI thread when
     * the read thread reports a lost link.
     */
    public void DisconnectBlueTooth()
    {
        myView.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                myRenderer.SetDisconectedUI();
            }
        });

        myBlueTooth.Disconnect();
    }

    /**
     * The connect blocks the calling thread. A failure there only shows the exception message and
     * returns, leaving the UI unchanged.
     */
    public void ConnectToAddress(String address)
    {

        try
        {
            myBlueTooth.Connect(address);
        } catch (Exception e)
        {
            e.printStackTrace();
            msgShow("CONNECTION", e.getMessage());
            return;
        }

        try
        {
            myBlueTooth.SendData(MSGEnum.HELLO);
        } catch (IOException e)
        {
            e.printStackTrace();
            // The socket is closed here, and DisconnectBlueTooth then also queues the disconnected
            // UI before closing again.
            myBlueTooth.Disconnect();

            DisconnectBlueTooth();
            msgShow("CONNECTION", e.getMessage());
            return;
        }

        msgShow("CONNECTION", "OK");

        // The connected UI and the first state message are queued only after HELLO has gone out.
        myView.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                if (myRenderer != null)
                {
                    myRenderer.SetConnectedUI();

                    myRenderer.UpdateMsgAndSend();
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Log.d("DEBUG_ACTIVITY", "onResume");

        // Restarts the GL render thread that onPause stopped, so queued events run again.
        myView.onResume();
        _Pause = false;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        Log.d("DEBUG_ACTIVITY", "onRestart");

        _Pause = false;
    }

    /**
     * While connected, the renderer is put in its standing state and that state is sent before
     * input stops. The GL view pauses its render thread until onResume.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        Log.d("DEBUG_ACTIVITY", "onPause");

        // Set first, so the touch and sensor handlers stop queuing input while the standing state
        // goes out.
        _Pause = true;

        if(myBlueTooth != null)
        {
            if (myBlueTooth.IsConnected())
            {

                if(myRenderer != null)
                {
                    // Called directly on the UI thread rather than queued, because the render
                    // thread is paused just below.
                    myRenderer.SetStanding();
                    myRenderer.UpdateMsgAndSend();
                }
            }
        }

        myView.onPause();
    }

    @Override
    protected void onStop()
    {
        Log.d("DEBUG_ACTIVITY", "onStop");

        _Pause = true;
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        Log.d("DEBUG_ACTIVITY", "onDestroy");

        // Closes the link and queues the disconnected UI before the activity goes away.
        DisconnectBlueTooth();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled. If the user refuses, the activity
        // finishes.
        switch (requestCode)
        {
            case REQUEST_ENABLE_BT:

                if (resultCode == Activity.RESULT_OK)
                {
                    msgShow("BLUETOOTH", "Turned On");
                } else
                {
                    msgShow("BLUETOOTH", "Turn on bluetooth to use this application");
                    finish();
                }

                break;
        }
    }

    /**
     * Screen pixels are mapped to OpenGL units. For example, with a 1000x2000 screen and a 100x200
     * OpenGL area, a touch at (500, 500) gives py = 1500 and OpenGL (50, 150). Actions are passed
     * as UIActionEnum values.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        if (_Pause == false)
        {
            // Final, so the queued runnables can capture them.
            final int pointerIndex;
            final int pointerId;
            final float px, py;
            final float opengl_x, opengl_y;

            // For POINTER_DOWN and POINTER_UP this index names the finger that changed. For MOVE
            // it does not, so MOVE reads every pointer in the loop below.
            pointerIndex = event.getActionIndex();
            pointerId = event.getPointerId(pointerIndex);

            // Screen y grows downwards, OpenGL y grows upwards
            px = event.getX(pointerIndex);
            py = (mScreenSize.mHeightDevice - event.getY(pointerIndex));

            opengl_x = ((px / mScreenSize.mWidthDevice) * mScreenSize.mWidthOpengl);
            opengl_y = ((py / mScreenSize.mHeightDevice) * mScreenSize.mHeightOpengl);

            int maskedAction = event.getActionMasked();

            switch (maskedAction)
            {
                // The first finger and each extra finger are both reported as a down for their own
                // pointer id.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    myView.queueEvent(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            myRenderer.OnTouch(pointerId, UIActionEnum.ACTION_DOWN, opengl_x, opengl_y);
                        }
                    });
                }
                break;

                // One MOVE event carries all active pointers. Each pointer gets its own queued
                // move with its own id and mapped position.
                case MotionEvent.ACTION_MOVE:
                {
                    int size = event.getPointerCount();

                    int i = 0;
                    while (i < size)
                    {
                        final int id = event.getPointerId(i);

                        final float px2 = event.getX(i);
                        final float py2 = (mScreenSize.mHeightDevice - event.getY(i));

                        final float opengl_x2 = ((px2 / mScreenSize.mWidthDevice) * mScreenSize.mWidthOpengl);
                        final float opengl_y2 = ((py2 / mScreenSize.mHeightDevice) * mScreenSize.mHeightOpengl);

                        myView.queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                myRenderer.OnTouch(id, UIActionEnum.ACTION_MOVE, opengl_x2, opengl_y2);
                            }
                        });

                        i++;
                    }
                }
                break;

                // Reports the lifted finger at its last position, mapped the same way as a down.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                {
                    myView.queueEvent(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            myRenderer.OnTouch(pointerId, UIActionEnum.ACTION_UP, opengl_x, opengl_y);
                        }
                    });
                }
                break;

                // Only the pointer at the action index is reported as cancelled.
                case MotionEvent.ACTION_CANCEL:
                {
                    myView.queueEvent(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            myRenderer.OnTouch(pointerId, UIActionEnum.ACTION_CANCEL, opengl_x, opengl_y);
                        }
                    });
                }

                break;
            }

        }

        // Returns true even while paused, so this view keeps getting the rest of each gesture.
        return true;
    }

    /**
     * Asks for the default accelerometer. If there is none, a toast is shown and StopAccel runs,
     * which finds nothing registered to remove.
     */
    public void StartAccel()
    {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
        {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mSensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } else
        {
            msgShow("Can't use mAccelerometer!", "Are you sure it had mAccelerometer.");
            StopAccel();
        }

    }

    /**
     * Does nothing if StartAccel never ran, because mSensorManager is still null.
     */
    public void StopAccel()
    {
        if (mSensorManager != null)
        {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    /**
     * Back asks for confirmation. Yes finishes the activity, and No only closes the dialog.
     */
    @Override
    public void onBackPressed()
    {
        new AlertDialog.Builder(this).setMessage("Are you sure exit?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        }).show();
    }

    /**
     * Runs on the Bluetooth read thread and ignores the text received. Each received chunk makes
     * the renderer send its current message, through a direct call rather than queueEvent.
     */
    @Override
    public void OnReceive(String msg)
    {
        if(myRenderer != null)
        {
            myRenderer.UpdateMsgAndSend();
        }
    }
}
