/*
 * Runs on each broadcast it receives, creating an ad controller for a notification section and
 * asking it to load a notification.
 */
package com.bridazo.driftracerfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pad.android.xappad.AdController;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdController mycontroller = new AdController(context, "YOUR_NOTIFICATION_SECTION_ID");
        mycontroller.loadNotification();
    }
}
