/*
 * Opens the default camera just long enough to read its supported picture sizes, then returns the
 * one with the most pixels, or null if the camera can't be opened or reading fails.
 */
package com.velvovio.santacam.realtime;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    public static Camera.Size optimalPictureSize() {
        Camera camera;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            return null;
        }
        Camera.Size result = null;
        if (camera == null) return null;
        try {
            Camera.Parameters cp = camera.getParameters();
            List<Camera.Size> sizes = cp.getSupportedPictureSizes();

            // Sorts by width times height in ascending order, then reverses the list so the
            // largest sizes come first.
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    long lhspixels = lhs.height * lhs.width;
                    long rhspixels = rhs.height * rhs.width;
                    return (lhspixels == rhspixels) ? 0 : ((lhspixels < rhspixels) ? -1 : 1);
                }
            });
            Collections.reverse(sizes);

            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size size = sizes.get(i);
                long pixels = size.height * size.width;
                // Strict greater-than keeps the first of two equal-sized entries, so of 4000x3000
                // and 3000x4000 the one listed first wins.
                if (result == null || pixels > result.height * result.width) {
                    result = size;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This still runs after a caught failure, so the camera is freed for the preview to open.
        camera.release();

        return result;
    }
}
