/*
 * Runs SaveImageThread on the astronaut photo's bytes, waits for it to finish, and checks each
 * result. The thread writes one file into santacam on external storage and inserts a MediaStore
 * row for that path. It saves a one-face detector in SantaCamImageDatabase and writes a
 * 300-pixel-wide thumbnail with a Santa hat drawn over the face.
 */
package com.velvovio.santacam.realtime;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import com.velvovio.santacam.Detector;
import com.velvovio.santacam.MediaProvider;
import com.velvovio.santacam.Photos;
import com.velvovio.santacam.R;
import com.velvovio.santacam.SantaCamImageDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveImageThreadTest {

    @Test
    public void savesRegistersDetectsAndDecoratesAThumbnail() throws Exception {
        Photos.setUp();
        MediaProvider media = MediaProvider.register();
        SaveImageThread thread = new SaveImageThread(Photos.app(), Files.readAllBytes(Photos.astronaut().toPath()));
        thread.start();
        // join makes the checks below read the thread's results only after all of its work is
        // done.
        thread.join();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "santacam").listFiles();
        // The folder must hold exactly one file, the one the thread wrote, so that its path can be
        // looked up in the provider and the database.
        assertEquals(1, saved.length);
        String path = saved[0].getAbsolutePath();
        try (Cursor row = media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { path }, null)) {
            assertEquals(1, row.getCount());
        }
        Detector faces = new SantaCamImageDatabase(Photos.app()).loadDetector(path);
        assertEquals(1, faces.eyesD.size());

        // a Santa hat over the face: its colour in the thumbnail above the eyes
        Bitmap thumbnail = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                + "/SantaCam/.thumbnails/" + saved[0].getName());
        assertEquals(300, thumbnail.getWidth());
        // Maps detector coordinates, taken on a 1024-wide image, to thumbnail pixels: 300/1024 is
        // about 0.293, so 60 pixels above the eyes becomes about 17.6 thumbnail pixels.
        float scale = 300f / 1024;
        // Pixel (32, 40) of the left hat drawable gives the reference colour; each thumbnail
        // channel may differ from it by up to 24 to allow for scaling and compression.
        int hat = BitmapFactory.decodeResource(Photos.app().getResources(), R.drawable.santahatleft).getPixel(32, 40);
        int seen = thumbnail.getPixel((int) (faces.eyesX.get(0) * scale), (int) ((faces.eyesY.get(0) - 60) * scale));
        assertEquals(Color.red(hat), Color.red(seen), 24);
        assertEquals(Color.green(hat), Color.green(seen), 24);
        assertEquals(Color.blue(hat), Color.blue(seen), 24);
    }
}
