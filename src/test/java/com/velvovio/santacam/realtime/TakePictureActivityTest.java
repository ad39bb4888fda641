/*
 * Drives the real-time camera screen: MainActivity's real-time button starts TakePictureActivity,
 * and its OpenCV camera view starts once the fake surface reports a size. The first test feeds a
 * fixed crop of the astronaut photo as camera frames until the overlay tracks a face, then checks
 * the hat the overlay draws. It then snaps, hands JPEG bytes to onPictureTaken, and returns the
 * result to MainActivity, which opens the editor with one annotation. The second test blocks the
 * save folder with a plain file and checks that the activity stays open with its preview back, its
 * button enabled and a toast shown.
 */
package com.velvovio.santacam.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.velvovio.santacam.MainActivity;
import com.velvovio.santacam.Photos;
import com.velvovio.santacam.R;
import com.velvovio.santacam.SantaCamActivity;
import com.velvovio.santacam.SantaView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TakePictureActivityTest {
    /**
     * The intent that started the camera activity, kept so its result can be handed back to
     * MainActivity with receiveResult.
     */
    private File mPhoto;
    private Intent mOpen;

    @Before
    public void setUp() throws Exception {
        Photos.setUp();
        mPhoto = Photos.astronaut();
    }

    /**
     * Clicks the real-time button and builds the activity from the intent MainActivity started, so
     * it gets the same extras a real launch would.
     */
    private TakePictureActivity openCamera(MainActivity main) {
        main.findViewById(R.id.RealTimeButton).performClick();
        mOpen = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TakePictureActivity.class, mOpen).setup().get();
    }

    /** JPEG bytes of the face photo, as the camera hands them over. */
    private byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A quality-95 JPEG of the decoded photo, the byte array onPictureTaken is given.
        android.graphics.BitmapFactory.decodeFile(mPhoto.getPath()).compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void drawsAHatOverTheTrackedFaceAndTheSnapOpensInTheEditor() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TakePictureActivity camera = openCamera(main);
        OpenCVCameraView view = camera.findViewById(R.id.camera_surface_view);
        // Emitting surfaceChanged at the view's own size starts the camera view, which then
        // reports itself available at a 320-wide resolution.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        assertTrue(view.isAvailable());
        assertEquals(320, view.getResolution().width);

        // the camera's 320x240 preview frames show the astronaut's face at about {106, 62, 110x110}
        Mat rgba = new Mat();
        // Cropping x 63 to 383 and y 0 to 240 gives a frame of the preview size; imread reads BGR,
        // so the crop is converted to RGBA for rgba().
        Imgproc.cvtColor(new Mat(Imgcodecs.imread(mPhoto.getPath()), new Rect(63, 0, 320, 240)), rgba, Imgproc.COLOR_BGR2RGBA);
        CameraBridgeViewBase.CvCameraViewFrame frame = new CameraBridgeViewBase.CvCameraViewFrame() {
            public Mat rgba() {
                return rgba;
            }

            // The test relies on the activity reading only rgba(), since gray() gives null.
            public Mat gray() {
                return null;
            }
        };
        OverlayView overlay = camera.findViewById(R.id.overlay_view);
        // Detection runs on its own thread and needs several matching passes before a face shows,
        // so frames go in every 20 ms, up to 200 times (about 4 s), until rects[0] is not null.
        for (int i = 0; i < 200 && (overlay.rects.length == 0 || overlay.rects[0] == null); i++) {
            camera.onCameraFrame(frame);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Rect face = overlay.rects[0];
        // The expected centres come from the face at {106, 62, 110x110}: 106 + 55 = 161 and 62 +
        // 55 = 117, each allowed 12 pixels either way.
        assertEquals(161, face.x + face.width / 2, 12);
        assertEquals(117, face.y + face.height / 2, 12);

        // the hat sits on the forehead, above the face's middle; the face itself stays clear
        Bitmap screen = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(screen));
        // The 240-high preview is centred vertically in the overlay, so top is the offset added to
        // frame y values; a 480-high overlay, for example, gives 120.
        int top = (overlay.getHeight() - 240) / 2;
        // At the face's top edge the overlay must show the hat's red, with OR-ing in 0xFF000000
        // ignoring alpha; three quarters of the way down the face it must be fully transparent.
        assertEquals(Color.rgb(0xD0, 0x10, 0x10), screen.getPixel(face.x + face.width / 2, top + face.y) | 0xFF000000);
        assertEquals(0, screen.getPixel(face.x + face.width / 2, top + face.y + face.height * 3 / 4));

        camera.findViewById(R.id.snapButton).performClick();
        view.disableView();
        // After the snap the shutter view shows and the button is disabled, and the activity is
        // already finishing before any picture bytes arrive.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.shutterView).getVisibility());
        // one capture at a time
        assertFalse(camera.findViewById(R.id.snapButton).isEnabled());
        assertTrue(camera.isFinishing());
        // the camera stand-in hands over no bytes; the astronaut is the snapped JPEG here
        camera.onPictureTaken(jpeg(), null);
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The result Uri is a file path inside santacam, where the picture was written.
        assertTrue(new File(result.getData().getPath()).getParent().endsWith("/santacam"));

        // Returning the result with the launch intent makes MainActivity open the editor, whose
        // SantaView then holds one annotation for the picture.
        shadowOf(main).receiveResult(mOpen, Activity.RESULT_OK, result);
        SantaCamActivity editor = Photos.editor(main);
        SantaView edited = editor.findViewById(R.id.SantaView);
        assertEquals(1, edited.mAnnotations.size());
    }

    @Test
    public void staysOpenWithThePreviewBackWhenThePictureCannotBeWritten() throws Exception {
        TakePictureActivity camera = openCamera(Robolectric.setupActivity(MainActivity.class));
        OpenCVCameraView view = camera.findViewById(R.id.camera_surface_view);
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        // mCamera is private in JavaCameraView, so reflection is used to reach the Camera, stop
        // its preview and later check that it restarted.
        Field field = JavaCameraView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera device = (Camera) field.get(view);
        // A plain file named santacam takes the save folder's place, so writing the picture fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "santacam").createNewFile());

        // the phone's camera stops its preview to take the picture; the stand-in's doesn't
        device.stopPreview();
        camera.findViewById(R.id.snapButton).performClick();
        // On failure the activity restarts the preview, shows the toast, re-enables the button,
        // sets no OK result and stays open.
        assertTrue(shadowOf(device).isPreviewing());
        view.disableView();
        assertEquals("Couldn't save the picture", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.findViewById(R.id.snapButton).isEnabled());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertFalse(camera.isFinishing());
    }
}
