/*
 * Runs SantaCamActivity, the editor, on real photos under Robolectric. It covers face detection
 * and the stickers placed from it, the faces stored in SantaCamImageDatabase, the camera and
 * options choices that pick sticker types, rotation, touch editing, saving and sharing, and key
 * handling. Each test copies astronaut.png into the camera folder and opens it through
 * Photos.edit, which starts the editor from MainActivity's intent. Photos.edit then idles the main
 * looper, so detection results are delivered before the asserts. Several tests read the view's
 * fields mAnnotations and mImage directly.
 */
package com.velvovio.santacam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.velvovio.camfactories.Annotation;
import com.velvovio.camfactories.emoticon.EmoticonAnnotation;
import com.velvovio.camfactories.santacam.SantaHat;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SantaCamActivityTest {
    private File mPhoto;

    @Before
    public void setUp() throws Exception {
        Photos.setUp();
        mPhoto = Photos.astronaut();
    }

    private static SantaView view(SantaCamActivity editor) {
        return editor.findViewById(R.id.SantaView);
    }

    /**
     * Returns the view's own Vector at the time of the call, which is why tests call it again
     * after each action.
     */
    private static Vector<Annotation> stickers(SantaCamActivity editor) {
        return view(editor).mAnnotations;
    }

    private static void click(SantaCamActivity editor, int id) {
        editor.findViewById(id).performClick();
    }

    /** The sticker sits on the astronaut's face, between the eyes: about (446, 211) at 1024 px. */
    private static void assertOnTheFace(Annotation sticker) {
        // A 30 px margin on each axis, so both a newly detected and a stored copy of the same face
        // pass.
        assertEquals(446, sticker.getX(), 30);
        assertEquals(211, sticker.getY(), 30);
    }

    @Test
    public void findsTheFacePutsAStickerOnItAndStoresIt() {
        SantaCamActivity editor = Photos.edit(mPhoto.getPath());
        // The editor shows the photo 1024 px wide, and sticker coordinates are in that bitmap's
        // pixels.
        assertEquals(1024, view(editor).mImage.getWidth());
        assertEquals(1, stickers(editor).size());
        assertOnTheFace(stickers(editor).get(0));

        // Detection also stores exactly one face under the plain file path. It writes a 300 px
        // wide thumbnail under SantaCam/.thumbnails with the photo's file name.
        Detector stored = new SantaCamImageDatabase(editor).loadDetector(mPhoto.getPath());
        assertEquals(1, stored.eyesD.size());
        File thumbnail = new File(Environment.getExternalStorageDirectory(), "SantaCam/.thumbnails/astronaut.png");
        assertEquals(300, BitmapFactory.decodeFile(thumbnail.getPath()).getWidth());
    }

    @Test
    public void opensFileAndContentUris() {
        SantaCamActivity editor = Photos.edit(Uri.fromFile(mPhoto).toString());
        assertOnTheFace(stickers(editor).get(0));

        Uri content = MediaProvider.register().add(mPhoto);
        // Emptying the paths table makes the content Uri go through detection again instead of
        // reusing the faces just stored.
        new SantaCamImageDatabase(editor).getWritableDatabase().execSQL("DELETE FROM paths");
        editor = Photos.edit(content.toString());
        assertOnTheFace(stickers(editor).get(0));
        // the faces are stored under the file's path, found through the media store
        assertNotNull(new SantaCamImageDatabase(editor).loadDetector(mPhoto.getPath()));
    }

    @Test
    public void takesStoredFacesFromTheDatabaseUntilThePhotoChanges() throws Exception {
        // A made-up face far from the real one: a sticker at x 100 with eyes distance 40 proves
        // the stored faces were used rather than detection.
        Detector stored = new Detector();
        stored.add(100, 120, 40);
        new SantaCamImageDatabase(Photos.app()).saveDetector(mPhoto.getPath(), stored);

        Annotation sticker = stickers(Photos.edit(mPhoto.getPath())).get(0);
        assertEquals(100, sticker.getX(), 0);
        assertEquals(40, sticker.getEyesDistance(), 0);

        // a photo changed since its faces were stored is detected again
        assertTrue(mPhoto.setLastModified(mPhoto.lastModified() - 60000));
        assertOnTheFace(stickers(Photos.edit(mPhoto.getPath())).get(0));
    }

    @Test
    public void toastsWhenThereIsNoFaceOrNoImage() throws Exception {
        // A face-free picture gives no sticker and a toast, and nothing is stored for it.
        File sky = Photos.noFace();
        SantaCamActivity editor = Photos.edit(sky.getPath());
        assertTrue(stickers(editor).isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No faces were found"));
        assertNull(new SantaCamImageDatabase(editor).loadDetector(sky.getPath()));

        // A file that does not decode and a path with no file behind it both end in the same
        // toast.
        File text = new File(Photos.cameraFolder(), "notes.txt");
        Files.write(text.toPath(), "not a photo".getBytes());
        Photos.edit(text.getPath());
        assertEquals("Wooops - You need to pick an image file", ShadowToast.getTextOfLatestToast());

        Photos.edit(new File(Photos.cameraFolder(), "missing.png").getPath());
        assertEquals("Wooops - You need to pick an image file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachCameraRerollsTheStickersFromItsSet() {
        SantaCamActivity editor = Photos.edit(mPhoto.getPath());
        int[] buttons = { R.id.ButtonSantaCam, R.id.ButtonAngelsAndDemonsCam, R.id.ButtonPirateCam,
                R.id.ButtonBunnyCam, R.id.ButtonNewYearCam, R.id.ButtonEmoticonCamera };
        String[] packages = { "santacam", "angelsanddemonscam", "piratecam", "rabbitcam",
                "newyearcam", "emoticon" };
        // Each pass opens the cameras popup and picks a camera, which closes the popup and rerolls
        // the sticker. The last segment of the sticker class's package must match, e.g.
        // com.velvovio.camfactories.santacam gives santacam.
        for (int i = 0; i < buttons.length; i++) {
            click(editor, R.id.buttonCameras);
            assertEquals(View.VISIBLE, editor.findViewById(R.id.camerasLayout).getVisibility());
            click(editor, buttons[i]);
            assertEquals(View.INVISIBLE, editor.findViewById(R.id.camerasLayout).getVisibility());
            Annotation sticker = stickers(editor).get(0);
            assertEquals(packages[i], sticker.getClass().getPackage().getName().replaceAll(".*\\.", ""));
            assertOnTheFace(sticker);
        }
        Annotation before = stickers(editor).get(0);
        // Mix it up after the emoticon camera must give a new sticker instance, still an emoticon
        // one.
        click(editor, R.id.buttonMixItUp);
        assertTrue(stickers(editor).get(0) instanceof EmoticonAnnotation);
        assertNotSame(before, stickers(editor).get(0));
    }

    private static void dismiss(AnnotationsDialog dialog) {
        dialog.dismiss();
        // Runs whatever the dismissal queued on the main looper, so the reroll is done before the
        // caller's assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionsDialogLimitsTheStickersToTheTickedTypes() {
        SantaCamActivity editor = Photos.edit(mPhoto.getPath());
        click(editor, R.id.ButtonOptions);
        AnnotationsDialog dialog = (AnnotationsDialog) ShadowDialog.getLatestDialog();
        // Six boxes, one per sticker type; all but the first are unticked. The loop relies on each
        // Options click showing this same dialog with its boxes kept.
        assertEquals(6, dialog.count());
        for (int i = 1; i < dialog.count(); i++) {
            ((CheckBox) dialog.mLinear.getChildAt(i)).setChecked(false);
        }
        // Five rolls, so a type left ticked by mistake is unlikely to be missed by chance.
        for (int roll = 0; roll < 5; roll++) {
            click(editor, R.id.ButtonOptions);
            dismiss(dialog);
            assertTrue(stickers(editor).get(0) instanceof SantaHat);
        }

        // every box unticked: no sticker at all
        click(editor, R.id.ButtonOptions);
        ((CheckBox) dialog.mLinear.getChildAt(0)).setChecked(false);
        dismiss(dialog);
        assertTrue(stickers(editor).isEmpty());
    }

    @Test
    public void rotatesLeftAndRight() throws Exception {
        // The 400x300 sky picture is shown at 1600x1200, so a left turn gives 1200x1600.
        SantaCamActivity editor = Photos.edit(Photos.noFace().getPath());
        Bitmap upright = view(editor).mImage;
        assertEquals(1600, upright.getWidth());
        int topLeft = upright.getPixel(0, 0);

        click(editor, R.id.ButtonRotateLeft);
        assertEquals(1200, view(editor).mImage.getWidth());
        assertEquals(1600, view(editor).mImage.getHeight());
        click(editor, R.id.ButtonRotateRight);
        assertEquals(1600, view(editor).mImage.getWidth());
        // Left then right restores 1600 wide, and one more right turn moves the original top-left
        // pixel to the top-right corner, (1199, 0).
        click(editor, R.id.ButtonRotateRight);
        assertEquals(1200, view(editor).mImage.getWidth());
        assertEquals(topLeft, view(editor).mImage.getPixel(1199, 0));
    }

    @Test
    public void aTurnedPhotoIsSearchedAgainAndAPhotoGoneLeavesNothingRecycledToDraw() {
        SantaCamActivity editor = Photos.edit(mPhoto.getPath());
        // the stored faces are the upright photo's: turned, the face is looked for again
        click(editor, R.id.ButtonRotateLeft);
        // The turned image gets no sticker, but the database keeps the upright face near x 446,
        // and turning back places the sticker on it again.
        assertTrue(stickers(editor).isEmpty());
        assertEquals(446, new SantaCamImageDatabase(editor).loadDetector(mPhoto.getPath()).eyesX.get(0), 30);
        click(editor, R.id.ButtonRotateRight);
        assertOnTheFace(stickers(editor).get(0));

        // With the file deleted, a turn ends in the pick-an-image toast. Drawing the view
        // afterwards must not throw.
        assertTrue(mPhoto.delete());
        click(editor, R.id.ButtonRotateLeft);
        assertEquals("Wooops - You need to pick an image file", ShadowToast.getTextOfLatestToast());
        view(editor).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aDetectionLeftRunningByARecreatedScreenIsDropped() {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are collected rather than run, so the test chooses when each detection
        // finishes relative to the lifecycle.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Opens the photo as Photos.edit does, but without idling the looper, so detection is
        // still pending.
        Photos.noProviderFor(mPhoto.getPath());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.open(Uri.parse(mPhoto.getPath()));
        ActivityController<SantaCamActivity> editor =
                Robolectric.buildActivity(SantaCamActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        // the photo is left and come back to, then the screen turns, each while its faces are sought
        editor.pause().stop();
        editor.restart().resume();
        // Runs from a copy, because running a task may queue more into the list.
        for (Runnable task : new ArrayList<>(background)) {
            task.run();
        }
        background.clear();
        // recreate builds a new activity instance, which editor.get() returns below. The old
        // instance's detections have already finished.
        editor.recreate();
        for (Runnable task : new ArrayList<>(background)) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertOnTheFace(stickers(editor.get()).get(0));
        // A detection finishing after its screen was gone must not leave a progress dialog
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    private static void touch(SantaView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta keys held.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void touchSelectsAndDragsAStickerThatResizesDeletesAndAdds() {
        SantaCamActivity editor = Photos.edit(mPhoto.getPath());
        SantaView view = view(editor);
        Annotation sticker = stickers(editor).get(0);
        RectF rect = sticker.getRectF();

        // Touching the sticker's centre selects it and shows the resize bar. A 50 px move then
        // drags its centre by 50 px, within 1 px.
        touch(view, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        assertTrue(sticker.isSelected());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.resizeLayout).getVisibility());
        touch(view, MotionEvent.ACTION_MOVE, rect.centerX() + 50, rect.centerY());
        touch(view, MotionEvent.ACTION_UP, rect.centerX() + 50, rect.centerY());
        assertEquals(rect.centerX() + 50, sticker.getRectF().centerX(), 1);

        float distance = sticker.getEyesDistance();
        // Plus scales the eyes distance by 1.1 (e.g. 40 to 44), and Minus brings it back within
        // 0.01.
        click(editor, R.id.ButtonPlus);
        assertEquals(distance * 1.1f, sticker.getEyesDistance(), 0.01);
        click(editor, R.id.ButtonMinus);
        assertEquals(distance, sticker.getEyesDistance(), 0.01);

        click(editor, R.id.ButtonDeleteSelected);
        assertTrue(stickers(editor).isEmpty());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.resizeLayout).getVisibility());

        // A new sticker is placed at the horizontal middle of the view.
        click(editor, R.id.ButtonAddSticker);
        assertEquals(1, stickers(editor).size());
        assertEquals(view.getWidth() / 2, stickers(editor).get(0).getX(), 0);

        // a tap beside every sticker clears the selection
        touch(view, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        // The deleted sticker's old centre no longer holds a sticker, so a down and up there hits
        // nothing.
        touch(view, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
        assertFalse(view.hasSelection());
    }

    @Test
    public void savesAndSharesThePhotoWithItsStickers() {
        SantaCamActivity editor = Photos.edit(mPhoto.getPath());
        // Save writes a single 1024 px PNG into the SantaCam folder. A pixel 40 px above the
        // sticker differs from the plain image, which shows the sticker is drawn into the file.
        click(editor, R.id.ButtonSaveToSD);
        assertEquals("Your SantaCam image has been saved to the sd card", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SantaCam").listFiles((d, n) -> n.endsWith(".png"));
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(1024, png.getWidth());
        Annotation sticker = stickers(editor).get(0);
        assertTrue(png.getPixel((int) sticker.getX(), (int) sticker.getY() - 40)
                != view(editor).mImage.getPixel((int) sticker.getX(), (int) sticker.getY() - 40));

        // Share wraps an ACTION_SEND in a chooser, and its EXTRA_STREAM must name a file that
        // exists.
        click(editor, R.id.ButtonShare);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).exists());
    }

    @Test
    public void hidesSaveAndShareWithoutExternalStorage() {
        // Storage is removed before the editor is built, so the editor sees it missing from the
        // start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SantaCamActivity editor = Photos.edit(mPhoto.getPath());
        assertEquals(View.GONE, editor.findViewById(R.id.ButtonSaveToSD).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ButtonShare).getVisibility());
    }

    @Test
    public void backClosesAPopupAndTheMenuKeyTogglesTheMenu() {
        SantaCamActivity editor = Photos.edit(mPhoto.getPath());
        View menu = editor.findViewById(R.id.menuLayout);
        View cameras = editor.findViewById(R.id.camerasLayout);

        // The menu key toggles the menu. Back with the cameras popup open is consumed: it closes
        // the popup and leaves the activity running.
        editor.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, menu.getVisibility());
        editor.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.INVISIBLE, menu.getVisibility());

        click(editor, R.id.buttonCameras);
        assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.INVISIBLE, cameras.getVisibility());
        assertFalse(editor.isFinishing());
    }
}
