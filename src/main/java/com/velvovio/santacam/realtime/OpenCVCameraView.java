/*
 * Extends OpenCV's JavaCameraView with helpers that read and change the parameters of its open
 * camera: focus modes, scene mode, preview and picture resolutions, and still capture. Every
 * helper except isAvailable dereferences mCamera, so the others are valid only while the view has
 * a camera connected.
 */
package com.velvovio.santacam.realtime;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import org.opencv.android.JavaCameraView;

public class OpenCVCameraView extends JavaCameraView {

    private static final String TAG = "OpenCVCameraView";

    public OpenCVCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContinuousAutoFocus() {
        Camera.Parameters p = mCamera.getParameters();
        p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        try {
            mCamera.setParameters(p);
        } catch (RuntimeException e) {
            // A failed setParameters only shows a toast, and the camera keeps its previous focus
            // mode.
            Toast.makeText(getContext(), "Couldn't set auto focus on camera", Toast.LENGTH_LONG).show();
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        Camera.Parameters p = mCamera.getParameters();
        // Parameters change only when the mode differs. If the change fails, the method returns
        // before autoFocus, so the callback is never called.
        if(p.getFocusMode().compareTo(Camera.Parameters.FOCUS_MODE_AUTO) != 0) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            try {
                mCamera.setParameters(p);
            } catch (RuntimeException e) {
                Toast.makeText(getContext(), "Couldn't set auto focus on camera", Toast.LENGTH_LONG).show();
                return;
            }
        }
        mCamera.autoFocus(callback);
    }

    public boolean isAvailable() {
        return mCamera != null;
    }

    public void printSceneMode() {
        Log.d("", "SceneMode: " + mCamera.getParameters().getSceneMode());
    }

    public void setSceneMode() {
        Camera.Parameters p = mCamera.getParameters();
        p.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE);
        mCamera.setParameters(p);
    }

    public List<Camera.Size> getResolutionList() {
        return mCamera.getParameters().getSupportedPreviewSizes();
    }

    public List<Camera.Size> getPictureResolutionList() {
        return mCamera.getParameters().getSupportedPictureSizes();
    }

    public void setResolution(Camera.Size resolution) {
        // The preview size is picked within the max width and height when the camera connects. The
        // camera is therefore closed and reopened at the view's current size so the new limits
        // apply.
        disconnectCamera();
        mMaxHeight = resolution.height;
        mMaxWidth = resolution.width;
        connectCamera(getWidth(), getHeight());
    }

    public void setPictureResolution(Camera.Size resolution) {
        Camera.Parameters p = mCamera.getParameters();
        p.setPictureSize(resolution.width, resolution.height);
        mCamera.setParameters(p);
    }

    public double getScale() {
        return mScale;
    }

    public Camera.Size getResolution() {
        return mCamera.getParameters().getPreviewSize();
    }

    public Camera.Size getPictureResolution() {
        return mCamera.getParameters().getPictureSize();
    }

    public void startPreview() {
        mCamera.startPreview();
        // This restarts the preview after a capture and registers this view again for frames,
        // which takePicture removed.
        mCamera.setPreviewCallback(this);
    }

    public void takePicture(final Camera.PictureCallback callback) {
        Log.i(TAG, "Taking picture");

        // Frame delivery to the view stops while the still picture is taken, and startPreview
        // restores it.
        mCamera.setPreviewCallback(null);

        mCamera.takePicture(null, null, callback);
    }
}
