package com.elvotec.androidclient;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's secondary screens. Subclasses set mActivity to themselves.
 */
public class MyActivity extends AppCompatActivity {
    protected Activity mActivity;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow goes back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
