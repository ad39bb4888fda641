/*
 * Shows a live camera preview with hats over detected faces and returns a full-resolution still to
 * the caller. Frames from onCameraFrame go to a FaceDetectorThread. A runnable posted to the UI
 * thread then copies that thread's faces into the OverlayView and redraws it. The detector thread
 * exists only between onCameraViewStarted and onCameraViewStopped. The snap button plays a short
 * shutter flash and takes a picture, which onPictureTaken writes to external storage.
 */
package com.velvovio.santacam.realtime;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.velvovio.santacam.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

public class TakePictureActivity extends Activity implements CameraBridgeViewBase.CvCameraViewListener2, Camera.PictureCallback {
    static final String TAG = "TakePictureActivity";
    private OpenCVCameraView mOpenCvCameraView;
    private FaceDetectorThread mDetectorThread;
    private OverlayView mOverlay;
    private View mShutterView;
    /**
     * This is computed when the activity is constructed, by briefly opening and releasing the
     * camera before the view opens it. It is null if the camera couldn't be opened.
     */
    Camera.Size mPictureSize = CameraUtils.optimalPictureSize();

    /**
     * The handler is created with the activity on the main thread, so posted runnables run there
     * and may touch views.
     */
    Handler mUiHandler = new Handler();

    Runnable mUiUpdater = new Runnable() {
        @Override
        public void run() {
            mOverlay.rects = mDetectorThread.faces();
            mOverlay.invalidate();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // This loads OpenCV's native libraries from the app. A failure is only logged, and the
        // activity carries on.
        if(!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Couldn't load OpenCV");
        }

        init();
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        mOverlay.width = width;
        mOverlay.height = height;
        // The frame size and scale let the overlay map detector coordinates onto the scaled,
        // centered preview.
        mOverlay.scale = (float)mOpenCvCameraView.getScale();

        mOpenCvCameraView.setPictureResolution(mPictureSize);
        mOpenCvCameraView.setContinuousAutoFocus();

        // Each camera session gets a new detector thread, since a Java thread can't be started a
        // second time.
        mDetectorThread = new FaceDetectorThread(this);
        mDetectorThread.start();
    }

    @Override
    public void onCameraViewStopped() {
        // Pending updates are removed first so a queued runnable can't call faces() on the field
        // after it is set to null below.
        mUiHandler.removeCallbacks(mUiUpdater);
        try {
            mDetectorThread.stopBackgroundProcessing();
            // This waits for the loop to finish its current pass, so no detection runs after the
            // camera stops.
            mDetectorThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mDetectorThread = null;
        }
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame cvCameraViewFrame) {
        Mat frame = cvCameraViewFrame.rgba();
        // This runs on the camera view's worker thread. The detector ignores the frame while it
        // still holds an earlier one.
        mDetectorThread.setImage(frame);
        mUiHandler.post(mUiUpdater);
        return frame;
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        try {
            File baseDir = new File(Environment.getExternalStorageDirectory().getPath() + "/santacam");
            baseDir.mkdirs();
            File newFile = new File(baseDir.getPath() + "/" + System.currentTimeMillis() + ".jpg");

            FileOutputStream out = new FileOutputStream(newFile);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }

            Intent intent = new Intent();
            intent.setData(Uri.fromFile(newFile));
            // The result carries a file Uri. If the write fails, no result is set and the activity
            // stays open, with the preview and the snap button back.
            setResult(RESULT_OK, intent);
            finish();
        } catch (IOException e) {
            Toast.makeText(this, "Couldn't save the picture", Toast.LENGTH_LONG).show();
            mOpenCvCameraView.startPreview();
            findViewById(R.id.snapButton).setEnabled(true);
        }

    }

    private void init() {
        setContentView(R.layout.activity_take_picture);
        mOpenCvCameraView = (OpenCVCameraView)findViewById(R.id.camera_surface_view);
        mOpenCvCameraView.setCvCameraViewListener(this);
        // OpenCV's camera view does not connect the camera until this flag is set.
        mOpenCvCameraView.setCameraPermissionGranted();
        mOpenCvCameraView.enableView();

        mOverlay = (OverlayView)findViewById(R.id.overlay_view);

        final AlphaAnimation shutterAnimation = new AlphaAnimation(0.0f, 1.0f);
        shutterAnimation.setInterpolator(new AccelerateInterpolator());
        // The flash is a 100 ms fade-in that plays once, and when it ends the listener hides the
        // view.
        shutterAnimation.setDuration(100);
        shutterAnimation.setRepeatMode(Animation.RESTART);
        shutterAnimation.setRepeatCount(0);
        shutterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShutterView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mShutterView = findViewById(R.id.shutterView);
        mShutterView.setVisibility(View.GONE);
        findViewById(R.id.snapButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One capture at a time: the button comes back if the picture can't be saved.
                view.setEnabled(false);
                mShutterView.setVisibility(View.VISIBLE);
                mShutterView.startAnimation(shutterAnimation);
                mOpenCvCameraView.takePicture(TakePictureActivity.this);
            }
        });

    }

}
