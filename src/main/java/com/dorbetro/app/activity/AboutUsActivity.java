/*
 * Shows the about screen from its own layout rather than a hosted fragment. start opens it from a
 * BaseView, and once the base class has found the content views, initView titles the toolbar and
 * fills in the version line.
 */
package com.dorbetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorbetro.app.R;
import com.dorbetro.app.mqtt.DeviceInfo;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : 关于我们: the app's name and version
 */
public class AboutUsActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        view.startActivity(new Intent(view.getActivity(), AboutUsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolbar.setTitle(R.string.about_us);
        TextView version = (TextView) findViewById(R.id.tv_version);
        // The about_us_version string receives the app's version name as its only format argument.
        version.setText(getString(R.string.about_us_version, DeviceInfo.getAppVersionName(this)));
    }
}
