/*
 * Covers the device-picking dialog that the Connect button opens, working through Robolectric's
 * Bluetooth shadows. Helpers give shadow devices names, open the dialog through a real tap, click
 * list rows and deliver discovery broadcasts. The tests check that real device rows connect and
 * close the dialog, while hint rows do nothing.
 */
package com.selnonor.buncarcbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The "Devices list" dialog that the Connect button opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceDialogTest
{
    /**
     * JUnit creates a new test instance for each test, so this handle is fetched again each time.
     */
    ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());

    /**
     * getRemoteDevice gives a device for the address, and the shadow sets the name that the
     * dialog's row will show.
     */
    BluetoothDevice Device(String name, String address)
    {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    Dialog Open(App app)
    {
        // The dialog can only be opened by tapping the Connect button, so Init must have created
        // the button first.
        app.Tap(app.renderer.mBTConnect);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        return dlg;
    }

    static void Click(ListView list, int position)
    {
        // Passes a real row view from the adapter, with the position also used as the id, just as
        // a touch on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    void Broadcast(App app, Intent intent)
    {
        app.activity.sendBroadcast(intent);
        // sendBroadcast only queues the intent; idling the main looper makes the app's receivers
        // run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bondedDeviceListedAndPickingItConnects() throws Exception
    {
        // Turning the adapter on stops the app from asking to enable Bluetooth, which would
        // otherwise start another activity.
        adapter.setEnabled(true);
        adapter.setBondedDevices(Collections.singleton(Device("Car", App.ADDRESS)));
        App app = new App().Init();
        Dialog dlg = Open(app);
        ListView list = dlg.findViewById(R.id.lstDevices);
        assertEquals(1, list.getCount());
        // A row's text is the device name, a newline, then the address.
        assertEquals("Car\n" + App.ADDRESS, list.getItemAtPosition(0));

        Click(list, 0);
        app.Sync();
        assertFalse(dlg.isShowing());
        assertTrue(app.activity.myBlueTooth.IsConnected());
        assertEquals("HLO$", new String(App.Read(shadowOf(App.Socket()), 4)));
    }

    @Test
    public void searchListsFoundDevicesAndHintsAreNotClickable() throws Exception
    {
        adapter.setEnabled(true);
        App app = new App().Init();
        Dialog dlg = Open(app);
        ListView list = dlg.findViewById(R.id.lstDevices);
        View progress = dlg.findViewById(R.id.prbProgressbar);
        View search = dlg.findViewById(R.id.btnSearch);
        // With no bonded devices the list shows a single hint row. Clicking it neither closes the
        // dialog nor connects.
        assertTrue(((String) list.getItemAtPosition(0)).startsWith("None paidred"));
        Click(list, 0);
        assertTrue(dlg.isShowing());
        assertFalse(app.activity.myBlueTooth.IsConnected());

        // Search starts discovery, shows the progress bar, disables itself and empties the list
        // until results come in.
        search.performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(search.isEnabled());
        assertEquals(0, list.getCount());
        Broadcast(app, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, Device("Found", App.ADDRESS)));
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        Broadcast(app, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(search.isEnabled());
        assertEquals("Found\n" + App.ADDRESS, list.getItemAtPosition(0));

        // A second search begins again from an empty list, so finding the same device once more
        // leaves one row, and picking it connects.
        search.performClick();
        Broadcast(app, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, Device("Found", App.ADDRESS)));
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        Broadcast(app, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals(1, list.getCount());
        Click(list, 0);
        assertFalse(dlg.isShowing());
        assertTrue(app.activity.myBlueTooth.IsConnected());
    }

    @Test
    public void discoveryFindingNothingShowsAnUnclickableHint()
    {
        adapter.setEnabled(true);
        App app = new App().Init();
        Dialog dlg = Open(app);
        ListView list = dlg.findViewById(R.id.lstDevices);
        dlg.findViewById(R.id.btnSearch).performClick();
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        Broadcast(app, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // A search that ends with no results puts one hint row in the list, and it behaves like
        // the no-bonded hint.
        assertEquals(1, list.getCount());
        assertTrue(((String) list.getItemAtPosition(0)).startsWith("Not found device"));
        Click(list, 0);
        assertTrue(dlg.isShowing());
        assertFalse(app.activity.myBlueTooth.IsConnected());
    }

    @Test
    public void openedWithoutBluetoothToastsAndStaysUp()
    {
        // The test draws only up to step 2, where the controls exist but the Bluetooth check has
        // not yet run, as StartTest shows. This keeps the activity from finishing on the missing
        // adapter, so the dialog can be opened.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        App app = new App();
        while (app.renderer.mInitStep < 2)
            app.renderer.onDrawFrame(app.gpu.gl);
        Open(app);
        assertEquals("Device does not support Bluetooth", ShadowToast.getTextOfLatestToast());
    }
}
