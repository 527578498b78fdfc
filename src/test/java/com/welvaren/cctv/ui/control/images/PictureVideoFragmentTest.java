/*
 * Checks that the pictures-and-videos page merges files from the picture and record directories
 * into one list, newest first by modification time. Empty files are written with set times, the
 * page is opened through RootActivity's menu, and the adapter's item strings, which begin with the
 * type and file name, are checked in order.
 */
package com.welvaren.cctv.ui.control.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.ui.control.main.BaseFragment;
import com.welvaren.cctv.ui.control.main.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PictureVideoFragmentTest {
    private static File write(File dir, String name, long time) throws Exception {
        // Writes an empty file and then sets its last-modified time, which is what the page orders
        // by.
        File f = new File(dir, name);
        new FileOutputStream(f).close();
        f.setLastModified(time);
        return f;
    }

    @Test
    public void listsCapturesAndRecordsNewestFirst() throws Exception {
        write(SurfaceManager.getPictureDir(), "a.jpg", 1000000L);
        // Times of 1,000,000, 3,000,000 and 2,000,000 ms give the order b.mp4, c.jpg, a.jpg, which
        // mixes the two directories rather than listing one after the other.
        write(SurfaceManager.getRecordDir(), "b.mp4", 3000000L);
        write(SurfaceManager.getPictureDir(), "c.jpg", 2000000L);
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        activity.getMenuController().switchTo(BaseFragment.PICTURE_VIDEO_MODE);
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.picture_video_list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("VIDEO  b.mp4"));
        assertTrue(((String) list.getAdapter().getItem(1)).startsWith("PICTURE  c.jpg"));
        assertTrue(((String) list.getAdapter().getItem(2)).startsWith("PICTURE  a.jpg"));
    }
}
