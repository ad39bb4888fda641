package com.velvovio.santacam.realtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.velvovio.santacam.Photos;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectorThreadTest {
    private final Deque<Rect[]> mDetections = new ArrayDeque<>();
    private FaceDetectorThread mThread;

    /** One detection pass over a frame in which the detector sees the given half-size faces. */
    private Rect[] pass(Rect... seen) {
        mDetections.add(seen);
        mThread.mKeepRunning.set(true);
        mThread.setImage(new Mat(8, 8, CvType.CV_8UC4));
        mThread.run();
        return mThread.faces();
    }

    @Test
    public void tracksAFaceSeenOnEnoughPassesAndDropsItWhenUnseen() {
        OpenCVLoader.initDebug();
        mThread = new FaceDetectorThread(Photos.app());
        mThread.mDetector = new FaceDetector(Photos.app()) {
            @Override
            public Rect[] detect(Mat gray) {
                mThread.stopBackgroundProcessing();
                return mDetections.poll();
            }
        };

        // a new face needs two more matching passes before it shows
        assertArrayEquals(new Rect[1], pass(new Rect(10, 10, 40, 40)));
        assertArrayEquals(new Rect[1], pass(new Rect(14, 18, 44, 40)));
        // a match averages the rectangle; faces() doubles the half-size coordinates
        assertArrayEquals(new Rect[] { new Rect(26, 32, 86, 80) }, pass(new Rect(14, 18, 44, 40)));
        // a face elsewhere is a new one, in a slot of its own
        Rect[] two = pass(new Rect(14, 18, 44, 40), new Rect(200, 200, 30, 30));
        assertEquals(2, two.length);
        assertEquals(null, two[1]);
        pass(new Rect(14, 18, 44, 40));
        pass(new Rect(14, 18, 44, 40));
        pass(new Rect(14, 18, 44, 40));
        // the count is capped at 5: two passes unseen still show it, the third hides it
        assertEquals(1, pass().length);
        assertEquals(1, pass().length);
        assertArrayEquals(new Rect[1], pass());
        pass();
        assertEquals(0, pass().length);
    }
}
