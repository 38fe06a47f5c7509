/*
 * Shows a dialog listing the phone's bonded Bluetooth devices. The user can run a discovery that
 * replaces the list with nearby devices, and the chosen device's address goes to MainActivity.
 * onCreate fills the list from the bonded set; the search button clears it and starts discovery;
 * bReceiver adds each found device and restores the controls when discovery finishes.
 * isHadDeviceInList is shared by these paths: it is false while the list holds only a help
 * message, so a click on that message does nothing. The context must be a MainActivity, since the
 * enable request and the connect call both cast it.
 */
package com.selnonor.buncarcbt;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Set;

public class SearchDeviceDialog extends Dialog {
    private static final String TAG = "carbluetoothrc";
    
    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;
	private ProgressBar prbProgressbar;
	private ListView pairedListView;
	private Button btnSearch;
	/**
	 * True only while the rows are real name-and-address entries rather than a message; the click
	 * handler checks it before parsing a row.
	 */
	private boolean isHadDeviceInList = false;
	
	private Context mParent;
	public SearchDeviceDialog(Context context) {
		super(context);
		this.mParent = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.uisearch);
        this.setTitle("Devices list");
        
        // Check phone support bluetooth
        checkBTState();
        
        btnSearch = (Button) findViewById(R.id.btnSearch);
        prbProgressbar  = (ProgressBar) findViewById(R.id.prbProgressbar);
        pairedListView = (ListView)findViewById(R.id.lstDevices);
        
        
        // Rows use the device_name layout, and the click handler casts each row view to TextView,
        // so that layout must be a plain TextView.
        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this.mParent, R.layout.device_name);
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);        
        // Without Bluetooth the list stays empty and search does nothing; checkBTState has told why.
        if (mBtAdapter == null) {
        	return;
        }
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // Each bonded device becomes one row; with none bonded, a single hint row is shown instead
        // and the flag stays false.
        if (pairedDevices.size() > 0) {
            isHadDeviceInList = true;
        	for (BluetoothDevice device : pairedDevices) {
                mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
        	isHadDeviceInList = false;
        	String noDevices = "None paidred\r\nPress search or setting/bluetooth/scan";
            mPairedDevicesArrayAdapter.add(noDevices);
        }
        
        // btn search onclick
        btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnSearch.setEnabled(false);
				pairedListView.setEnabled(false);
				prbProgressbar.setVisibility(ProgressBar.VISIBLE);
				// A press while a discovery is running cancels it instead of starting another, and
				// the list is not cleared.
				if (mBtAdapter.isDiscovering()) {
					mBtAdapter.cancelDiscovery();	
				} else {
					mPairedDevicesArrayAdapter.clear();
					
					// Both actions go to the same receiver, which tells them apart by the intent
					// action and unregisters itself when discovery finishes.
					mParent.registerReceiver(bReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));					
					mParent.registerReceiver(bReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
					if (!mBtAdapter.startDiscovery()) {
						// No finished broadcast follows a failed start, so the receiver is told here.
						bReceiver.onReceive(mParent, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
					}
				}
			}
		});
	}
	//
	// Private method
	//
	@SuppressWarnings("deprecation")
	private void checkBTState() {
		// Check device has Bluetooth and that it is turned on
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			Toast.makeText(this.mParent, "Device does not support Bluetooth", Toast.LENGTH_SHORT).show();
		} else {
			// When Bluetooth is off, the system enable prompt is launched through the parent
			// activity, whose result comes back with MainActivity.REQUEST_ENABLE_BT; the dialog
			// does not wait for it.
			if (mBtAdapter.isEnabled()) {
				Log.d(TAG, "...Bluetooth ON...");
			} else {
				// Prompt user to turn on Bluetooth
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				((Activity)this.mParent).startActivityForResult(enableBtIntent, MainActivity.REQUEST_ENABLE_BT);
			}
		}
	}
	
	//
	// Action
	//
	BroadcastReceiver bReceiver = new BroadcastReceiver() { 
        @Override
        public void onReceive(Context context, Intent intent) { 
        	String action = intent.getAction(); 
        	if(BluetoothDevice.ACTION_FOUND.equals(action)){ 
        		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); 
		        // Found rows use the bonded-list format, name then newline then address, so the
		        // click handler can read the address from the end.
		        mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
		        mPairedDevicesArrayAdapter.notifyDataSetChanged();
        	}
        	if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        		// The controls come back and the progress bar hides only here, so the dialog stays
        		// locked until discovery ends or a failed start is reported.
        		mParent.unregisterReceiver(this);
        		btnSearch.setEnabled(true);   
        		pairedListView.setEnabled(true);
        		
        		prbProgressbar.setVisibility(ProgressBar.GONE);
        		// Empty means no device was found since the clear at the start of this search; a
        		// hint row is added and clicks stay ignored.
        		if ( mPairedDevicesArrayAdapter.isEmpty()) {
        			isHadDeviceInList = false;
        			String noDevices = "Not found device\r\nRestart your device and press search again";
		            mPairedDevicesArrayAdapter.add(noDevices);
        		} else {
        			isHadDeviceInList = true;
        		}
        	} 	
        
        }
	};
	
	//
	// Click Action
	//
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        	if (isHadDeviceInList) {
        		// Get the device MAC address, which is the last 17 chars in the View
	            String infodevice = ((TextView) v).getText().toString();
	            // A Bluetooth address string such as 00:11:22:AA:BB:CC is 17 characters, so the
	            // row's tail is the address whatever the name length.
	            final String addressdevice = infodevice.substring(infodevice.length() - 17);
	         
	            ((MainActivity)mParent).runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						((MainActivity)mParent).ConnectToAddress(addressdevice);
					}
				});
	        	
	            dismiss();
        	}        	
        }
	};
	
}
