/*
 * Holds parallel lists of eye midpoints, eye distances and removed flags, one entry per face,
 * filled either through add or by running Android's FaceDetector on a bitmap for up to ten faces.
 * Index i in each list describes the same face. Removing a face only sets its flag and never
 * shrinks the lists.
 */
package com.velvovio.santacam;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.Vector;

public class Detector {

    public Vector<Float> eyesX = new Vector<Float>();
    public Vector<Float> eyesY = new Vector<Float>();
    public Vector<Float> eyesD = new Vector<Float>();
    public Vector<Boolean> removed = new Vector<Boolean>();
    public boolean mHaveAFace = false;

    private static final int NUM_FACES = 10;

    public Detector() {

    }

    public Detector(Bitmap image) {
        FaceDetector.Face[] faces = new FaceDetector.Face[NUM_FACES];
        try {
            FaceDetector detector = new FaceDetector(image.getWidth(), image.getHeight(), NUM_FACES);
            // Any exception here or in the loop is caught below, leaving whatever entries were
            // already added.
            detector.findFaces(image, faces);

            for (int i = 0; i < faces.length; ++i) {
                FaceDetector.Face f = faces[i];
                PointF eyesMP = new PointF();
                f.getMidPoint(eyesMP);
                add(eyesMP.x, eyesMP.y, f.eyesDistance());
                mHaveAFace = true;
            }
        } catch (Exception e) {

        }

    }

    public void add(float midx, float midy, float dist) {
        eyesX.add(midx);
        eyesY.add(midy);
        eyesD.add(dist);
        removed.add(false);
    }

    /**
     * Ids beyond the list read as not removed, and setRemoved ignores them, so callers may pass
     * any non-negative index.
     */
    public boolean isRemoved(int id) {
        if (id < removed.size()) {
            return removed.get(id);
        }
        return false;
    }

    public void setRemoved(int id) {
        if (id < removed.size()) {
            removed.set(id, true);
        }
    }
}
