package com.welvaren.cctv.ui.control.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.cctv.ui.control.loading.country.model.CountryCache;
import com.welvaren.cctv.ui.control.main.RootActivity;

/**
 * The launcher, also the target of alarm notifications: prepares the country list the first
 * screens read, then opens the main screen with this intent's extras and finishes.
 */
public class LoadingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountryCache.getInstance().load(this);
        Intent intent = new Intent(this, RootActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
