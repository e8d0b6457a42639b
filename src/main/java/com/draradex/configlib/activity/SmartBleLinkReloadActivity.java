package com.draradex.configlib.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonwidget.widget.SubButton;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.bean.ConfigParam;
import com.draradex.configlib.help.ParamInstance;

/**
 * The way without Bluetooth: through the logger's own Wi-Fi (AP mode). Next opens the AP form for
 * the logger of the ConfigParam the Bluetooth form stored, with its config type, so that the AP
 * failure screen leads back to the Bluetooth form.
 */
public class SmartBleLinkReloadActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_smartblelink_reload_activity);
        ARouter.getInstance().inject(this);

        final ConfigParam configParam = ParamInstance.getInstance().getConfigParam();
        SubImageButton btnBack = (SubImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        SubButton btnNext = (SubButton) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored param there is no logger to configure; back to the form.
                if (configParam == null) {
                    finish();
                    return;
                }
                ARouter.getInstance().build("/com/draradex/configlib/activity/ApModeWiFiFormDataActivity", "configlib")
                        .withString("loggerSn", configParam.getLoggerSn())
                        .withString("configType", configParam.getConfigType())
                        .navigation();
            }
        });
    }
}
