/*
 * Loads a picked photo, shrinks it to a memory budget, finds faces on a background task or reuses
 * results stored per file, and lays randomly chosen stickers from the current camera factory over
 * each face in a SantaView. The Detector keeps parallel lists (eyesD, eyesX, eyesY) whose indexes
 * match mView.mAnnotations. randomize rebuilds the stickers from those lists, and resize, move,
 * add and delete write back into them so the edits survive the next randomize. Camera buttons swap
 * the factory and randomize again; menu buttons rotate by reloading, save a rendered PNG or share
 * it. onStart calls loadImage, so each return to the foreground decodes the photo again.
 */
package com.velvovio.santacam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.velvovio.camfactories.Annotation;
import com.velvovio.camfactories.CamFactory;
import com.velvovio.camfactories.angelsanddemonscam.AngelsAndDemonsCamFactory;
import com.velvovio.camfactories.emoticon.EmoticonFactory;
import com.velvovio.camfactories.newyearcam.NewYearCamFactory;
import com.velvovio.camfactories.piratecam.PirateCamFactory;
import com.velvovio.camfactories.rabbitcam.RabbitCamFactory;
import com.velvovio.camfactories.santacam.SantaCamFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

public class SantaCamActivity extends Activity implements OnDismissListener, SelectionListener {

	private GoogleAnalyticsTracker mTracker;

	private AdView mAd = null;
	private SantaView mView = null;
	private ProgressDialog mProgress;

	Animation mMenuInAnimation;
	Animation mMenuOutAnimation;
	private View mCamerasPopup = null;
	private View mMenuPopup = null;
	private View mResizeLayout = null;

	/**
	 * Taken from the "path" extra; it may be a content URI or a plain file path, and loadImage
	 * tries both.
	 */
	private Uri mImagePath = null;
	/**
	 * Null until a stored or fresh detection arrives; randomize does nothing while it is null.
	 */
	private Detector mDetector = null;
	private AsyncTask<Bitmap, Void, Detector> mDetectFacesTask;

	private CamFactory mFactory = null;
	/**
	 * Selects the byte budget in loadImage: 1 gives 6,000,000, 2 gives 4,000,000, and any other
	 * value, including the 3 set once the photo is rotated, gives 8,000,000.
	 */
	private int mMemoryMode = 0;
	/**
	 * Total rotation in degrees. Each rotate button adds plus or minus 90 and loadImage decodes
	 * the original bytes again, so turns never stack on an already resampled bitmap. Any angle
	 * other than 0 also skips loading and saving stored detections.
	 */
	private float mAngle = 0;

	private Button mRefreshButton, mShareButton, mSaveButton;

	private static final int DIALOG_OPTIONS_ID = 0;
	private static final int DIALOG_LOCKED_ID = 1;
	/**
	 * Built once in onCreate and returned by onCreateDialog, so its enabled choices persist
	 * between showings.
	 */
	private AnnotationsDialog mOptions;

	private SantaCamImageDatabase mDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		

		// Every extra is optional; without "path", mImagePath stays null.
		Bundle bu = this.getIntent().getExtras();
		if (bu != null && bu.containsKey("path"))
			mImagePath = Uri.parse(bu.getString("path"));

		if (bu != null && bu.containsKey("MemoryMode"))
			mMemoryMode = bu.getInt("MemoryMode");

		if (bu != null && bu.containsKey("Camera")) {
			bu.getInt("Camera");
		}

		setContentView(R.layout.santacamlayoutnew);

		mView = (SantaView) findViewById(R.id.SantaView);
		mView.addSelectionListener(this);

		// Popups start hidden and sit above the SantaView; the toggle handlers test for INVISIBLE,
		// so this state must be set first.
		mCamerasPopup = findViewById(R.id.camerasLayout);
		mCamerasPopup.setVisibility(View.INVISIBLE);
		mCamerasPopup.bringToFront();

		mMenuPopup = findViewById(R.id.menuLayout);
		mMenuPopup.setVisibility(View.INVISIBLE);
		mMenuPopup.bringToFront();
		
		mResizeLayout = findViewById(R.id.resizeLayout);
		mMenuInAnimation = AnimationUtils.loadAnimation(this, R.anim.menuin);
		mMenuOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

		mAd = (AdView) findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAd.loadAd(adRequest);

		mTracker = GoogleAnalyticsTracker.getInstance();
		mTracker.start("UA-00000000-0", this);

		Button b = (Button) findViewById(R.id.buttonCameras);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each toggle closes the other popup first, so at most one popup is visible at a
				// time.
				hideMenuPopup();

				if (mCamerasPopup.getVisibility() == View.INVISIBLE) {
					showCamerasPopup();
				} else {

					hideCamerasPopup();
				}
			}
		});

		b = (Button) findViewById(R.id.menuButton);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCamerasPopup();

				if (mMenuPopup.getVisibility() == View.INVISIBLE) {
					showMenuPopup();
				} else {
					hideMenuPopup();
				}
			}
		});

		mRefreshButton = (Button) findViewById(R.id.buttonMixItUp);
		mSaveButton = (Button) findViewById(R.id.ButtonSaveToSD);
		mShareButton = (Button) findViewById(R.id.ButtonShare);
		
		// The save button is hidden when FileUtility returns no external storage path.
		mSaveButton.setVisibility(FileUtility.getExternalPath("").length() == 0 ? View.GONE : View.VISIBLE);
		mSaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTracker.trackPageView("/actions/save");
				saveImageToSdCard(true);
				hideMenuPopup();
			}
		});

		mShareButton.setVisibility(FileUtility.canShare() ? View.VISIBLE : View.GONE);
		mShareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTracker.trackPageView("/actions/share");
				sendEmail();
				hideMenuPopup();
			}
		});

		mRefreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				randomize();
				mTracker.trackPageView("/actions/randomize");
				hideCamerasPopup();
				hideMenuPopup();
			}
		});

		// Each camera button replaces the factory, points the options dialog at the new factory's
		// models, and then re-dresses the faces already found with the new set.
		ImageView img = (ImageView) findViewById(R.id.ButtonAngelsAndDemonsCam);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFactory = new AngelsAndDemonsCamFactory(getResources());
				mOptions.updateAnnotations(mFactory);
				mTracker.trackPageView("/camera/AngelsAndDemonsCam");
				randomize();
				hideCamerasPopup();
			}
		});

		img = (ImageView) findViewById(R.id.ButtonPirateCam);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFactory = new PirateCamFactory(getResources());
				mOptions.updateAnnotations(mFactory);
				mTracker.trackPageView("/camera/PirateCam");
				randomize();
				hideCamerasPopup();
			}
		});

		img = (ImageView) findViewById(R.id.ButtonBunnyCam);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFactory = new RabbitCamFactory(getResources());
				mOptions.updateAnnotations(mFactory);
				mTracker.trackPageView("/camera/BunnyCam");
				randomize();
				hideCamerasPopup();
			}
		});

		img = (ImageView) findViewById(R.id.ButtonNewYearCam);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFactory = new NewYearCamFactory(getResources());
				mOptions.updateAnnotations(mFactory);
				mTracker.trackPageView("/camera/NewYearCam");
				randomize();
				hideCamerasPopup();
			}
		});

		img = (ImageView) findViewById(R.id.ButtonSantaCam);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFactory = new SantaCamFactory(getResources());
				mOptions.updateAnnotations(mFactory);
				mTracker.trackPageView("/camera/SantaCam");
				randomize();
				hideCamerasPopup();
			}
		});

		img = (ImageView) findViewById(R.id.ButtonEmoticonCamera);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFactory = new EmoticonFactory(getResources());
				mOptions.updateAnnotations(mFactory);
				mTracker.trackPageView("/camera/EmoticonCam");
				randomize();
				hideCamerasPopup();
			}
		});

		b = (Button) findViewById(R.id.ButtonOptions);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_OPTIONS_ID);
				hideMenuPopup();
			}
		});

		b = (Button) findViewById(R.id.ButtonRotateLeft);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rotation goes through a full loadImage, which clears the stickers and finds or
				// loads faces again for the new orientation.
				loadImage(-90);
				hideMenuPopup();
				mTracker.trackPageView("/actions/rotateLeft");
			}
		});

		b = (Button) findViewById(R.id.ButtonRotateRight);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImage(+90);
				hideMenuPopup();
				mTracker.trackPageView("/actions/rotateRight");
			}
		});

		b = (Button) findViewById(R.id.ButtonDeleteSelected);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
				hideMenuPopup();
				mTracker.trackPageView("/actions/deleteSticker");
			}
		});

		b = (Button) findViewById(R.id.ButtonAddSticker);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addSticker();
				hideMenuPopup();
				mTracker.trackPageView("/actions/addSticker");
			}
		});

		b = (Button) findViewById(R.id.ButtonPlus);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1.1 and 1/1.1 are inverses, so plus followed by minus gives back the size, up to
				// float rounding: 40 becomes 44 and then 40 again.
				modifySelectedSizeBy(1.1f);
				mView.invalidate();
				mTracker.trackPageView("/actions/increaseSize");
			}
		});

		b = (Button) findViewById(R.id.ButtonMinus);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifySelectedSizeBy(1.0f / 1.1f);
				mView.invalidate();
				mTracker.trackPageView("/actions/decreaseSize");
			}
		});

		// The default factory must exist before the dialog, because AnnotationsDialog is built
		// from it; the click handlers above use mOptions only after onCreate returns.
		mFactory = new SantaCamFactory(getResources());
		mOptions = new AnnotationsDialog(this, mFactory);
		mOptions.setOnDismissListener(this);

		mDatabase = new SantaCamImageDatabase(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// The managed dialog system calls this once per id and reuses the result.
		// DIALOG_OPTIONS_ID hands out the shared mOptions, and DIALOG_LOCKED_ID builds a donate
		// prompt.
		switch (id) {
		case DIALOG_OPTIONS_ID:
			dialog = mOptions;
			break;

		case DIALOG_LOCKED_ID:
			dialog = new Dialog(this);
			dialog.setTitle("Donate to unlock ...");

			dialog.setContentView(R.layout.donatedialog);

			// A final copy lets the anonymous listeners below dismiss this dialog.
			final Dialog d = dialog;

			dialog.findViewById(R.id.ButtonNoThanks).setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});

			dialog.findViewById(R.id.ButtonDonate).setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(Intent.ACTION_VIEW, 
									Uri.parse("market://details?id=com.velvovio.santacamdonate")));
							d.dismiss();
						}
					});
			break;
		}

		return dialog;
	}

	/**
	 * Runs before every showing, so the options list always matches the camera chosen most
	 * recently.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case DIALOG_OPTIONS_ID:
			if (mFactory != null) {
				AnnotationsDialog ds = ((AnnotationsDialog) dialog);
				ds.updateAnnotations(mFactory);
			}
			break;
		}
	}

	/**
	 * Closing the options dialog applies the new choices by randomizing, but only once faces are
	 * known.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mDetector != null)
			randomize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with a popup open only closes the popups and consumes the key, so the activity
		// stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (mMenuPopup.getVisibility() == View.VISIBLE || mCamerasPopup
						.getVisibility() == View.VISIBLE)) {

			hideCamerasPopup();
			hideMenuPopup();

			return true;
		}
		// Menu toggles the menu popup and still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mMenuPopup.getVisibility() == View.VISIBLE) {
				hideMenuPopup();
			} else {
				hideCamerasPopup();
				showMenuPopup();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the lock markers on the sticker menu entries; a NullPointerException from a
		// missing view is swallowed.
		try {
			View menuView = findViewById(R.id.LockAddSticker);
			menuView.setVisibility(View.INVISIBLE);

			menuView = findViewById(R.id.LockResizeSticker);
			menuView.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}

	void showMenuPopup() {
		mMenuPopup.startAnimation(mMenuInAnimation);
		mMenuPopup.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart() {

		super.onStart();
		// Passing 0 keeps the accumulated mAngle, so a reload after a stop keeps the rotation.
		loadImage(0);
	}

	/**
	 * A detection still running belongs to the bitmap that onStart or onDestroy recycles, so it is
	 * cancelled with its progress dialog. onStart loads the image again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mDetectFacesTask != null)
			mDetectFacesTask.cancel(false);
		mProgress.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sends any analytics hits queued while the activity was visible.
		mTracker.dispatch();
	}

	@Override
	public void onDestroy() {
		// Recycling frees the bitmap's pixel memory at once instead of waiting for collection.
		if (mView.mImage != null)
			mView.mImage.recycle();
		super.onDestroy();
		System.out.println("OnDestroy");
	}

	void hideCamerasPopup() {
		// The guard runs the fade-out only on a popup that is actually showing.
		if (mCamerasPopup.getVisibility() != View.INVISIBLE) {
			mCamerasPopup.startAnimation(mMenuOutAnimation);
			mCamerasPopup.setVisibility(View.INVISIBLE);
		}
	}

	void hideMenuPopup() {
		if (mMenuPopup.getVisibility() != View.INVISIBLE) {
			mMenuPopup.startAnimation(mMenuOutAnimation);
			mMenuPopup.setVisibility(View.INVISIBLE);
		}
	}

	private void addSticker() {
		// yes ... I shouldn't call little models directly from the gui
		mDetector.add(mView.getWidth() / 2, mView.getHeight() / 2, 30);
		Annotation p = mFactory.create(0, false);

		p.setEyesDistance(mDetector.eyesD.lastElement());
		p.setPos(mDetector.eyesX.lastElement(), mDetector.eyesY.lastElement());
		mView.mAnnotations.add(p);
		mView.invalidate();
	}

	protected void modifySelectedSizeBy(float scale) {
		// yes, calling the model directly from the GUI ... so bad :)
		for (Annotation q : mView.mAnnotations) {
			if (q.isSelected()) {
				int index = mView.mAnnotations.indexOf(q);
				// Annotations without a detector entry are skipped. The scaled distance is stored
				// in the detector first so a later randomize keeps the size.
				if (index < mDetector.eyesD.size()) {
					mDetector.eyesD.set(index, q.getEyesDistance() * scale);
					q.setEyesDistance(mDetector.eyesD.get(index));
				}
			}
		}
	}

	private void deleteSelected() {
		// Walking from the end means a removal never shifts indexes still to be visited. The
		// detector only flags the index, and randomize rebuilds that entry as invisible.
		for (int index = mView.mAnnotations.size() - 1; index >= 0; --index) {
			Annotation q = mView.mAnnotations.get(index);
			if (q.isSelected()) {
				mDetector.setRemoved(index);
				mView.removeAnnotation(index);
			}
		}
		mView.invalidate();
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks until read returns -1; the caller
	 * closes the stream.
	 */
	public byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}

		return byteBuffer.toByteArray();
	}

	/**
	 * Recycles the previous bitmap, reads the whole file, decodes its bounds, chooses a
	 * power-of-two sample size within the budget, enlarges small results, trims an odd width,
	 * rotates by mAngle, and then takes stored faces or starts detection.
	 */
	private void loadImage(float angle) {
		if (mView.mImage != null)
			mView.mImage.recycle();
		mView.mImage = null;

		mAngle += angle;
		// The progress dialog stays up until detection ends; each early return dismisses it first.
		mProgress = ProgressDialog.show(this, "", mFactory.tagLine(), false);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;

		byte[] imageBuffer = null;
		try {
			// first try to open the image through the content resolver
			InputStream is = getContentResolver().openInputStream(mImagePath);
			imageBuffer = getBytes(is);
			is.close();
		} catch (IOException e) {
			try {
				// Now that the content provider failed try to open it up
				// directly
				FileInputStream f = new FileInputStream(new File(
						mImagePath.toString()));
				imageBuffer = getBytes(f);
				f.close();
			} catch (FileNotFoundException e1) {
				mProgress.dismiss();
				toast("Wooops - You need to pick an image file");
				return;
			} catch (IOException e1) {
				mProgress.dismiss();
				toast("Wooops - You need to pick an image file");
				return;
			}
		}
		BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length,
				options);

		int maxsize;
		int w = options.outWidth;
		int h = options.outHeight;

		System.out.println("Original: " + w + "x" + h);

		if (mAngle != 0)
			mMemoryMode = 3;

		if (mMemoryMode == 1) // Test/Low Memory
			maxsize = 6000000;
		else if (mMemoryMode == 2) // LowestMemory
			maxsize = 4000000;
		else
			// Nominal
			maxsize = 8000000;

		// Finds the smallest i at which (w/2^i)*(h/2^i)*2 bytes, at 2 bytes per RGB_565 pixel,
		// falls below maxsize; if none does, i ends at 10. For 4000x3000 with 8,000,000: i=0 gives
		// 24,000,000, and i=1 gives 2000*1500*2 = 6,000,000, so scale becomes 2.
		int i = 0;
		for (i = 0; i < 10; ++i) {
			int x = w / (int) (Math.pow(2, i));
			int memSize = x * h / (int) (Math.pow(2, i)) * 2;

			if (memSize < maxsize)
				break;
		}

		int scale = (int) Math.pow(2, i);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = scale;
		opt.inDither = true;

		Bitmap image = BitmapFactory.decodeByteArray(imageBuffer, 0,
				imageBuffer.length, opt);

		if (image == null) {
			mProgress.dismiss();
			toast("Wooops - You need to pick an image file");
			return;
		}

		// Small results are doubled in both sides until they reach 1,500,000 bytes: 640x480
		// (614,400) becomes 1280x960 (2,457,600).
		if (image.getWidth() * image.getHeight() * 2 < 1500000) {
			w = image.getWidth();
			h = image.getHeight();
			while (w * h * 2 < 1500000) {
				w = w * 2;
				h = h * 2;
			}

			image = Bitmap.createScaledBitmap(image, w, h, true);
		}

		// make the width even
		if (image.getWidth() / 2 * 2 != image.getWidth()) {
			// Rescales one column narrower, so a width of 1001 becomes 1000.
			image = Bitmap.createScaledBitmap(image, image.getWidth() - 1,
					image.getHeight(), true);
		}
		// Rotation comes after sizing; a turn of 90 or 270 degrees swaps width and height.
		if (mAngle != 0.0f) {
			Matrix matrix = new Matrix();
			matrix.setRotate(mAngle);

			image = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
					image.getHeight(), matrix, true);
		}
		System.out.println("Resized: " + image.getWidth() + "x"
				+ image.getHeight());

		// Old stickers belong to the previous bitmap and its coordinates, so they are cleared.
		mView.mAnnotations.clear();
		mView.setBitmap(image);
		mView.invalidate();

		// The database key is the raw path if that file exists, otherwise FileUtils resolves the
		// URI; the result may be null.
		String filename = null;
		if (new File(mImagePath.toString()).exists())
			filename = mImagePath.toString();
		else {
			filename = FileUtils.getPath(this, mImagePath);
		}

		// Only load faces on the first 'edit', from there on we'll simple
		// reload our slightly edited version of them. The stored faces belong to the upright photo.
		mDetector = mAngle == 0 ? mDatabase.loadDetector(filename) : null;
		// A stored detector with no faces is treated as missing, so detection runs again.
		if (mDetector == null || mDetector.eyesD.size() <= 0) {
			// detect the faces in the background
			mDetectFacesTask = new DetectFacesTask().execute(image);
		} else {
			// With stored faces, stickers go on at once and the progress dialog closes here, since
			// no task will close it.
			randomize();
			mView.invalidate();
			mProgress.dismiss();
		}
	}

	/**
	 * The Detector constructor runs off the UI thread and the result is handled on the UI thread.
	 * After cancel, AsyncTask skips onPostExecute.
	 */
	private class DetectFacesTask extends AsyncTask<Bitmap, Void, Detector> {
		@Override
		protected Detector doInBackground(Bitmap... image) {
			return new Detector(image[0]);
		}

		@Override
		protected void onPostExecute(Detector result) {
			mProgress.dismiss();
			mDetector = result;

			// mDetector is set even with no face, so addSticker still has a detector to append to.
			if (mDetector.mHaveAFace == false) {
				toast("No faces were found. Is the photo upright? "
						+ "Use the menu to rotate the image or to manually add a sticker");
			} else {
				randomize();
				mView.invalidate();

				String filename = null;
				if (new File(mImagePath.toString()).exists())
					filename = mImagePath.toString();
				else {
					filename = FileUtils.getPath(SantaCamActivity.this,
							mImagePath);
				}

				// The detector and thumbnail are stored only when a face was found in the upright
				// photo and a filename resolved. Otherwise detection runs again on the next load.
				if (filename != null && mAngle == 0) {
					mDatabase.saveDetector(filename, mDetector);
					// The thumbnail is rendered with its stickers and recycled once written.
					Bitmap thumb = screenShot();
					BitmapLoader.saveThumbnail(thumb, filename);
					thumb.recycle();
				}
			}
		}
	}

	/**
	 * Rebuilds every sticker from the detector: one per entry, with a random enabled model and a
	 * random flip. Removed entries stay in the list as invisible so indexes keep matching. With
	 * annotations switched off, the list stays empty.
	 */
	private void randomize() {
		if (mDetector == null)
			return;

		Random r = new Random();
		mView.mAnnotations.clear();
		
		if (mOptions.areAnnotationsEnabled()) {
			for (int i = 0; i < mDetector.eyesD.size(); ++i) {
				int model = r.nextInt(mFactory.count());
				// Draws again until the dialog reports the model as enabled.
				while (!mOptions.isEnabled(model)) {
					model = r.nextInt(mFactory.count());
				}
				Annotation a = mFactory.create(model, r.nextBoolean());

				a.setEyesDistance(mDetector.eyesD.get(i));
				a.setPos(mDetector.eyesX.get(i), mDetector.eyesY.get(i));
				a.setVisible(!mDetector.isRemoved(i));
				mView.mAnnotations.add(a);
			}
		}
		mView.invalidate();
		// Called so the resize controls follow the rebuilt list.
		onSelectionChanged();
	}

	@SuppressLint("WrongCall")
	public Bitmap screenShot() {

		// Renders at the photo's own size, not the view's, into ARGB_8888; the caller must recycle
		// the result.
		Bitmap bitmap = Bitmap.createBitmap(mView.mImage.getWidth(),
				mView.mImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		mView.draw(canvas, false);

		return bitmap;
	}

	@SuppressLint("WrongCall")
	private String saveImageToSdCard(boolean showSavedToToast) {
		// Render the image with its stickers into a PNG on external storage

		File path = new File(FileUtility.getExternalPath("SantaCam"));

		// Holds the failure text until the write succeeds. A failed mkdirs shows up as an
		// exception from the stream, which leaves saved null.
		String fileString = "Your SantaCam image couldn't be saved :(";
		String saved = null;
		path.mkdirs();
		// The name is the current time in milliseconds, so each save gets its own file.
		File file = new File(path, (new Date().getTime()) + ".png");

		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				Bitmap bitmap = screenShot();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
				bitmap.recycle();
			} finally {
				fos.close();
			}

			fileString = FileUtility.getSavedToToast();
			saved = file.getAbsolutePath();
		} catch (Exception e) {
		}

		// The toast is shown on request, and always when the save failed. The method returns the
		// absolute path, or null on failure.
		if (showSavedToToast || saved == null)
			toast(fileString);

		return saved;
	}

	private void sendEmail() {
		// Saves without the success toast; a failed save has already shown its own toast, so this
		// just returns.
		String sPhotoFileName = saveImageToSdCard(false);
		if (sPhotoFileName == null)
			return;

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("image/png");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "A Photo For You");
		emailIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"\n\n-- Made with SantaCam on my Android phone"
								+ "\n-- Learn more at https://market.android.com/details?id=com.velvovio.santacam&feature=search_result");
		// The image is attached by file URI to the saved PNG.
		emailIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + sPhotoFileName));
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivity(Intent.createChooser(emailIntent, "Share Using ..."));
	}

	private void toast(String txt) {
		Toast toast = Toast.makeText(getBaseContext(), txt, Toast.LENGTH_LONG);
		toast.show();
	}

	void showCamerasPopup() {
		mCamerasPopup.startAnimation(mMenuInAnimation);
		mCamerasPopup.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSelectionChanged() {
		// Shows the resize controls only while something is selected, and copies each selected
		// sticker's position back into the detector so a drag survives the next randomize.
		if(!mView.hasSelection())
		{
			mResizeLayout.setVisibility(View.INVISIBLE);
		}else{
			mResizeLayout.setVisibility(View.VISIBLE);
			for (Annotation q : mView.mAnnotations) {
				if (q.isSelected()) {
					int index = mView.mAnnotations.indexOf(q);
					if (index < mDetector.eyesX.size()) {
						mDetector.eyesX.set(index, q.getX());
						mDetector.eyesY.set(index, q.getY());
					}
				}
			}
		}
	}
}
