/*
 * Shows the terms screen: the action bar is hidden, and the string resource term is parsed as HTML
 * and placed in a single TextView.
 */
package com.elvotec.androidclient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import vn.thvl.app.R;

public class TermActivity extends MyActivity {

    protected TextView tvTerm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.term_fragment);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        tvTerm = (TextView) findViewById(R.id.tv_term);
        // Html.fromHtml turns the markup in the resource into styled spans, so tags show as
        // formatting instead of raw text.
        tvTerm.setText(Html.fromHtml(getString(R.string.term)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
