/*
 * Password protection settings screen. A switch image shows whether a password is stored, and the
 * modify row is enabled only when one is. loadState derives passwordEnabled from SystemConfig and
 * updateViews draws from that flag; both run on creation and again on restart. The switch, the
 * modify row and the back button hand their clicks to listener objects built with this activity.
 */
package com.welvaren.cctv.ui.control.config;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.ui.control.main.BaseActivity;

public class PasswordConfigActivity extends BaseActivity
{
    private final String TAG = "PasswordConfigActivity";
    /**
     * switchImage and passwordEnabled are package-private, so other classes in this package can
     * reach them.
     */
    ImageView switchImage;
    private LinearLayout modifyLayout;
    private TextView modifyText;
    private ImageView modifyImage;
    boolean passwordEnabled = false;

    private void initViews()
    {
        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setVisibility(View.INVISIBLE);
        centerTitle.setText(R.string.kPasswordProtection);

        switchImage = (ImageView)findViewById(R.id.password_switch_imageview);
        modifyLayout = (LinearLayout)findViewById(R.id.password_modify_layout);
        modifyText = (TextView) findViewById(R.id.password_modify_textview);
        modifyImage = (ImageView) findViewById(R.id.password_modify_imageview);
    }

    private void bindListeners()
    {
        leftButton.setOnClickListener(new PasswordConfigBackListener(this));
        switchImage.setOnClickListener(new PasswordSwitchListener(this));
        modifyLayout.setOnClickListener(new PasswordModifyListener(this));
    }

    private void loadState()
    {
        String password = SystemConfig.getInstance().getPassword();
        // Any non-empty stored password counts as on, and "" counts as off. getPassword must not
        // return null here, or length() throws.
        if (password.length() == 0)
        {
            passwordEnabled = false;
        }
        else
        {
            passwordEnabled = true;
        }
    }

    private void updateViews()
    {
        // When off, the row is disabled and also looks inert: its text turns grey and the arrow
        // becomes the disabled image.
        if (passwordEnabled)
        {
            switchImage.setImageResource(R.drawable.switch_on_btn);
            modifyLayout.setEnabled(true);
            modifyText.setTextColor(getResources().getColor(R.color.splite_text_color));
            modifyImage.setImageResource(R.drawable.list_put_away);
        }
        else
        {
            switchImage.setImageResource(R.drawable.switch_off_btn);
            modifyLayout.setEnabled(false);
            modifyText.setTextColor(Color.LTGRAY);
            modifyImage.setImageResource(R.drawable.list_put_away_dis);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_config_layout);

        initViews();
        loadState();
        updateViews();

        bindListeners();
    }

    @Override
    protected void onRestart()
    {
        // onRestart runs on return from another activity, not on first creation, so the state is
        // reread here to show any password change made meanwhile.
        super.onRestart();
        loadState();
        updateViews();
    }
}
