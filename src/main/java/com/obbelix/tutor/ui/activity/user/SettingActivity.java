/*
 * Shows the settings screen with a system-camera switch. onCreate loads the stored state from
 * AppSettings into the switch bar and registers this activity as its listener. onSwitchChanged
 * then writes each change back, choosing the setting by view id.
 */
package com.obbelix.tutor.ui.activity.user;

import android.os.Bundle;
import android.view.View;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.views.FuctionEntryBar;
import com.obbelix.tutor.R;

public class SettingActivity extends TitleBarActivity implements FuctionEntryBar.OnSwitchChangeListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    // view
    private FuctionEntryBar cameraSwitchBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置主xml布局
        setContentView(R.layout.activity_setting);

        // 系统相机开关
        cameraSwitchBar = (FuctionEntryBar) findViewById(R.id.skin_setting_system_system_camera);
        // The value is set before the listener is attached, so any callback setSwitch makes cannot
        // reach onSwitchChanged.
        cameraSwitchBar.setSwitch(AppSettings.isSystemCameraOn(getApplicationContext()));
        cameraSwitchBar.setOnSwitchChangeListener(this);
    }

    @Override
    public void onSwitchChanged(View view, boolean isChecked) {
        int viewID = view.getId();
        switch (viewID) {
            // Other view ids are ignored, so any new switch needs its own case here.
            case R.id.skin_setting_system_system_camera:
                AppSettings.setSystemCameraStatus(getApplicationContext(), isChecked);
                break;
            default:
                break;
        }
    }
}
