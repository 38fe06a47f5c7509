/*
 * Walks the staged start-up by calling the renderer's onDrawFrame directly: a logo step, then the
 * disconnected controls, then the Bluetooth enable request and what the app does with its answer.
 * The second test has no adapter, and start-up ends by finishing the activity.
 */
package com.selnonor.buncarcbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, from the logo to the control screen and the Bluetooth check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void logoThenDisconnectedControlsThenEnableRequest()
    {
        App app = new App();
        MyRenderer r = app.renderer;
        // The first frame only reaches step 1, the logo, and no controls exist yet. The time is
        // taken here so the logo's minimum time can be checked.
        r.onDrawFrame(app.gpu.gl);
        long logo = System.currentTimeMillis();
        assertEquals(1, r.mInitStep);
        assertNull(r.mBTConnect);

        while (r.mInitStep < 2)
            r.onDrawFrame(app.gpu.gl);
        // Step 2 comes at least 500 ms after the first frame, so the loop above spins frames for
        // about that long.
        assertTrue(System.currentTimeMillis() - logo >= 500);
        assertTrue(r.mBTConnect.IsVisible() && r.mBTConnect.IsEnable());
        assertFalse(r.mBTDisconnect.IsVisible() || r.mBTDisconnect.IsEnable());
        // While disconnected, only Connect, Setting and Function can be used, and both bars rest
        // at 30.
        assertFalse(r.mBTAccel.IsEnable() || r.mBTLightFront.IsEnable() || r.mBTLightBack.IsEnable() || r.mBTSound.IsEnable());
        assertTrue(r.mBTSetting.IsEnable() && r.mBTFunction.IsEnable());
        assertEquals(30, r.mScrollBarX.GetValue());
        assertEquals(30, r.mScrollBarY.GetValue());
        ShadowActivity shadow = shadowOf(app.activity);
        assertNull(shadow.peekNextStartedActivityForResult());

        // The enable request comes only after the staged init is done; before that, nothing has
        // been started.
        app.Init();
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadow.receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("BLUETOOTH - Turned On", ShadowToast.getTextOfLatestToast());
        assertFalse(app.activity.isFinishing());

        // Cancelling the same request finishes the activity.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void noAdapterClosesTheActivity()
    {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        App app = new App().Init();
        // With no adapter, Init itself shows a toast and finishes, without asking for anything.
        assertEquals("Device not support bluetooth!", ShadowToast.getTextOfLatestToast());
        assertTrue(app.activity.isFinishing());
    }
}
