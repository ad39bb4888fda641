/*
 * Drives MainActivity under Robolectric and checks four things: its start screen, the grid of
 * photos already saved in the database, the options menu and the gallery pick. Each test starts
 * from Photos.setUp, so storage is mounted and background tasks run at once on the calling thread.
 * Started activities are never run here. The tests read their intents from the shadow's queue with
 * getNextStartedActivity, which hands each one out once, in start order.
 */
package com.velvovio.santacam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Mounted storage makes the camera-folder files reachable, and the inline executor
        // finishes background loading before any assert runs.
        Photos.setUp();
    }

    @Test
    public void startsWithItsButtonsAndGridAndShowsHelpOnlyOnTheFirstStart() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.findViewById(R.id.RealTimeButton) instanceof Button);
        assertTrue(activity.findViewById(R.id.GalleryButton) instanceof Button);
        assertNotNull(activity.findViewById(R.id.ad));
        GridView grid = activity.findViewById(R.id.gridView1);
        // No photo has been saved to the database yet, so the grid adapter has nothing to show.
        assertEquals(0, grid.getAdapter().getCount());

        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.HavingProblemsText), shadowOf(help).getMessage());
        // A second start must not show the help again, so the count of shown dialogs stays at the
        // first start's single one.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void gridShowsEditedPhotosNewestFirstAndATapReopensOne() throws Exception {
        File older = Photos.astronaut();
        File newer = new File(Photos.cameraFolder(), "newer.png");
        File gone = new File(Photos.cameraFolder(), "gone.png");
        Files.copy(older.toPath(), newer.toPath());
        Files.copy(older.toPath(), gone.toPath());
        // Set before saveDetector so the stored record matches this time; changing it after saving
        // would make the database treat the photo as changed. The copies keep their newer times,
        // so older sorts last.
        older.setLastModified(1000000000000L);
        SantaCamImageDatabase db = new SantaCamImageDatabase(Photos.app());
        for (File photo : new File[] { older, newer, gone }) {
            db.saveDetector(photo.getPath(), new Detector());
        }
        // Its database row stays, but the grid count of 2 below shows that a saved photo whose
        // file is gone is left out.
        gone.delete();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = activity.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh cell, which must already carry the
        // thumbnail drawable.
        ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
        assertNotNull(cell.getDrawable());

        // Only the position picks the photo: 0 is the newest, so the path extra is newer's, and
        // position 1 gives older's path.
        grid.performItemClick(cell, 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SantaCamActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(newer.getPath(), edit.getStringExtra("path"));
        grid.performItemClick(cell, 1, 0);
        assertEquals(older.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void optionsMenuOpensPreferencesMailHelpAndFacebook() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_preferences);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.menu_emaildeveloper);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // Clears the dialogs from the first start's help, so getLatestAlertDialog returns the one
        // the help item opens.
        ShadowDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        shadowOf(activity).clickMenuItem(R.id.menu_facebook);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme prefix is checked, which accepts both http and https pages.
        assertTrue(page.getData().toString().startsWith("http"));
    }

    @Test
    public void galleryPickOpensTheEditorWithTheMemoryModeAndNothingOnCancel() {
        // The preference holds the string "2", as the memory-mode list stores it; the edit intent
        // below must carry it parsed to the int 2.
        PreferenceManager.getDefaultSharedPreferences(Photos.app()).edit().putString("memoryMode", "2").commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.GalleryButton).performClick();
        // The gallery button starts a chooser, and the actual pick request is wrapped in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled result and an OK result with no data must both start nothing, so the queue
        // is still empty after both.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The picked content Uri is passed on unchanged as the path extra. The -1 defaults make a
        // missing memory-mode or camera extra fail the asserts.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SantaCamActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(picked.toString(), edit.getStringExtra("path"));
        assertEquals(2, edit.getIntExtra("MemoryMode", -1));
        assertEquals(0, edit.getIntExtra("Camera", -1));
    }
}
