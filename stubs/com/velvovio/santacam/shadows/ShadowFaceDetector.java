// Robolectric shadow of android.media.FaceDetector, a stand-in for the phone's face detector,
// whose native code Robolectric leaves out. findFaces finds the faces in the bitmap's pixels with
// the app's own OpenCV detector (realtime.FaceDetector) and fills one FaceDetector.Face per face,
// the eyes' midpoint and distance taken from the face rectangle. robolectric.properties registers
// it.
package com.velvovio.santacam.shadows;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.media.FaceDetector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    // Where the eyes sit in a frontal face rectangle, as fractions of its size.
    private static final float EYES_LINE = 0.4f;
    private static final float EYES_SPAN = 0.4f;

    @RealObject
    private FaceDetector realDetector;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) throws Exception {
        OpenCVLoader.initDebug();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            rgba[i * 4] = (byte) (pixels[i] >> 16);
            rgba[i * 4 + 1] = (byte) (pixels[i] >> 8);
            rgba[i * 4 + 2] = (byte) pixels[i];
            rgba[i * 4 + 3] = (byte) (pixels[i] >>> 24);
        }
        Mat color = new Mat(h, w, CvType.CV_8UC4);
        color.put(0, 0, rgba);
        Mat gray = new Mat();
        Imgproc.cvtColor(color, gray, Imgproc.COLOR_RGBA2GRAY);

        Rect[] found = new com.velvovio.santacam.realtime.FaceDetector(
                ActivityThread.currentApplication()).detect(gray);
        int count = Math.min(found.length, faces.length);
        Constructor<FaceDetector.Face> faceConstructor =
                FaceDetector.Face.class.getDeclaredConstructor(FaceDetector.class);
        faceConstructor.setAccessible(true);
        for (int i = 0; i < count; i++) {
            Rect r = found[i];
            FaceDetector.Face face = faceConstructor.newInstance(realDetector);
            set(face, "mConfidence", FaceDetector.Face.CONFIDENCE_THRESHOLD);
            set(face, "mMidPointX", r.x + r.width / 2f);
            set(face, "mMidPointY", r.y + r.height * EYES_LINE);
            set(face, "mEyesDist", r.width * EYES_SPAN);
            faces[i] = face;
        }
        return count;
    }

    private static void set(FaceDetector.Face face, String name, float value) throws Exception {
        Field field = FaceDetector.Face.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setFloat(face, value);
    }
}
