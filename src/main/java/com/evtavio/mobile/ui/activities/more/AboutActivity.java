/*
 * Shows the about title and the installed version name, with the shared back and tab-menu buttons.
 * initViews sets up the title bar, and then initData reads the version from the package manager.
 */
package com.evtavio.mobile.ui.activities.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtavio.mobile.ui.comm.BaseActivityWithMenu;
import com.evtavio.ysc.baijiagw.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivityWithMenu {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.about_title);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        super.initViews();
    }

    @Override
    protected void initData() {
        try {
            // Reads this package's own versionName. On NameNotFoundException the version text
            // keeps its layout value.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        super.initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.imgMore) {
            showMenu(v);
        }
    }
}
