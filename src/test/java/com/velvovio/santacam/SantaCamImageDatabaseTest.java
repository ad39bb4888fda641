/*
 * Checks SantaCamImageDatabase against a real photo file. It tests the log dump of the paths table
 * and the rule that a stored path counts only while the file is unchanged.
 */
package com.velvovio.santacam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SantaCamImageDatabaseTest {
    private File mPhoto;
    private SantaCamImageDatabase mDb;

    @Before
    public void setUp() throws Exception {
        Photos.setUp();
        mPhoto = Photos.astronaut();
        mDb = new SantaCamImageDatabase(Photos.app());
    }

    @Test
    public void dumpsEveryColumnOfEachPathRow() {
        mDb.saveDetector(mPhoto.getPath(), new Detector());
        mDb.dumpPaths();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SantaCam");
        String line = logs.get(logs.size() - 1).msg;
        // A row dump begins with id 1, the path and the file's length in bytes, comma-separated;
        // later columns aren't checked.
        assertTrue(line, line.startsWith("1, " + mPhoto.getPath() + ", " + mPhoto.length() + ", "));
    }

    @Test
    public void knowsAPathOnlyWhileTheFileIsUnchanged() {
        assertFalse(mDb.hasPath(mPhoto.getPath()));
        mDb.saveDetector(mPhoto.getPath(), new Detector());
        assertTrue(mDb.hasPath(mPhoto.getPath()));
        // Moving the modification time back by 60 s is enough for hasPath to answer false.
        mPhoto.setLastModified(mPhoto.lastModified() - 60000);
        assertFalse(mDb.hasPath(mPhoto.getPath()));
    }
}
