package com.zalvevex.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.zalvevex.app.GSAppContext;

/**
 * Base activity for screens that keep the theme's own action bar (titles through setTitle); the
 * bar's home arrow goes back.
 */
public class GSActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so the settings context is in place before any later setup reads settings.
        GSAppContext.setSettingContext(getApplicationContext());

        // Requires a theme that provides an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
