package com.velvovio.santacam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsButtonsAndGrid() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.findViewById(R.id.RealTimeButton) instanceof Button);
        assertTrue(activity.findViewById(R.id.GalleryButton) instanceof Button);
        GridView grid = activity.findViewById(R.id.gridView1);
        assertEquals(0, grid.getAdapter().getCount());
    }
}
