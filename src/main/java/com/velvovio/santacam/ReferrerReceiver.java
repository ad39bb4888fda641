/*
 * Reads the "referrer" string extra from each broadcast it receives and does nothing further with
 * it.
 */
package com.velvovio.santacam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getStringExtra("referrer");
    }

}
