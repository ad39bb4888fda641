/*
 * Detects faces on camera frames in a background loop and keeps a debounced list of tracked faces.
 * Frames arrive through a one-slot handoff: setImage stores one and image() takes it. Each frame
 * is detected at half size in gray and the hits are merged into the list. faces() returns the
 * confirmed faces in full-frame coordinates. The handoff, the merge and faces() all lock on this
 * thread object.
 */
package com.velvovio.santacam.realtime;

import android.content.Context;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class FaceDetectorThread extends Thread {

    protected FaceDetector mDetector;
    protected AtomicBoolean mKeepRunning = new AtomicBoolean(true);
    protected Mat mImage = null;
    private Vector<Face> mFaces = new Vector<>();

    public FaceDetectorThread(Context context) {
        mDetector = new FaceDetector(context);
    }

    @Override
    public void run() {
        while(mKeepRunning.get()) {
            Mat image = image();
            if(image == null) {
                sleep(1);
                continue;
            }
            Mat grayFrame = new Mat();
            Imgproc.cvtColor(image, grayFrame, Imgproc.COLOR_RGBA2GRAY);
            // faces() doubles every coordinate to undo this halving.
            Imgproc.resize(grayFrame, grayFrame, new Size(), 0.50, 0.50, Imgproc.INTER_LINEAR);

            Rect[] detectedFaces = mDetector.detect(grayFrame);
            grayFrame.release();

            // The list is replaced below, so the lock is the thread itself, as in faces().
            synchronized (this) {
                // Each pass takes a point from every face, and a match adds two, up to 5. A new
                // face starts at 1, so hits on three frames give 1, 2, 3 and it is shown on the
                // third. With no hits, 5 falls to 4 and then 3, both still shown, then to 2,
                // hidden, and the face is dropped at 0.
                for(Face f : mFaces)
                    f.count--;

                for(Rect newRect : detectedFaces) {
                    boolean newFace = true;
                    for(Face f : mFaces) {
                        // A hit joins the first tracked face whose rectangle contains its center,
                        // and each edge is averaged with the new one: an x of 100 and one of 120
                        // give 110.
                        if(f.rect.contains(new Point(newRect.x + newRect.width / 2, newRect.y + newRect.height / 2))) {
                            f.rect = new Rect((f.rect.x + newRect.x) / 2, (f.rect.y + newRect.y) / 2,
                                    (f.rect.width + newRect.width) / 2, (f.rect.height + newRect.height) / 2);
                            f.count += 2;
                            f.count = f.count > 5 ? 5 : f.count;
                            newFace = false;
                            break;
                        }
                    }
                    if(newFace)
                        mFaces.add(new Face(newRect));
                }
                Vector<Face> newFaces = new Vector<>();
                for(Face f : mFaces) {
                    if(f.count > 0)
                        newFaces.add(f);
                }
                mFaces = newFaces;
            }
        }
    }

    public Rect[] faces() {
        synchronized (this) {
            Rect[] rects = new Rect[mFaces.size()];
            for(int i = 0; i < mFaces.size(); i++) {
                Face f = mFaces.get(i);
                // Faces with a count of 2 or less leave a null slot, so callers must skip nulls.
                if(f.count > 2) {
                    rects[i] = new Rect(f.rect.x * 2, f.rect.y * 2, f.rect.width * 2, f.rect.height * 2);
                }
            }
            return rects;
        }
    }

    protected void sleep(int ms) {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            // ignore...
        }
    }

    public synchronized Mat image() {
        Mat im = mImage;
        mImage = null;
        return im;
    }

    /**
     * Only the first frame offered while the slot is full is kept, so frames that arrive during a
     * detection pass are dropped rather than queued.
     */
    public synchronized void setImage(Mat image) {
        if(mImage == null) {
            mImage = image;
        }
    }

    public void stopBackgroundProcessing() {
        mKeepRunning.set(false);
    }

    public class Face {
        Rect rect;
        int count = 1;

        public Face(Rect r) {
            rect = r;
        }
    }
}
