/*
 * Shows the points passed in the launching intent, and opens the lottery history as a web page. If
 * the "points" extra is missing, the formatted text shows null. Clicks on the back, menu and
 * history buttons all go through one onClick switch.
 */
package com.evtavio.mobile.ui.activities.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtavio.mobile.app.HiApplication;
import com.evtavio.mobile.ui.activities.web.WebViewActivity;
import com.evtavio.mobile.ui.comm.BaseActivityWithMenu;
import com.evtavio.ysc.baijiagw.R;

/**
 * The gift box: the member's points ("points") and the lottery history.
 */
public class LotteryActivity extends BaseActivityWithMenu {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.lottery_title);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        super.initViews();
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tvPoints)).setText(getString(R.string.lottery_points,
                getIntent().getStringExtra("points")));
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                showMenu(v);
                break;
            case R.id.btnHistory:
                // Opens the shared web screen with a title and the history URL from AppConfig.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.INTENT_PARAM_TITLE, getString(R.string.lottery_history));
                intent.putExtra(WebViewActivity.INTENT_PARAM_URL,
                        ((HiApplication) getApplication()).getAppConfig().getLotteryHistory());
                startActivity(intent);
                break;
            // Clicks on any other view are ignored.
            default:
                break;
        }
    }
}
