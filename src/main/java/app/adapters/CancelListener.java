/*
 * Handles the negative button of a confirmation dialog by dismissing it. No request is sent, so
 * the chosen device keeps its session.
 */
package app.adapters;

import android.content.DialogInterface;

/**
 * "No" on the kick-out confirmation: closes the dialog and leaves the device logged in.
 */
class CancelListener implements DialogInterface.OnClickListener {

    final ActiveDeviceAdapter.DeviceLogoutListener logoutListener;

    CancelListener(ActiveDeviceAdapter.DeviceLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
