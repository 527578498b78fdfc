/*
 * Checks that CustomQualityActivity, opened for one stored channel, offers a resolution for each
 * Resolution value and returns the one picked. The device is stored first so that its id and first
 * channel can go into the intent. The test then selects a resolution, confirms it in the dialog
 * and compares the QualitySettings in the result intent.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.FrameLayout;

import com.mobile.streamconfig.Resolution;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.ui.control.main.MenuController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomQualityActivityTest {
    @Test
    public void pickedResolutionIsReturned() {
        // MenuController.maskLayout is static, and it is given a view before the activity is
        // built.
        MenuController.maskLayout = new FrameLayout(RuntimeEnvironment.getApplication());
        Camera camera = new Camera();
        camera.setName("recorder");
        camera.setChannels(1, 1, 0, 0);
        ArrayList list = new ArrayList();
        list.add(camera);
        // The copy returned by addDevices carries the id and channels that the intent needs.
        Camera stored = (Camera) DeviceRepository.getInstance().addDevices(list).get(0);
        ChannelEntity channel = (ChannelEntity) stored.getChannels().get(0);
        Resolution[] all = Resolution.values();
        Intent intent = new Intent().putExtra("device_db_id", stored.getId())
                .putExtra("channel_id", channel.getChannelId()).putExtra("channel_type", channel.getChannelType());
        CustomQualityActivity activity = Robolectric.buildActivity(CustomQualityActivity.class, intent).setup().get();
        // There are four groups, and group 1 has one child per Resolution value, so child 1 of
        // group 1 corresponds to all[1].
        assertEquals(4, activity.adapter.getGroupCount());
        assertEquals(all.length, activity.adapter.getChildrenCount(1));
        activity.selectItem(1, 1);
        activity.dialog.show();
        activity.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the confirm's posted work finish before the result intent is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        QualitySettings settings = (QualitySettings) shadowOf(activity).getResultIntent().getSerializableExtra("show_channel_compress");
        assertEquals(all[1].getIndex(), settings.getResolutionIndex());
        assertTrue(activity.isFinishing());
    }
}
