package com.velvovio.santacam;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class CameraImagesList {

    /**
     * The file paths of the photos that MediaStore holds in the camera folder (DCIM/Camera), or
     * null when the query gives no cursor.
     */
    public static List<String> getCameraImages(Context context) {
        String cameraFolder = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATA + " LIKE ?", new String[] { cameraFolder + "%" }, null);
        if (cursor == null) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        while (cursor.moveToNext()) {
            result.add(cursor.getString(0));
        }
        cursor.close();
        return result;
    }
}
