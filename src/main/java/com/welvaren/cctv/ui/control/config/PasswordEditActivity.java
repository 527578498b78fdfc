/*
 * Password edit screen with three modes read from the launching intent: turning a password on,
 * changing it, or turning it off. onCreate finds and clears the four text fields, reads the mode,
 * shows only the rows that mode needs, and then binds the save and back listeners. The fields and
 * the mode are package-private, and getText returns an empty string for a missing field, so
 * same-package code can read any field without null checks.
 */
package com.welvaren.cctv.ui.control.config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;

import com.welvaren.cctv.R;
import com.welvaren.cctv.common.config.PasswordMode;
import com.welvaren.cctv.ui.control.main.BaseActivity;

public class PasswordEditActivity extends BaseActivity {
    private final String TAG = "PasswordEditActivity";
    EditText password = null;
    EditText oldPassword = null;
    EditText newPassword = null;
    EditText confirmPassword = null;

    private TableRow passwordRow = null;
    private TableRow oldPasswordRow = null;
    private TableRow newPasswordRow = null;
    private TableRow confirmPasswordRow = null;
    private View passwordUnderline = null;
    private View oldPasswordUnderline = null;
    private View newPasswordUnderline = null;
    /**
     * Starts as CREATE and is replaced by readMode when an intent is present.
     */
    PasswordMode passwordMode = PasswordMode.CREATE;

    /**
     * Returns "" for a null EditText instead of throwing; otherwise returns the current text, so a
     * field holding abc gives "abc".
     */
    final String getText(EditText text) {
        if (text == null) {
            return "";
        }
        return text.getText().toString();
    }

    private void initViews() {
        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setBackgroundResource(R.drawable.device_save_s);

        password = (EditText) findViewById(R.id.password_edittext);
        oldPassword = (EditText) findViewById(R.id.old_password_edittext);
        newPassword = (EditText) findViewById(R.id.new_password_edittext);
        confirmPassword = (EditText) findViewById(R.id.confirm_password_edittext);

        // Every field starts empty whichever rows the mode later shows, so a hidden field reads as
        // "".
        password.setText("");
        oldPassword.setText("");
        newPassword.setText("");
        confirmPassword.setText("");
        passwordRow = (TableRow) findViewById(R.id.password_tablerow);
        oldPasswordRow = (TableRow) findViewById(R.id.old_password_tablerow);
        newPasswordRow = (TableRow) findViewById(R.id.new_password_tablerow);
        confirmPasswordRow = (TableRow) findViewById(R.id.confirm_password_tablerow);
        passwordUnderline = findViewById(R.id.password_underline);
        oldPasswordUnderline = findViewById(R.id.old_pasword_underline);
        newPasswordUnderline = findViewById(R.id.new_pasword_underline);
    }

    private void readMode() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // The mode comes from the serializable extra "password_mode"; if that key is absent
            // the value is null.
            passwordMode = (PasswordMode) intent.getExtras().getSerializable("password_mode");
        }
    }

    /**
     * initViews and readMode must run first, since this reads both the rows and passwordMode.
     */
    private void updateUi()
    {
        // CREATE shows the password row and the confirm row: one entry plus its repetition.
        if (PasswordMode.CREATE == passwordMode)
        {
            centerTitle.setText(R.string.kTurnPasswordOn);
            passwordRow.setVisibility(View.VISIBLE);
            oldPasswordRow.setVisibility(View.GONE);
            newPasswordRow.setVisibility(View.GONE);
            confirmPasswordRow.setVisibility(View.VISIBLE);
            passwordUnderline.setVisibility(View.VISIBLE);
            oldPasswordUnderline.setVisibility(View.GONE);
            newPasswordUnderline.setVisibility(View.GONE);
        }
        else if (PasswordMode.MODIFY == passwordMode)
        {
            centerTitle.setText(R.string.kModifyPassword);
            passwordRow.setVisibility(View.GONE);
            oldPasswordRow.setVisibility(View.VISIBLE);
            newPasswordRow.setVisibility(View.VISIBLE);
            confirmPasswordRow.setVisibility(View.VISIBLE);
            passwordUnderline.setVisibility(View.GONE);
            oldPasswordUnderline.setVisibility(View.VISIBLE);
            newPasswordUnderline.setVisibility(View.VISIBLE);
        }
        else
        {
            centerTitle.setText(R.string.kTurnPasswordOff);
            passwordRow.setVisibility(View.VISIBLE);
            oldPasswordRow.setVisibility(View.GONE);
            newPasswordRow.setVisibility(View.GONE);
            confirmPasswordRow.setVisibility(View.GONE);
            passwordUnderline.setVisibility(View.GONE);
            oldPasswordUnderline.setVisibility(View.GONE);
            newPasswordUnderline.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        rightButton.setOnClickListener(new PasswordSaveListener(this));
        leftButton.setOnClickListener(new PasswordEditBackListener(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.password_edit_layout);

        initViews();
        readMode();
        updateUi();

        bindListeners();
    }
}
