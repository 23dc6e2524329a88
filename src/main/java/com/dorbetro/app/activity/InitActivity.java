package com.dorbetro.app.activity;

import android.os.Bundle;

import com.dorbetro.app.MainActivity;
import com.dorbetro.app.R;
import com.dorbetro.app.utils.UserManager;

/**
 * @Describe : 闪屏 (launcher; AppRestarter starts it again): starts the user's MQTT pushes when
 * signed in, then opens the main screen
 */
public class InitActivity extends HNSkinBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_init;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setSwipeBackEnabled(false);
        if (UserManager.getInstance().isLoggedIn()) {
            UserManager.startUserMqttService(this);
        }
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.start(InitActivity.this);
                finish();
            }
        }, 1000L);
    }
}
