/*
 * Decodes an image file into an RGB_565 bitmap, downscaled by a power of two to fit a byte budget
 * picked by memory mode, then enlarges very small results and rotates by the given angle. The
 * result is left in mBitmap, which stays null if decoding fails. saveThumbnail separately writes a
 * 300-pixel-wide JPEG copy into a thumbnails folder on external storage.
 */
package com.velvovio.santacam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapLoader {
	float mAngle = 0;
	int mMemoryMode = 0;
	public Bitmap mBitmap = null;

	public BitmapLoader(String filename, float angle, int memoryMode) {
		mAngle += angle;

		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inPreferredConfig = Bitmap.Config.RGB_565;

		bfo.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, bfo);
		int iw = bfo.outWidth, ih = bfo.outHeight;
		System.out.println("Original: " + iw + "x" + ih);

		int maxsize = 8000000;
		// Any rotation forces mode 3, which matches neither branch below, so it keeps the
		// 8,000,000-byte budget.
		if (mAngle != 0) {
			memoryMode = 3;
		}
		if (memoryMode == 1) {
			maxsize = 6000000;
		} else if (memoryMode == 2) {
			maxsize = 4000000;
		}

		// find the smallest power-of-two sample size that fits the memory budget
		int idx = 0;
		for (; idx < 10; idx++) {

			int sx = (int) Math.pow(2, idx);

			// Estimates 2 bytes per pixel, e.g. 4000x3000 gives 24,000,000 at sx=1 and 6,000,000
			// at sx=2, so with an 8,000,000 budget idx stops at 1. If nothing fits, the loop ends
			// at idx 10, a sample size of 1024.
			int size = iw / sx * ih / sx * 2;

			if (size < maxsize) {
				break;
			}
		}

		int powerOf2 = (int) Math.pow(2, idx);

		BitmapFactory.Options bfo2 = new BitmapFactory.Options();
		bfo2.inPreferredConfig = Bitmap.Config.RGB_565;
		bfo2.inSampleSize = powerOf2;
		bfo2.inDither = true;
		mBitmap = BitmapFactory.decodeFile(filename, bfo2);

		if (mBitmap != null) {
			// If the image is too small, size it up so
			// that at least some annotations can be added
			// to it
			int expanded = mBitmap.getWidth() * mBitmap.getHeight() * 2;
			if (expanded < 1500000) {
				int w = mBitmap.getWidth();
				int h = mBitmap.getHeight();
				// Doubles both sides until the estimate reaches 1,500,000, e.g. 400x300 becomes
				// 800x600 (960,000 bytes) and then 1600x1200.
				while (w * h * 2 < 1500000) {
					w *= 2;
					h *= 2;
				}
				mBitmap = Bitmap.createScaledBitmap(mBitmap, w, h, true);
			}

			if (mAngle != 0) {
				Matrix m = new Matrix();
				m.setRotate(mAngle);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
						mBitmap.getHeight(), m, true);
			}
		}
	}

	public static void saveThumbnail(Bitmap image, String filename) {
		float aspect = (float) image.getWidth() / (float) image.getHeight();
		File directory = new File(FileUtility.getExternalPath(
				"SantaCam/.thumbnails/"));
		directory.mkdirs();

		File temp = new File(filename);
		File file = new File(directory, temp.getName());

		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(file);
			try {
				Bitmap scaled = Bitmap.createScaledBitmap(image, 300,
						(int) (300 / aspect), true);
				scaled.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				scaled.recycle();
			} finally {
				// Closing in finally releases the stream even if scaling or compressing throws;
				// the outer catch then swallows the failure.
				fOut.close();
			}
		} catch (Exception e) {
		}
	}
}
