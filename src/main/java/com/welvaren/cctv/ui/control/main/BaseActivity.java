/*
 * Gives activities a shared frame: a title bar with a centre title and left and right buttons sits
 * above a content area. setContentView is redirected so that a subclass's layout goes into that
 * area instead of replacing the frame. Each instance registers with ActivityTracker on create and
 * unregisters on destroy. All except channel activities are locked to portrait.
 */
package com.welvaren.cctv.ui.control.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.ActivityTracker;
import com.welvaren.cctv.ui.control.channel.BaseChannelActivity;

public class BaseActivity extends Activity {

	protected ViewGroup titleBar;
	protected FrameLayout contentLayout;
	protected TextView centerTitle;
	public Button rightButton;
	public Button leftButton;
	public RelativeLayout rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly, because this class's own setContentView needs
		// contentLayout, which is still null at this point.
		super.setContentView(R.layout.base_activity);

		if (!(this instanceof BaseChannelActivity)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		rootView = (RelativeLayout) findViewById(R.id.rootview);
		titleBar = (ViewGroup) findViewById(R.id.base_titlebar);
		contentLayout = (FrameLayout) findViewById(R.id.base_content);
		centerTitle = (TextView) findViewById(R.id.base_center_title);
		leftButton = (Button) findViewById(R.id.base_left_button);
		rightButton = (Button) findViewById(R.id.base_right_button);

		ActivityTracker.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTracker.getInstance().removeActivity(this);
	}

	@Override
	public void setContentView(int layoutResId) {
		// Clearing first keeps only the latest layout in the content area.
		contentLayout.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResId, contentLayout, true);
	}

	@Override
	public void setContentView(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}
}
