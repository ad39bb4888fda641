/*
 * Exercises the background photo scan under Robolectric. Each test prepares the photo fixtures and
 * a registered media provider, adds photos to that provider, then runs
 * SantaCamService.onHandleIntent itself and checks three results: which paths the scan recorded in
 * SantaCamImageDatabase, which thumbnails it wrote, and which notification it posted. Other tests
 * show the scan does nothing when the background scan is off, when external storage is removed or
 * when the screen is interactive. The broadcast wiring is checked on its own: power-connected
 * starts the service, and one receiver takes the install-referrer action.
 */
package com.velvovio.santacam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SantaCamServiceTest {
    /**
     * Both are made fresh for each test in setUp: the scan queries mMedia for photos, and the test
     * reads mDb afterwards to see which paths the scan recorded.
     */
    private MediaProvider mMedia;
    private SantaCamImageDatabase mDb;

    @Before
    public void setUp() {
        Photos.setUp();
        mMedia = MediaProvider.register();
        mDb = new SantaCamImageDatabase(Photos.app());
    }

    /**
     * Calls onHandleIntent on the created service directly, so the scan runs synchronously on the
     * test thread and its effects can be asserted as soon as the call returns.
     */
    private static void scan() {
        Robolectric.buildService(SantaCamService.class).create().get()
                .onHandleIntent(new Intent(Photos.app(), SantaCamService.class));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Photos.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The scan writes a photo's thumbnail under SantaCam/.thumbnails on external storage, keyed
     * only by the file name.
     */
    private static File thumbnail(File photo) {
        return new File(Environment.getExternalStorageDirectory(), "SantaCam/.thumbnails/" + photo.getName());
    }

    @Test
    public void powerConnectedStartsTheScanAndTheReferrerIsTaken() {
        Photos.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling the main looper delivers the broadcast, so the receiver has started the service
        // before getNextStartedService is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(Photos.app()).getNextStartedService();
        assertEquals(SantaCamService.class.getName(), started.getComponent().getClassName());

        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        // Exactly one receiver must be registered for the install-referrer action; sending it
        // afterwards only shows that handling it does not throw.
        assertEquals(1, shadowOf(Photos.app()).getReceiversForIntent(referrer).size());
        Photos.app().sendBroadcast(referrer);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void preferencesSetTheEditorsMemoryModeAndTurnTheScanOff() throws Exception {
        PreferencesActivity preferences = Robolectric.setupActivity(PreferencesActivity.class);
        ListPreference memory = (ListPreference) preferences.findPreference("memoryMode");
        // Memory mode has three values stored as the strings 0, 1 and 2, so index 1 selects "1".
        assertEquals(Arrays.asList("0", "1", "2"), Arrays.asList(memory.getEntryValues()));
        memory.setValueIndex(1);
        CheckBoxPreference background = (CheckBoxPreference) preferences.findPreference("backgroundScan");
        assertTrue(background.isChecked());
        background.setChecked(false);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.open(Uri.parse("content://media/external/images/media/1"));
        // open passes the chosen memory mode as the int extra MemoryMode to the activity it
        // starts; a missing extra would read as the -1 default.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("MemoryMode", -1));

        // with the scan off the service returns at once, without its wait
        mMedia.add(Photos.astronaut());
        scan();
        assertFalse(mDb.hasPath(Photos.astronaut().getPath()));
    }

    @Test
    public void noExternalStorageMeansNoScan() throws Exception {
        mMedia.add(Photos.astronaut());
        // With storage removed, the scan must stop before it reads the provider's photos, so the
        // astronaut path never enters the database.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        scan();
        assertFalse(mDb.hasPath(Photos.astronaut().getPath()));
    }

    @Test
    public void scansNewCameraPhotosAndNotifiesOfThoseWithFaces() throws Exception {
        // the face photo is large: memory mode 2 loads it at half size
        PreferenceManager.getDefaultSharedPreferences(Photos.app()).edit().putString("memoryMode", "2").commit();
        // The astronaut photo scaled to 1900x1900 and saved as a PNG in the camera folder, many
        // times the 300-pixel thumbnail width.
        File face = new File(Photos.cameraFolder(), "large.png");
        Bitmap large = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(Photos.astronaut().getPath()), 1900, 1900, true);
        try (FileOutputStream out = new FileOutputStream(face)) {
            large.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File sky = Photos.noFace();
        File known = Photos.astronaut();
        mDb.saveDetector(known.getPath(), new Detector());
        File elsewhere = new File(Environment.getExternalStorageDirectory(), "Download/other.png");
        elsewhere.getParentFile().mkdirs();
        Files.copy(known.toPath(), elsewhere.toPath());
        File gone = new File(Photos.cameraFolder(), "gone.jpg");
        // Five cases in one scan: gone is in the provider but never written to disk, face and sky
        // are new camera photos, known already has a detector in the database, and elsewhere is a
        // copy outside the camera folder.
        for (File photo : new File[] { gone, face, sky, known, elsewhere }) {
            mMedia.add(photo);
        }
        // A non-interactive screen lets the scan run to the end; stopsWhenTheScreenIsOn covers the
        // interactive case.
        shadowOf((PowerManager) Photos.app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        scan();

        Detector faces = mDb.loadDetector(face.getPath());
        // Eye distances under 100 pixels show the large photo was analysed below full size, while
        // its thumbnail is still 300 pixels wide.
        assertTrue(Collections.max(faces.eyesD) < 100);
        assertEquals(300, BitmapFactory.decodeFile(thumbnail(face).getPath()).getWidth());
        // The face-free photo is recorded but gets no thumbnail, the already-known photo gets none
        // either, and the photo outside the camera folder is never recorded.
        assertTrue(mDb.hasPath(sky.getPath()));
        assertFalse(thumbnail(sky).exists());
        assertFalse(thumbnail(known).exists());
        assertFalse(mDb.hasPath(elsewhere.getPath()));

        Notification found = shadowOf(notifications()).getAllNotifications().get(0);
        // Only the face photo counts in the ticker text; the notification cancels itself when
        // tapped, and its tap intent opens MainActivity.
        assertEquals("Found 1 photos with faces", found.tickerText.toString());
        assertTrue((found.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(found.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void stopsWhenTheScreenIsOn() throws Exception {
        mMedia.add(Photos.astronaut());
        // With the screen interactive, the scan stops before it records any photo or posts any
        // notification.
        shadowOf((PowerManager) Photos.app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        scan();
        assertFalse(mDb.hasPath(Photos.astronaut().getPath()));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
