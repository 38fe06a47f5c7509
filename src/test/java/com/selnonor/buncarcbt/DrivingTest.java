/*
 * Drives MainActivity end to end through the App helper, which steps the renderer's frames,
 * forwards touches and reads what the app wrote to Robolectric's Bluetooth socket. Each test
 * builds a fresh App and first runs Init, so every control exists before it is touched. Most tests
 * then call Connect, which consumes the greeting, and compare the newest 4-byte message against
 * the packing that messagePacksEveryFieldIntoItsOwnBits checks field by field. Because App.Last
 * drains everything sent so far, each check sees only the message produced by the step just before
 * it.
 */
package com.selnonor.buncarcbt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.selnonor.opengllib.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Connecting, driving by touch and tilt, the buttons, disconnecting, the car talking back and
 * the lifecycle; then the message packing they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingTest
{
    @Test
    public void connectGreetsSendsStateAndShowsConnectedUI() throws Exception
    {
        App app = new App().Init();
        ShadowBluetoothSocket socket = app.Connect();
        // Right after the greeting the app sends its full state once. With the default servo max
        // of 30 the first byte is 30*2+1 = 61, and the other three bytes are 0 while both bars
        // rest at 30.
        assertArrayEquals(new byte[] { 61, 0, 0, 0 }, App.Read(socket, 4));
        assertEquals("CONNECTION - OK", ShadowToast.getTextOfLatestToast());
        MyRenderer r = app.renderer;
        assertTrue(r.mBTDisconnect.IsVisible() && r.mBTDisconnect.IsEnable());
        assertFalse(r.mBTConnect.IsVisible() || r.mBTConnect.IsEnable());
        assertTrue(r.mBTAccel.IsEnable() && r.mBTLightFront.IsEnable() && r.mBTLightBack.IsEnable() && r.mBTSound.IsEnable());
    }

    @Test
    public void failedConnectToastsAndStaysDisconnected() throws Exception
    {
        App app = new App().Init();
        // Closing the socket that Robolectric hands out for this address makes the app's own
        // connect attempt fail on it.
        App.Socket().close();
        app.activity.ConnectToAddress(App.ADDRESS);
        app.Sync();
        assertEquals("CONNECTION - Socket connect failed", ShadowToast.getTextOfLatestToast());
        assertFalse(app.activity.myBlueTooth.IsConnected());
        assertTrue(app.renderer.mBTConnect.IsVisible());
    }

    @Test
    public void draggingBarsSendsSpeedAndSteeringAndReleaseCentres() throws Exception
    {
        App app = new App().Init();
        ShadowBluetoothSocket socket = app.Connect();
        Rect speed = App.Bar(app.renderer.mScrollBarY);
        Rect steer = App.Bar(app.renderer.mScrollBarX);

        // Pressing the speed bar's centre and dragging to its top edge gives the largest forward
        // value. The test expects (30*4+1)*2 = 242 in the third byte, and releasing returns it to
        // 0.
        app.Touch(MotionEvent.ACTION_DOWN, speed.CenterX, speed.CenterY);
        app.Touch(MotionEvent.ACTION_MOVE, speed.CenterX, speed.MaxY);
        assertArrayEquals(new byte[] { 61, 0, (byte) ((30 * 4 + 1) * 2), 0 }, App.Last(socket));
        app.Touch(MotionEvent.ACTION_UP, speed.CenterX, speed.MaxY);
        assertArrayEquals(new byte[] { 61, 0, 0, 0 }, App.Last(socket));

        // Touching just inside the steering bar's left end moves the bar to one extreme. The test
        // expects 30*4 = 120 in the second byte and 1*16 in the fourth byte; the other extreme, in
        // the tilt test, gives 2*16.
        app.Touch(MotionEvent.ACTION_DOWN, steer.MinX + 1, steer.CenterY);
        assertArrayEquals(new byte[] { 61, 30 * 4, 0, 1 * 16 }, App.Last(socket));
        app.Touch(MotionEvent.ACTION_UP, steer.MinX + 1, steer.CenterY);
        assertArrayEquals(new byte[] { 61, 0, 0, 0 }, App.Last(socket));
    }

    @Test
    public void lightsAndFunctionToggleAndSoundHolds() throws Exception
    {
        App app = new App().Init();
        ShadowBluetoothSocket socket = app.Connect();
        MyRenderer r = app.renderer;
        // The toggles add fixed amounts to the fourth byte: the front light adds 8 and the back
        // light adds 4. Function shows up instead in the second byte, as 2.
        app.Tap(r.mBTLightFront);
        assertArrayEquals(new byte[] { 61, 0, 0, 8 }, App.Last(socket));
        app.Tap(r.mBTLightBack);
        assertArrayEquals(new byte[] { 61, 0, 0, 12 }, App.Last(socket));
        app.Tap(r.mBTFunction);
        assertArrayEquals(new byte[] { 61, 2, 0, 12 }, App.Last(socket));
        // Turning the front light and Function off again leaves only the back light, so the fourth
        // byte is 4.
        app.Tap(r.mBTLightFront);
        app.Tap(r.mBTFunction);
        assertArrayEquals(new byte[] { 61, 0, 0, 4 }, App.Last(socket));

        float[] sound = App.Center(r.mBTSound);
        // Sound counts only while the button is held: pressing it adds 2 (4 becomes 6) and
        // releasing takes it off again.
        app.Touch(MotionEvent.ACTION_DOWN, sound[0], sound[1]);
        assertArrayEquals(new byte[] { 61, 0, 0, 6 }, App.Last(socket));
        app.Touch(MotionEvent.ACTION_UP, sound[0], sound[1]);
        assertArrayEquals(new byte[] { 61, 0, 0, 4 }, App.Last(socket));
    }

    @Test
    public void tiltDrivesBothBarsUntilAccelIsOff() throws Exception
    {
        // The accelerometer has to be registered on the shadow sensor manager before the activity
        // starts, or the Accel button finds no sensor, as in accelWithoutAccelerometerToasts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        App app = new App().Init();
        ShadowBluetoothSocket socket = app.Connect();
        app.Tap(app.renderer.mBTAccel);
        assertTrue(shadow.hasListener(app.activity.mSensorEventListener));

        // One reading of (2.5, 5.0, 0) moves steering to 60 and speed to 15. Speed 15 is 15 below
        // rest, so the third byte is (15*4+2)*2 = 124, where the +2 is the opposite direction to
        // the +1 seen for forward.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(1).setValues(new float[] { 2.5f, 5.0f, 0 }).build());
        // The sensor event is handled outside the GL queue, so Sync is needed before the bars and
        // the socket are checked.
        app.Sync();
        assertEquals(60, app.renderer.mScrollBarX.GetValue());
        assertEquals(15, app.renderer.mScrollBarY.GetValue());
        assertArrayEquals(new byte[] { 61, 30 * 4, (15 * 4 + 2) * 2, 2 * 16 }, App.Last(socket));

        // Tapping Accel a second time unregisters the listener and sends the rest state.
        app.Tap(app.renderer.mBTAccel);
        assertFalse(shadow.hasListener(app.activity.mSensorEventListener));
        assertArrayEquals(new byte[] { 61, 0, 0, 0 }, App.Last(socket));
    }

    @Test
    public void accelWithoutAccelerometerToasts() throws Exception
    {
        App app = new App().Init();
        app.Connect();
        app.Tap(app.renderer.mBTAccel);
        assertEquals("Can't use mAccelerometer! - Are you sure it had mAccelerometer.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disconnectClosesSocketTurnsAccelOffAndShowsConnect() throws Exception
    {
        App app = new App().Init();
        app.Connect();
        MyRenderer r = app.renderer;
        // Accel is pushed directly, without a sensor, so the test can show that Disconnect clears
        // it.
        r.mBTAccel.SetPush(true);
        app.Tap(r.mBTDisconnect);
        assertFalse(r.mBTAccel.IsPush());
        assertFalse(App.Socket().isConnected());
        assertFalse(app.activity.myBlueTooth.IsConnected());
        assertTrue(r.mBTConnect.IsVisible() && r.mBTConnect.IsEnable());
        assertFalse(r.mBTDisconnect.IsVisible() || r.mBTAccel.IsEnable());
    }

    @Test
    public void dataFromTheCarMakesTheAppResend() throws Exception
    {
        App app = new App().Init();
        ShadowBluetoothSocket socket = app.Connect();
        App.Read(socket, 4);
        // The car's bytes go into the app's input stream, and the app answers with its state on
        // its own schedule. Sync does not wait for that reply, so the test polls for up to 50 x 50
        // ms until 4 bytes arrive.
        socket.getInputStreamFeeder().write("OK".getBytes());
        for (int i = 0; i < 50 && socket.getOutputStreamSink().available() < 4; i++)
            Thread.sleep(50);
        assertArrayEquals(new byte[] { 61, 0, 0, 0 }, App.Read(socket, 4));

        // Closing the feeder ends the app's input stream. The loop keeps idling the main looper
        // until the app notices the loss, again for at most about 2.5 s.
        socket.getInputStreamFeeder().close();
        for (int i = 0; i < 50 && app.activity.myBlueTooth.IsConnected(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        app.Sync();
        assertEquals("CONNECTION - Lost", ShadowToast.getTextOfLatestToast());
        assertTrue(app.renderer.mBTConnect.IsVisible());
    }

    @Test
    public void pauseSendsStandingBackAsksAndDestroyDisconnects() throws Exception
    {
        App app = new App().Init();
        ShadowBluetoothSocket socket = app.Connect();
        Rect speed = App.Bar(app.renderer.mScrollBarY);
        // Holding the speed bar near its top while pausing shows that onPause sends the rest
        // message even though the finger is still down.
        app.Touch(MotionEvent.ACTION_DOWN, speed.CenterX, speed.MaxY - 1);
        app.controller.pause();
        assertArrayEquals(new byte[] { 61, 0, 0, 0 }, App.Last(socket));

        app.controller.resume();
        app.activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure exit?", shadowOf(ask).getMessage());
        // The negative button keeps the activity alive; only the positive button further down
        // starts finishing it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.Sync();
        assertFalse(app.activity.isFinishing());
        app.activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.Sync();
        assertTrue(app.activity.isFinishing());

        // Destroying the activity must drop the connection and close the shared socket.
        app.controller.pause().stop().destroy();
        assertFalse(app.activity.myBlueTooth.IsConnected());
        assertFalse(App.Socket().isConnected());
    }

    @Test
    public void messagePacksEveryFieldIntoItsOwnBits()
    {
        App app = new App().Init();
        MyRenderer r = app.renderer;
        // The fields are set directly and no connection is needed, because GetMsgByteArray only
        // packs the current values.
        r.mValServoMax = 100;
        r.mValTypeDevice = 3;
        r.mValLightFront = 1;
        r.mValLightBack = 1;
        r.mValSound = 1;
        r.mValFunction = 1;
        r.mScrollBarX.SetValue(0);
        r.mScrollBarY.SetValue(45);
        // Servo max 100 gives 100*2+1 = 201. Steering at 0 gives 30*4+2 in the second byte, where
        // the +2 is Function. Speed 45 is 15 above rest, giving (15*4+1)*2 = 122. The fourth byte
        // holds type 3 in its top bits, then the steering direction bit, then front light, back
        // light and sound: ((((3*4+1)*2+1)*2+1)*2+1)*2 = 222.
        assertArrayEquals(new byte[] { (byte) 201, 30 * 4 + 2, (15 * 4 + 1) * 2, (byte) (((((3 * 4 + 1) * 2 + 1) * 2 + 1) * 2 + 1) * 2) }, r.GetMsgByteArray());
    }
}
