/*
 * Checks the Setting dialog against the values stored in the activity's preferences: it opens with
 * what SaveSetting stored, and saving writes new values and resends the state over the connection.
 * The loader defaults are tested on a fresh activity that has no connection.
 */
package com.selnonor.buncarcbt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "Setting" dialog, and the saved settings it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest
{
    @Test
    public void dialogShowsSavedValuesAndSaveStoresAndResends() throws Exception
    {
        App app = new App().Init();
        ShadowBluetoothSocket socket = app.Connect();
        // Drains the greeting-time state, so the final Last can only see bytes sent by the save.
        App.Last(socket);
        app.activity.SaveSetting(3, 45);
        app.Tap(app.renderer.mBTSetting);
        Dialog dlg = ShadowDialog.getLatestDialog();
        EditText max = dlg.findViewById(R.id.txtMaxDC1);
        Spinner type = dlg.findViewById(R.id.spinner1);
        assertEquals("45", max.getText().toString());
        assertEquals(3, type.getSelectedItemPosition());
        assertEquals(4, type.getCount());

        // An empty max is rejected: the dialog stays open and the stored 45 is kept. In this
        // dialog the save button carries the id btnSearch.
        max.setText("");
        dlg.findViewById(R.id.btnSearch).performClick();
        assertTrue(dlg.isShowing());
        assertEquals(45, app.activity.mPrefs.getInt("ValueServoMax", 0));

        max.setText("50");
        type.setSelection(2);
        dlg.findViewById(R.id.btnSearch).performClick();
        assertFalse(dlg.isShowing());
        assertEquals(50, app.activity.mPrefs.getInt("ValueServoMax", 0));
        assertEquals(2, app.activity.mPrefs.getInt("TypeDevice", 0));
        // After the save the first byte is 50*2+1 = 101, and type 2 in the top bits of the fourth
        // byte is 2*64 = 128.
        assertArrayEquals(new byte[] { 101, 0, 0, (byte) 128 }, App.Last(socket));
    }

    @Test
    public void loadSettingDefaults()
    {
        App app = new App();
        assertEquals(30, app.activity.LoadSettingValueServoMax());
        assertEquals(0, app.activity.LoadSettingTypeDevice());
        // Saving a type of -1 and a max of 0 still loads back the defaults, 30 and 0.
        app.activity.SaveSetting(-1, 0);
        assertEquals(30, app.activity.LoadSettingValueServoMax());
        assertEquals(0, app.activity.LoadSettingTypeDevice());
    }
}
