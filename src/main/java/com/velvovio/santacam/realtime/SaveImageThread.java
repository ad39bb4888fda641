/*
 * Saves a JPEG byte array on a background thread and then post-processes it. The file goes under
 * santacam on external storage and is registered with the media store. It is then decoded and run
 * through Detector, whose result is stored in SantaCamImageDatabase under the file path. When a
 * face is found, an annotation is drawn for each detected index on a copy of the picture, and the
 * copy is saved as a thumbnail. An IOException ends the work silently at whatever step it occurs.
 */
package com.velvovio.santacam.realtime;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore;

import com.velvovio.camfactories.Annotation;
import com.velvovio.camfactories.santacam.SantaCamFactory;
import com.velvovio.santacam.BitmapLoader;
import com.velvovio.santacam.Detector;
import com.velvovio.santacam.SantaCamImageDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageThread extends Thread {

    byte [] data = null;
    Context context;

    public SaveImageThread(Context c, byte [] data) {
        this.data = data;
        context = c;
    }

    @Override
    public void run() {
        try {
            File baseDir = new File(Environment.getExternalStorageDirectory().getPath() + "/santacam");
            baseDir.mkdirs();
            File newFile = new File(baseDir.getPath() + "/" + System.currentTimeMillis() + ".jpg");

            FileOutputStream out = new FileOutputStream(newFile);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // This drops the thread's reference to the bytes before the slower decoding and
            // detection work.
            data = null;

            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            values.put(MediaStore.MediaColumns.DATA, newFile.getAbsolutePath());

            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            SantaCamImageDatabase db = new SantaCamImageDatabase(context);
            int memoryMode = 0;
            BitmapLoader bmpLoader = new BitmapLoader(newFile.getAbsolutePath(), 0.0f, memoryMode);
            Detector detector = new Detector(bmpLoader.mBitmap);

            db.saveDetector(newFile.getAbsolutePath(), detector);

            if(detector.mHaveAFace) {
                Paint imgPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Canvas needs a mutable bitmap, so drawing goes onto a mutable copy and the
                // loaded bitmap stays unchanged.
                Bitmap bmp = bmpLoader.mBitmap.copy(bmpLoader.mBitmap.getConfig(), true);
                Canvas cvs = new Canvas(bmp);

                SantaCamFactory scf = new SantaCamFactory(context.getResources());

                // eyesD, eyesX and eyesY are read at the same index as parallel lists, and one
                // annotation is drawn per entry.
                for(int i = 0; i < detector.eyesD.size(); i++) {
                    Annotation a = scf.create(0, false);

                    a.setEyesDistance(detector.eyesD.get(i));
                    a.setPos(detector.eyesX.get(i), detector.eyesY.get(i));
                    a.draw(cvs, imgPainter);
                }

                BitmapLoader.saveThumbnail(bmp, newFile.getAbsolutePath());
                bmp.recycle();
            }

            // This is recycled last because both the detector and the copy above were made from
            // it.
            bmpLoader.mBitmap.recycle();
        } catch (IOException e) {
        }
    }
}
