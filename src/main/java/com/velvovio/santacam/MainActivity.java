/*
 * Home screen that lets the user take a picture with the realtime camera activity or pick one from
 * the gallery, and shows earlier results in a thumbnail grid. Every chosen image, whether from a
 * picker result in onActivityResult or from a grid tap, ends in open, which passes the URI, the
 * memory-mode preference and the camera index to SantaCamActivity. It also sets up analytics page
 * views, a banner ad, an interstitial shown at most once per activity instance, a help dialog
 * shown on first launch and an options menu.
 */
package com.velvovio.santacam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.presage.Presage;
import io.presage.utils.IADHanlder;

import java.util.Vector;

public class MainActivity extends Activity {

    private static final boolean IsPaidVersion = false;
    private static final String TAG = "SantaCam-MainActivity";
    /**
     * One request code serves both the camera and gallery launches, so onActivityResult handles
     * their results the same way.
     */
    private static final int SELECT_PICTURE = 0;

    /**
     * Only the key's presence is checked, so changing this string makes the help dialog show once
     * more on each device.
     */
    public static final String HelpShownKey = "HelpShown 1.7";
    public static final String UiPreferences = "UiPreferencesFile";

    GridAdapter mAdapter = null;
    /**
     * Camera index passed on to SantaCamActivity; the gallery button resets it to 0, and it
     * survives recreation under the "Camera" bundle key.
     */
    public int mCamera = 0;
    private static final int DIALOG_REPORTPROBLEMS_ID = 1;

    private GoogleAnalyticsTracker mTracker;
    AdView mAd = null;
    private InterstitialAd interstitial = null;
    /**
     * Set as soon as either ad network shows an ad, so later onResume calls don't show the AdMob
     * interstitial again.
     */
    private boolean mHaveShowInterstitial = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an action bar the title is dropped and the window goes fullscreen;
        // requestWindowFeature must run before setContentView.
        if (!hasActionBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.main);

        mTracker = GoogleAnalyticsTracker.getInstance();
        mTracker.start("UA-00000000-0", this);

        mTracker.trackPageView("/");
        findViewById(R.id.RealTimeButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTracker.trackPageView("/TakePicture");
                Intent intent = new Intent(MainActivity.this,
                        com.velvovio.santacam.realtime.TakePictureActivity.class);

                // The camera result comes back through getData just like a gallery pick; mCamera
                // is left as it is here, unlike in the gallery path.
                startActivityForResult(intent, SELECT_PICTURE);
            }
        });

        findViewById(R.id.GalleryButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTracker.trackPageView("/LoadPicture");
                // Gallery picks reset the camera index to 0 before the picker opens.
                mCamera = 0;
                Intent intent = new Intent();

                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

            }
        });

        // An index saved by an earlier instance replaces the default 0.
        if (savedInstanceState != null && savedInstanceState.containsKey("Camera")) {
            mCamera = savedInstanceState.getInt("Camera");
        }

        showReportProblemsOnce();

        mAd = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAd.loadAd(adRequest);

        // The null checks let layouts without a header or Facebook button still load; the header
        // is hidden when the action bar already shows a title.
        if (hasActionBar() && findViewById(R.id.santaCamHeader) != null) {
            findViewById(R.id.santaCamHeader).setVisibility(View.GONE);
        }

        if (findViewById(R.id.imageButtonFacebook) != null) {
            findViewById(R.id.imageButtonFacebook).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    final String url = "http://social.example/pages/example-studio";
                    final Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    mTracker.trackPageView("/facebook");
                    startActivity(i);
                }
            });
        }

        final GridView grid = (GridView) this.findViewById(R.id.gridView1);
        mAdapter = new GridAdapter(this);
        grid.setAdapter(mAdapter);

        grid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                final GridAdapter a = (GridAdapter) grid.getAdapter();
                // Opens the full-size path of the tapped entry; the thumbnail path is only used to
                // draw the grid cell.
                open(Uri.parse(a.mList.get(position).full));
            }
        });

        interstitial = new InterstitialAd(this);
        // Loaded up front so onResume can show it at once when Presage has no ad.
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        final AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitial.loadAd(interstitialAdRequest);

        // Started during onCreate; onResume, which runs after it, then asks this instance for an
        // ad.
        Presage.getInstance().setContext(getBaseContext());
        Presage.getInstance().start();
    }

    @SuppressLint("NewApi")
    private boolean hasActionBar() {
        // Action bars exist only above API 10, and even then getActionBar can return null.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && getActionBar() != null;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_REPORTPROBLEMS_ID:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.HavingProblemsText))
                        .setCancelable(false)
                        .setPositiveButton("Thank You", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // setCancelable(false) blocks the back button, so this button is
                                // the only way to close the dialog.
                                dialog.cancel();
                            }

                        });
                dialog = builder.create();
                break;

            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Items not handled here return false so the framework keeps dispatching them;
        // menu_facebook opens the page without setting handled, so it also returns false.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_preferences: {
                Intent intent = new Intent(this, PreferencesActivity.class);
                startActivity(intent);
                handled = true;
                break;
            }
            case R.id.menu_emaildeveloper: {
                Intent mailto = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@developer.example"));
                mailto.putExtra(Intent.EXTRA_SUBJECT, "Feedback On SantaCam");
                startActivity(mailto);
                handled = true;
                break;
            }
            case R.id.menu_help:
                showDialog(DIALOG_REPORTPROBLEMS_ID);
                handled = true;
                break;
            case R.id.menu_facebook: {
                final String url = "http://social.example/pages/example-studio";
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            }
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        // Saves the camera index so onCreate can restore it after rotation or process death.
        b.putInt("Camera", mCamera);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads the thumbnail list each time the activity becomes visible, so entries added
        // while another activity was in front show up on return.
        mAdapter.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks Presage for an interstitial on every resume; when none is found, the AdMob
        // interstitial is shown instead, but only if it has finished loading and no ad has been
        // shown by this instance yet.
        Presage.getInstance().adToServe("interstitial", new IADHanlder() {
            @Override
            public void onAdNotFound() {
                // nothing to show or error
                Log.i("PRESAGE", "ad not found - showing admob instead");

                if (interstitial.isLoaded() && (!mHaveShowInterstitial)) {
                    mTracker.trackPageView("/ads/admob");
                    mHaveShowInterstitial = true;
                    interstitial.show();
                }

            }

            @Override
            public void onAdFound() {
                Log.i("PRESAGE", "ad found");
                // Counts the Presage ad as this instance's one ad so AdMob won't follow it on a
                // later resume.
                mHaveShowInterstitial = true;
                mTracker.trackPageView("/ads/ogury_ad");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Sends the queued analytics page views as the activity leaves the foreground.
        mTracker.dispatch();
    }

    public void open(Uri selectedImageUri) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The preference is stored as a string with default "0", so it is parsed before going out
        // as the MemoryMode int extra.
        int memory = Integer.parseInt(sp.getString("memoryMode", "0"));
        Log.d("SantaCam", "Loading: " + selectedImageUri + "\nMemoryMode: " + memory);

        Intent intent = new Intent(this, com.velvovio.santacam.SantaCamActivity.class);
        // The receiving activity gets the URI as a string under "path", along with the memory mode
        // and camera index.
        intent.putExtra("path", selectedImageUri.toString());
        intent.putExtra("MemoryMode", memory);
        intent.putExtra("Camera", mCamera);
        startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and a null data intent are all ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    try {
                        // Exceptions from open, e.g. a non-numeric memory mode string, are logged
                        // instead of crashing the activity.
                        open(selectedImageUri);
                    } catch (Exception e) {
                        Log.e(TAG, "File select error", e);
                    }

                }
            }

        }
    }

    /**
     * True unless the com.velvovio.santacamdonate package is installed.
     */
    public static boolean isLocked(Context c) {
        // Only whether the lookup succeeds matters; the returned application info is discarded.
        final PackageManager pm = c.getPackageManager();
        try {
            pm.getApplicationInfo("com.velvovio.santacamdonate", 0);
        } catch (final NameNotFoundException ex) {
            return true;
        }
        return false;
    }

    /**
     * Adapter over the thumbnail/full path pairs from SantaCamImageDatabase; getItem returns null
     * and getItemId returns 0, so the click handler reads mList by position instead.
     */
    public class GridAdapter extends BaseAdapter {
        Context mContext;
        Vector<SantaCamImageDatabase.PathPair> mList;

        public GridAdapter(Context c) {
            mContext = c;
            // Loading here means mList is set before the grid first calls getCount.
            refresh();
        }

        public void refresh() {
            // A new database helper is made on each refresh, using the application context rather
            // than the adapter's context.
            SantaCamImageDatabase db = new SantaCamImageDatabase(getApplicationContext());
            mList = db.thumbnails();

            notifyDataSetChanged();
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SantaCamImageDatabase.PathPair pair = mList.get(position);

            ImageView imageView;
            float density = getResources().getDisplayMetrics().density;
            // Converts 175 dp to pixels with rounding, e.g. 350 px at density 2.0.
            int sz = (int) (175 * density + 0.5f);
            if (convertView == null) { // if it's not recycled, initialize some
                // attributes
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new GridView.LayoutParams(sz, sz));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
                // A recycled view only needs its old image cleared; its size, scale type and
                // padding were set when it was first created.
                imageView.setImageBitmap(null);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the dimensions, so the sample size is known before any
            // pixels are decoded.
            BitmapFactory.decodeFile(pair.thumbnail, options);
            options.inSampleSize = calculateInSampleSize(options, sz, sz);
            options.inJustDecodeBounds = false;
            // Lets the system reclaim the decoded pixels when memory runs low.
            options.inPurgeable = true;
            imageView.setImageBitmap(BitmapFactory.decodeFile(pair.thumbnail,
                    options));

            return imageView;
        }

        class ImageViewUriPair {
            ImageView view = null;
            String path = "";

            ImageViewUriPair(ImageView v, String p) {
                this.view = v;
                this.path = p;
            }
        }

        public int calculateInSampleSize(
                BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            // Divides the shorter side by its target and rounds, e.g. 900x600 with a 350 square
            // target gives round(600/350) = 2; images within the target on both sides keep 1.
            if (height > reqHeight || width > reqWidth) {

                if (width > height) {
                    inSampleSize = Math.round((float) height / (float) reqHeight);
                } else {
                    inSampleSize = Math.round((float) width / (float) reqWidth);
                }
            }
            return inSampleSize;
        }
    }

    private void showReportProblemsOnce() {
        SharedPreferences settings = this.getSharedPreferences(UiPreferences, MODE_PRIVATE);
        // The key's presence, not its value, is checked, so the dialog appears on first launch
        // only; commit writes the flag synchronously.
        if (!settings.contains(HelpShownKey)) {
            showDialog(DIALOG_REPORTPROBLEMS_ID);

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(HelpShownKey, true);
            editor.commit();
        }
    }

}
