/*
 * Runs the app's start-up chain behind a splash screen. onCreate binds the views and calls
 * initData, which fills the footer text and requests the configuration. A status of 2 shows an
 * update dialog and stops the chain there. Any other status stores the configuration and the ads
 * list in the "elvotec" preferences, then requests the menu. A matching menu leads to
 * getMenuSuccess, which opens MainActivity after a pause. Every error handler offers a retry that
 * calls initData again, so a retry always starts over from the configuration request.
 */
package com.elvotec.androidclient;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SPUtils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.elvotec.androidclient.api.Constants;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.model.ConfigureResponse;
import com.elvotec.androidclient.model.menu.MenuLeft;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import vn.thvl.app.R;

public class SplashActivity extends AppCompatActivity {

    protected TextView tvVersion;
    protected ProgressBar progressBar2;
    protected TextView tvDes;
    protected RelativeLayout activitySplash;
    /**
     * Analytics tracker taken from the application object; it is used only to send the one screen
     * view in onCreate.
     */
    private Tracker mTracker;

    public SplashActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_splash);
        // Crash reporting is started before the views are bound and before the network chain
        // begins.
        Fabric.with(this, new Crashlytics());
        // initView must run before initData: initData writes tvVersion, and the callbacks it
        // starts use progressBar2 and activitySplash.
        this.initView();
        this.initData();
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Android - Splash");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated from this
        // context, including the layout set in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void getConfigure() {
        // The request is enqueued, so the method returns at once and the result arrives later in
        // one of the two callbacks below.
        Call<ConfigureResponse> configureResponseCall = ServiceUtils.getCmService(this).getConfigureResponseCall();
        configureResponseCall.enqueue(new Callback<ConfigureResponse>() {
            @Override
            public void onResponse(Call<ConfigureResponse> call, Response<ConfigureResponse> response) {
                if (response != null && response.isSuccessful()) {
                    final ConfigureResponse configureResponse = response.body();
                    if (configureResponse != null) {
                        // With status 2 nothing is stored and the menu is never requested.
                        if (configureResponse.getApp_status() == 2) {
                            new AlertDialog.Builder(SplashActivity.this)
                                .setTitle(getString(R.string.str_update))
                                .setMessage(getString(R.string.str_des_update))
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // open the update link
                                        Utilites.openWebPage(configureResponse.getUpdate_link(), SplashActivity.this);
                                        // Both buttons finish the activity, so after the update
                                        // dialog the app never reaches MainActivity, whichever
                                        // button is pressed.
                                        finish();
                                    }
                                }).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                }).show();
                        } else {
                            // The configuration is saved as JSON under "configure" in the "elvotec"
                            // preferences before the menu is requested, so it is written before
                            // MainActivity can open.
                            new SPUtils("elvotec").putString("configure", new Gson().toJson(response.body()));
                            // The ads list is stored again as a separate JSON string under its own
                            // key, apart from the full configuration stored on the line above.
                            new SPUtils("elvotec").putString("list_ads", new Gson().toJson(response.body().getList_ads()));
                            getMenu();
                        }
                    } else {
                        // A successful response with an empty body is handled like an HTTP error:
                        // a message with a retry that resets the progress bar to 0 and restarts
                        // the chain.
                        UtilsMessage.showApiMessage(activitySplash, response, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                progressBar2.setProgress(0);
                                initData();
                            }
                        }, true);
                    }
                } else {
                    UtilsMessage.showApiMessage(activitySplash, response, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            progressBar2.setProgress(0);
                            initData();
                        }
                    },true);
                }
            }

            @Override
            public void onFailure(Call<ConfigureResponse> call, Throwable e) {
                // The progress bar is hidden before the message appears; the retry calls initData
                // without resetting or showing it again.
                progressBar2.setVisibility(View.INVISIBLE);
                UtilsMessage.showUnknowMessage(activitySplash, SplashActivity.this, e, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }
        });
    }

    /**
     * Entry point of the chain and the target of every retry, so the footer text is set again on
     * each attempt.
     */
    private void initData() {
        tvVersion.setText("Bản quyền thuộc về Example Media");
        getConfigure();
    }

    /**
     * Only menus whose slug is "android-menu" or "mobile" are used. The id of the first match is
     * stored under "menuid" and starts getMenuSuccess. With no match, nothing is stored and the screen
     * stays as it is.
     */
    private void getMenu() {
        Call<List<MenuLeft>> menuCall = ServiceUtils.getCmService(this).getMenu();
        menuCall.enqueue(new Callback<List<MenuLeft>>() {
            @Override
            public void onResponse(Call<List<MenuLeft>> call, Response<List<MenuLeft>> response) {
                if (response.isSuccessful()) {
                    // A null or empty menu list shows a generic message with a retry instead of
                    // the API message.
                    if (response.body() != null && response.body().size() > 0) {
                        SPUtils spUtils = new SPUtils("elvotec");
                        for (int i = 0; i < response.body().size(); i++) {
                            // For example, with slugs "web", "mobile" and "android-menu" in that
                            // order, the id of "mobile" at index 1 is stored and the loop stops
                            // there.
                            if (response.body().get(i).getSlug().equals("android-menu") || response.body().get(i).getSlug().equals("mobile")) {
                                spUtils.putString(Constants.MENU_ID, response.body().get(i).getId());
                                // The break keeps getMenuSuccess from being called more than once,
                                // even if several menus match.
                                getMenuSuccess();
                                break;
                            }
                        }
                    } else {
                        UtilsMessage.showMessage(activitySplash, getResources().getString(R.string.str_unknow_message), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                progressBar2.setProgress(0);
                                initData();
                            }
                        });
                    }

                } else {
                    UtilsMessage.showApiMessage(activitySplash, response, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            progressBar2.setProgress(0);
                            initData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<MenuLeft>> call, Throwable e) {
                progressBar2.setVisibility(View.GONE);
                UtilsMessage.showUnknowMessage(activitySplash, SplashActivity.this, e, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }
        });
    }

    /**
     * Keeps the splash visible for 2000 ms after the menu id is stored; the Handler is created on
     * the main thread, so the Runnable runs there too.
     */
    private void getMenuSuccess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar2.setVisibility(View.INVISIBLE);
                // finish() removes the splash screen from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }, 2000);
    }

    /**
     * Binds the widgets from activity_splash; activitySplash is the view that the error messages
     * are attached to.
     */
    private void initView() {
        tvVersion = (TextView) findViewById(R.id.tv_version);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        tvDes = (TextView) findViewById(R.id.tv_des);
        activitySplash = (RelativeLayout) findViewById(R.id.activity_splash);
    }

}
