/*
 * Builds the About screen on BaseActivity's title bar: a back button, no right button, and the app
 * name and version read from the application's media manager. onCreate inflates the layout,
 * initViews then finds the views, and the listeners are bound last. Back, new-feature and feedback
 * clicks go to listener objects built with this activity, though the new-feature entry is hidden.
 */
package com.welvaren.cctv.ui.control.config;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.ui.control.main.BaseActivity;

public class AboutActivity extends BaseActivity {
    private TextView appName;
    private TextView versionText;
    private TextView newFeatureText;
    private TextView feedbackText;

    private void initViews() {
        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setVisibility(View.INVISIBLE);
        centerTitle.setText(R.string.kAbout);

        appName = (TextView) this.findViewById(R.id.about_app_name);
        appName.setText(CustomApplication.getInstance().getMediaManager().getAppName());
        versionText = (TextView) this.findViewById(R.id.about_version_text);
        String version = CustomApplication.getInstance().getMediaManager().getVersionName();
        // The version name fills the %s, and a fixed build suffix follows it with no space
        // between.
        versionText.setText(String.format("Version %s(Build20151207)", version));
        newFeatureText = (TextView) this
                .findViewById(R.id.about_newfeature_textview);
        feedbackText = (TextView) this
                .findViewById(R.id.about_feedback_textview);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new AboutBackListener(this));

        newFeatureText.setOnClickListener(new AboutNewFeatureListener(this));
        feedbackText.setOnClickListener(new AboutFeedbackListener(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about_layout);

        initViews();
        // Hidden only after initViews, because initViews must have found the view first.
        newFeatureText.setVisibility(View.GONE);
        bindListeners();
    }

}
