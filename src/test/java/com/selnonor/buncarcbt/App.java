package com.selnonor.buncarcbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.view.MotionEvent;

import com.selnonor.opengllib.GL10StandIn;
import com.selnonor.opengllib.UIControl;
import com.selnonor.opengllib.UIScrollBar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts MainActivity under Robolectric, draws its renderer's frames through the
 * GL10 stand-in, and gives input the way a user does, through MainActivity.onTouch.
 */
class App
{
    static final String ADDRESS = "00:11:22:33:44:55";

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final MyRenderer renderer;
    final GL10StandIn gpu = new GL10StandIn();

    App()
    {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        renderer = activity.myRenderer;
        renderer.onSurfaceCreated(gpu.gl, null);
        renderer.onSurfaceChanged(gpu.gl, 320, 470);
    }

    /**
     * Draws frames until the staged init is done, then runs what it posted to the UI thread.
     */
    App Init()
    {
        while (!renderer.mIsInit)
            renderer.onDrawFrame(gpu.gl);
        Sync();
        return this;
    }

    /**
     * Waits until the GL thread has run every event queued so far, then runs the UI thread's posts,
     * twice over
     */
    void Sync()
    {
        // Two rounds, since a UI post may queue another GL event (Disconnect does).
        for (int round = 0; round < 2; round++)
        {
            CountDownLatch done = new CountDownLatch(1);
            activity.myView.queueEvent(done::countDown);
            try
            {
                assertTrue(done.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A touch at OpenGL coordinates (x, y), turned into screen pixels as the device gives them.
     */
    void Touch(int action, float x, float y)
    {
        float px = x / activity.mScreenSize.mWidthOpengl * activity.mScreenSize.mWidthDevice;
        float py = activity.mScreenSize.mHeightDevice - y / activity.mScreenSize.mHeightOpengl * activity.mScreenSize.mHeightDevice;
        activity.onTouch(activity.myView, MotionEvent.obtain(0, 0, action, px, py, 0));
        Sync();
    }

    void Tap(UIControl control)
    {
        Touch(MotionEvent.ACTION_DOWN, Center(control)[0], Center(control)[1]);
        Touch(MotionEvent.ACTION_UP, Center(control)[0], Center(control)[1]);
    }

    static float[] Center(UIControl control)
    {
        com.selnonor.opengllib.Rect r = control instanceof UIScrollBar ? Bar((UIScrollBar) control) : Button(control);
        return new float[] { r.CenterX, r.CenterY };
    }

    static com.selnonor.opengllib.Rect Button(UIControl control)
    {
        return Field(control, "mRect");
    }

    static com.selnonor.opengllib.Rect Bar(UIScrollBar bar)
    {
        return Field(bar, "mRectBar");
    }

    @SuppressWarnings("unchecked")
    static <T> T Field(Object o, String name)
    {
        try
        {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * The socket that Robolectric's Bluetooth shadows hand to every device.
     */
    static BluetoothSocket Socket() throws Exception
    {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /**
     * Connects through the app's own ConnectToAddress and reads its greeting.
     */
    ShadowBluetoothSocket Connect() throws Exception
    {
        activity.ConnectToAddress(ADDRESS);
        Sync();
        ShadowBluetoothSocket socket = shadowOf(Socket());
        assertEquals("HLO$", new String(Read(socket, 4)));
        return socket;
    }

    /**
     * The next n bytes the app sent, or fails when fewer are there.
     */
    static byte[] Read(ShadowBluetoothSocket socket, int n) throws Exception
    {
        InputStream sink = socket.getOutputStreamSink();
        assertTrue("sent " + sink.available() + " of " + n, sink.available() >= n);
        byte[] b = new byte[n];
        assertEquals(n, sink.read(b));
        return b;
    }

    /**
     * Everything the app has sent and nobody has read yet, as 4-byte messages.
     */
    static byte[] Last(ShadowBluetoothSocket socket) throws Exception
    {
        InputStream sink = socket.getOutputStreamSink();
        byte[] all = new byte[sink.available()];
        sink.read(all);
        assertTrue("nothing sent", all.length >= 4);
        return Arrays.copyOfRange(all, all.length - 4, all.length);
    }
}
