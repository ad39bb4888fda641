package com.velvovio.santacam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SantaCamImageDatabaseTest {

    @Test
    public void dumpsEveryColumnOfEachPathRow() throws Exception {
        Photos.setUp();
        File photo = Photos.astronaut();
        SantaCamImageDatabase db = new SantaCamImageDatabase(Photos.app());
        db.saveDetector(photo.getPath(), new Detector());
        db.dumpPaths();
        String line = ShadowLog.getLogsForTag("SantaCam").get(ShadowLog.getLogsForTag("SantaCam").size() - 1).msg;
        assertTrue(line, line.startsWith("1, " + photo.getPath() + ", " + photo.length() + ", "));
    }

    @Test
    public void knowsAPathOnlyWhileTheFileIsUnchanged() throws Exception {
        Photos.setUp();
        File photo = Photos.astronaut();
        SantaCamImageDatabase db = new SantaCamImageDatabase(Photos.app());
        assertFalse(db.hasPath(photo.getPath()));
        db.saveDetector(photo.getPath(), new Detector());
        assertTrue(db.hasPath(photo.getPath()));
        photo.setLastModified(photo.lastModified() - 60000);
        assertFalse(db.hasPath(photo.getPath()));
    }
}
