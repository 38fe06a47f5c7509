/*
 * Lets the user edit two settings kept by MainActivity: a device type chosen from a spinner and a
 * maximum servo value typed as a number. onCreate loads the stored values into the controls. The
 * save button parses the number, stores both values, asks the activity to apply them and closes
 * the dialog.
 */
package com.selnonor.buncarcbt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

public class SettingDialog extends Dialog {
	private EditText txtMaxValueServo;
	private Spinner lstTypeDevice;
	private Button btnSave;
	
	private Context mParent;
	public SettingDialog(Context context) {
		super(context);
		this.mParent = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.uisetting);
        this.setTitle("Setting");
        
        int maxValueServo = ((MainActivity)mParent).LoadSettingValueServoMax();
        int typeDevice = ((MainActivity)mParent).LoadSettingTypeDevice();
        
        btnSave = (Button) findViewById(R.id.btnSearch);
        
        txtMaxValueServo = (EditText) findViewById(R.id.txtMaxDC1);
        lstTypeDevice = (Spinner) findViewById(R.id.spinner1);        
        
        // The stored type is used directly as the spinner position, so it must be a valid index
        // into the spinner's items.
        lstTypeDevice.setSelection(typeDevice);
        txtMaxValueServo.setText(maxValueServo + "");
        
        btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved type is the selected position, matching how it was loaded above.
				int selectedType = lstTypeDevice.getSelectedItemPosition();
				int selectedMaxValue;
				try {
					selectedMaxValue = Integer.valueOf(txtMaxValueServo.getText().toString());
				} catch (NumberFormatException e) {
					// Empty or non-numeric text saves nothing, and the dialog stays open.
					return;
				}
				((MainActivity)mParent).SaveSetting(selectedType, selectedMaxValue);
				
				((MainActivity)mParent).UpdateSetting();
				
				dismiss();
			}
		});
	}
	
}
