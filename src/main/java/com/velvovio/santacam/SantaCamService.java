/*
 * Runs once per start as a background job that waits about two minutes, then scans the camera
 * photos not yet recorded in SantaCamImageDatabase for faces. Each new photo is loaded, passed to
 * Detector, and the result is saved so it is not scanned again. When faces are found, annotations
 * from SantaCamFactory are drawn onto a copy of the image and saved as its thumbnail. The scan
 * stops as soon as the screen is on. A notification reports the count if any photo had faces.
 */
package com.velvovio.santacam;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velvovio.camfactories.Annotation;
import com.velvovio.camfactories.santacam.SantaCamFactory;

import java.util.List;

public class SantaCamService extends IntentService {
	private static final int SANTACAM_NEWIMAGES_ID = 1;
	
	public SantaCamService() {
		super("DetectFacesInBackground");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("SantaCamService", "Starting");

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());				
		Log.d("SantaCamService", "Background Scanning: " + prefs.getBoolean("backgroundScan", true));
		
		// An empty external path means there is no storage to scan or write thumbnails to, and the
		// user can turn scanning off with the backgroundScan preference.
		if (FileUtility.getExternalPath("").length() == 0 || !prefs.getBoolean("backgroundScan", true))
			return;
		
    	// 2*60*1000 + 2000 = 122000 ms, a little over two minutes before scanning begins.
    	long delay = 2*60*1000 + 2000;

		long endTime = System.currentTimeMillis()+delay;
		// The loop re-checks the clock, so a wait that ends early just waits again for the time
		// left.
		while (System.currentTimeMillis() < endTime) {
		    synchronized (this) {
		        try {
		            // At least 1 ms: wait(0) would wait until notified, which nothing does.
		            wait(Math.max(1, endTime - System.currentTimeMillis()));
		        } catch (Exception e) {
		        }
		    }
		}
		
		Log.d("SantaCamService", "Wait time is over ...");
		SantaCamImageDatabase db = new SantaCamImageDatabase(getApplicationContext());

		int found = 0;

		// memoryMode is stored as a string preference and is handed to BitmapLoader as an int,
		// defaulting to 0.
		int mode = Integer.parseInt(prefs.getString("memoryMode", "0"));
		
        List<String> names = CameraImagesList.getCameraImages(this);
        
		if (names != null) {
			for(String imagepath : names) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// Checked before every photo, so work already saved is kept and the rest is picked
				// up on the next run.
				if (pm.isScreenOn()) {
					Log.d("SantaCamService", "Screen is on - Exiting");
					return;
				}
				 
				if (!db.hasPath(imagepath)) {
		    		BitmapLoader loader = new BitmapLoader(imagepath, 0.0f, mode);
		    		Detector detector = new Detector(loader.mBitmap);

		    		Log.d("SantaCamService", "Found " + detector.eyesD.size() + " face(s) in " + imagepath);
		    		db.saveDetector(imagepath, detector);
		    		
		    		if (detector.mHaveAFace) {
		    			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    			// The copy is mutable so the Canvas can draw on it without altering the
		    			// loaded bitmap.
		    			Bitmap bitmap = loader.mBitmap.copy(loader.mBitmap.getConfig(), true);
		    			Canvas canvas = new Canvas(bitmap);
		    			SantaCamFactory factory = new SantaCamFactory(getResources());

		    			// One annotation is drawn per detected face, placed at the face's position
		    			// and sized by its eye distance.
		    			for(int n=0;n<detector.eyesD.size();n++) {
		    				Annotation annotation = factory.create(0, false);
		    				annotation.setEyesDistance(detector.eyesD.get(n));
		    				annotation.setPos(detector.eyesX.get(n), detector.eyesY.get(n));
		    				annotation.draw(canvas, paint);
		    			}
		    			
		    			BitmapLoader.saveThumbnail(bitmap, imagepath);
		    			bitmap.recycle();
		    			// Counts photos with at least one face, not faces.
		    			found++;
		    		}
		    		// A listed photo that is gone or doesn't decode has no bitmap.
		    		if (loader.mBitmap != null)
		    			loader.mBitmap.recycle();
		    	}
			}
			
		if (found > 0) {        
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = "Found " + found + " photos with faces";
			long when = System.currentTimeMillis();

			Context context = getApplicationContext();
			CharSequence contentTitle = "SantaCam - Found " + found + " photos with faces";
			CharSequence contentText = "Select to open SantaCam";
			Intent notificationIntent = new Intent(this, MainActivity.class);
			// Tapping opens MainActivity.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			Notification notification = new Notification.Builder(context).setSmallIcon(icon)
					.setTicker(tickerText).setWhen(when).setContentTitle(contentTitle)
					.setContentText(contentText).setContentIntent(contentIntent).build();

			// The notification is dismissed when tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Using a fixed id means a later run replaces the earlier notification instead of
			// adding another.
			mNotificationManager.notify(SANTACAM_NEWIMAGES_ID, notification);
		}
		
		Log.d("SantaCamService", "Finished ...");
		}
	}	
}
