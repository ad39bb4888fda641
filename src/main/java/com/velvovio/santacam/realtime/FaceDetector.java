package com.velvovio.santacam.realtime;

import android.content.Context;

import com.velvovio.santacam.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.objdetect.CascadeClassifier;

/**
 * Finds frontal faces with OpenCV's LBP cascade, which the app holds as a raw resource.
 * CascadeClassifier reads only files, so the cascade is copied to the cache folder first.
 */
public class FaceDetector {

    private CascadeClassifier mClassifier;

    public FaceDetector(Context context) {
        File cascade = new File(context.getCacheDir(), "lbpcascade_frontalface.xml");
        try (InputStream in = context.getResources().openRawResource(R.raw.lbpcascade_frontalface)) {
            Files.copy(in, cascade.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't copy the face cascade", e);
        }
        mClassifier = new CascadeClassifier(cascade.getAbsolutePath());
    }

    /**
     * The faces found in a gray frame, in its pixel coordinates. A face needs 8 overlapping
     * detections, which keeps out the false faces that the cascade sees in smooth, upscaled
     * photos.
     */
    public Rect[] detect(Mat gray) {
        MatOfRect faces = new MatOfRect();
        mClassifier.detectMultiScale(gray, faces, 1.1, 8);
        return faces.toArray();
    }
}
