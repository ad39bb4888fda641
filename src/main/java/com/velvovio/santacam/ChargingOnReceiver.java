/*
 * Starts SantaCamService whenever this receiver gets a broadcast, whatever the intent's action or
 * extras.
 */
package com.velvovio.santacam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChargingOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Intent service = new Intent(context, SantaCamService.class);
        context.startService(service);
    }

}
