/*
 * Picks where SantaCam writes files and what message to show the user, with a special case for
 * devices whose manufacturer name contains "barnes".
 */
package com.velvovio.santacam;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

public class FileUtility {

    public static boolean canShare() {
        return !Build.MANUFACTURER.toLowerCase().contains("barnes")
                && getExternalPath("").length() != 0;
    }

    public static String getExternalPath(String addon) {
        Log.d("SantaCam", Build.MANUFACTURER.toLowerCase());
        // Mounted external storage wins; otherwise that manufacturer gets a fixed media folder and
        // every other device gets an empty string, which canShare treats as no storage.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory()
                .toString() + "/" + addon : Build.MANUFACTURER.toLowerCase().contains("barnes")
                ? "/mnt/media/My Files/" + addon : "";
    }

    public static String getSavedToToast() {
        return Build.MANUFACTURER.toLowerCase().contains("barnes") ?
                "Your SantaCam image has been saved to your NOOK"
                : "Your SantaCam image has been saved to the sd card";
    }

};
