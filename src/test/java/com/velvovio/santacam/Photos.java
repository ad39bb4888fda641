package com.velvovio.santacam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test photos in the camera folder of a mounted external storage, and the editor opened on them. */
public class Photos {

    /** Mounts external storage and runs background tasks on the calling thread. */
    public static void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static File cameraFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        return folder;
    }

    /** astronaut.png, one face, from scikit-image's data. */
    public static File astronaut() throws Exception {
        File file = new File(cameraFolder(), "astronaut.png");
        try (InputStream in = Photos.class.getResourceAsStream("/photos/astronaut.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** A plain sky-blue picture with no face. */
    public static File noFace() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 170, 230));
        File file = new File(cameraFolder(), "sky.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A plain path has no content provider: the phone's resolver refuses it with
     * FileNotFoundException, where Robolectric's would hand out a stream that can't be read.
     */
    public static void noProviderFor(String path) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
                Uri.parse(path), new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new FileNotFoundException("No content provider: " + path);
                    }
                });
    }

    /** Opens the photo in the editor the way MainActivity does. */
    public static SantaCamActivity edit(String path) {
        if (Uri.parse(path).getScheme() == null) {
            noProviderFor(path);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.open(Uri.parse(path));
        return editor(main);
    }

    /** The editor that MainActivity started last. */
    public static SantaCamActivity editor(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        SantaCamActivity editor = Robolectric.buildActivity(SantaCamActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
