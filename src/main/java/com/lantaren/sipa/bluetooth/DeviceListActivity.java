/*
 * Builds a plain ListView in code over an ArrayAdapter of "name\naddress" strings, filled first
 * from the bonded devices and then from discovery broadcasts through the inner receiver. The
 * receiver is registered in onCreate and unregistered in onDestroy, and discovery is cancelled
 * both on a choice and on destroy. addDevice is the single entry point for both sources.
 */
package com.lantaren.sipa.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the paired devices and those that discovery finds, each as its name over its address. A
 * tap returns the address under EXTRA_DEVICE_ADDRESS with RESULT_OK; Back returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter bluetoothAdapter;
	ArrayAdapter<String> devices;
	private final BroadcastReceiver foundReceiver = new DeviceFoundReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so every exit other than a tap reports cancelled.
		setResult(Activity.RESULT_CANCELED);

		devices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = new ListView(this);
		list.setAdapter(devices);
		list.setOnItemClickListener(this);
		setContentView(list);

		// Registered before discovery starts, so no found device is missed.
		registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			addDevice(device);
		}
		bluetoothAdapter.startDiscovery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bluetoothAdapter.cancelDiscovery();
		unregisterReceiver(foundReceiver);
	}

	final void addDevice(BluetoothDevice device) {
		String entry = device.getName() + "\n" + device.getAddress();
		// Duplicates are matched by exact text: a device both bonded and discovered is listed
		// once, but the same device reported under another name appears twice.
		if (devices.getPosition(entry) < 0) {
			devices.add(entry);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		bluetoothAdapter.cancelDiscovery();
		String entry = devices.getItem(position);
		Intent intent = new Intent();
		// The address is the text after the last newline, so a name that itself contains a newline
		// still yields the right address.
		intent.putExtra(EXTRA_DEVICE_ADDRESS, entry.substring(entry.lastIndexOf('\n') + 1));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/** Adds each device that discovery finds. */
	static final class DeviceFoundReceiver extends BroadcastReceiver {
		final DeviceListActivity activity;

		DeviceFoundReceiver(DeviceListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device != null) {
				activity.addDevice(device);
			}
		}
	}
}
