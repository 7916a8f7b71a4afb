/*
 * Handles the positive button. It reads the adapter, row model and holder from the
 * DeviceLogoutListener it was built with, then passes the device id, the adapter's userId and the
 * holder to logoutDevice.
 */
package app.adapters;

import android.content.DialogInterface;

/**
 * "Yes" on the kick-out confirmation: logs the clicked row's device out on the server, for the
 * user the adapter was built for.
 */
class ConfirmListener implements DialogInterface.OnClickListener {

    final ActiveDeviceAdapter.DeviceLogoutListener logoutListener;

    ConfirmListener(ActiveDeviceAdapter.DeviceLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActiveDeviceAdapter adapter = logoutListener.adapter;
        adapter.logoutDevice(logoutListener.model.getdevice_id(), adapter.userId, logoutListener.holder);
    }
}
