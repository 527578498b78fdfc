/*
 * Shows a small chooser that lets the user start voice talk through the recorder or through the
 * camera, and returns the choice to its caller as an activity result. onCreate looks up the views,
 * sizes the panel for the current full-screen setting, and attaches one VoiceTalkClickListener to
 * all five clickable views. That listener either sets the result and finishes, or calls dismiss.
 * While the activity is started, a mask layout held statically by MenuController is shown behind
 * it; dismiss hides the mask again. finish picks the exit animation using the same full-screen
 * setting.
 */
package com.welvaren.cctv.ui.control.liveview.voicetalk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.ui.control.main.MenuController;

public class VoiceTalkActivity extends Activity {
    RelativeLayout topLayout;
    View rightLayout;

    RelativeLayout nvrLayout;
    RelativeLayout ipcLayout;
    private ImageView nvrTag;
    private ImageView ipcTag;

    Button cancelButton;

    private View mainLayout = null;
    private RelativeLayout voiceTalkLayout = null;

    private void initViews() {
        mainLayout = findViewById(R.id.main_layout);
        rightLayout = findViewById(R.id.right_layout);

        voiceTalkLayout = (RelativeLayout)findViewById(R.id.voicetalk_layout);
        topLayout = (RelativeLayout)findViewById(R.id.top_layout);

        nvrLayout = (RelativeLayout)findViewById(R.id.voicetalk_nvr_layout);
        ipcLayout = (RelativeLayout)findViewById(R.id.voicetalk_ipc_layout);

        nvrTag = (ImageView)findViewById(R.id.voicetalk_nvr_tag);
        ipcTag = (ImageView)findViewById(R.id.voicetalk_ipc_tag);

        cancelButton = (Button)findViewById(R.id.voicetalk_cancel_btn);

        // Passing -1 clears both tags, so neither option appears chosen when the panel opens.
        updateTagSelection(-1);
    }

    /**
     * A value of 0 marks the recorder tag and 1 marks the camera tag. Any other value clears both.
     */
    final void updateTagSelection(int voiceTalkType) {
        if(voiceTalkType == 1) {
            nvrTag.setSelected(false);
            ipcTag.setSelected(true);
        } else if(voiceTalkType == 0) {
            nvrTag.setSelected(true);
            ipcTag.setSelected(false);
        } else {
            nvrTag.setSelected(false);
            ipcTag.setSelected(false);
        }
    }

    private void bindClickListeners() {
        // A single listener serves all five views; it tells them apart by comparing references to
        // these fields.
        VoiceTalkClickListener listener = new VoiceTalkClickListener(this);
        nvrLayout.setOnClickListener(listener);
        ipcLayout.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        topLayout.setOnClickListener(listener);
        rightLayout.setOnClickListener(listener);
    }

    private void updateLayout() {

        ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
        ViewGroup.LayoutParams voiceTalkParams = voiceTalkLayout.getLayoutParams();

        if (CustomApplication.getInstance().getSettingsManager().isFullScreen()) {
            //全屏模式
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // In full screen the panel's width is taken from the display height, and the voice
            // talk area's height follows it. For example, a 1920 by 1080 display gives a panel
            // 1080 px wide and a talk area 1080 px high.
            mainLayoutParams.width = this.getResources().getDisplayMetrics().heightPixels;
            mainLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            voiceTalkParams.height = mainLayoutParams.width;
        } else {
            //普通模式
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mainLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            // Normal mode uses the fixed height from the voicetalk_layout_height dimension
            // resource instead.
            voiceTalkParams.height = (int)getResources().getDimension(R.dimen.voicetalk_layout_height);
        }

        mainLayout.setLayoutParams(mainLayoutParams);

    }

    final void dismiss() {
        // The shared mask is hidden before finishing so the live view is not left covered.
        // RESULT_CANCELED tells the caller that no option was picked.
        MenuController.maskLayout.setVisibility(View.GONE);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void finish() {
        // The exit animation follows the same full-screen setting that updateLayout used for
        // sizing.
        if (CustomApplication.getInstance().getSettingsManager().isFullScreen()) {
            //全屏
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss);
        }
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sizes are recomputed here because the full-screen width is read from the current display
        // metrics, which change on rotation.
        updateLayout();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voicetalk_nvr_ipc_type_layout);
        // initViews must run first, because updateLayout and bindClickListeners both read the
        // fields it fills.
        initViews();
        updateLayout();
        bindClickListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing always goes through dismiss, which hides the mask and finishes the activity.
        dismiss();
    }


    @Override
    protected void onStart() {
        // The mask is coloured and shown as the activity starts, covering the screen behind the
        // chooser until dismiss hides it.
        MenuController.maskLayout.setBackgroundColor(getResources().getColor(R.color.mask_bg));
        MenuController.maskLayout.setVisibility(View.VISIBLE);
        super.onStart();
    }
}
