// Stand-in for the maker's sensor library (not published): its Wi-Fi screen, which finds the scanned logger on the local network.
package com.draradex.sensor.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.draradex.configlib.socket.api.netty.ConfigApi;
import com.draradex.configlib.socket.api.netty.reqbean.AtCommandSendBean;
import com.draradex.configlib.socket.api.netty.retbean.CollectorBean;
import com.draradex.rxassist.transformer.CommonTf;

import rx.Subscription;

/**
 * Opened with the logger's serial number in extra "sn". Sends the logger scan to the logger's
 * address on its network through configlib's UDP layer and returns RESULT_OK with "sensor", the
 * module id the logger answered, or RESULT_CANCELED when no logger answers.
 */
public class WifiActivity extends Activity {
    private Subscription scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("sn"));
        setContentView(title);

        AtCommandSendBean bean = new AtCommandSendBean("10.10.100.254", 48899, "WIFIKIT-214028-READ");
        bean.setTimeout(5);
        scan = new ConfigApi().sendScanCommandOnce(bean)
                .compose(new CommonTf<CollectorBean>())
                .subscribe(logger -> {
                    setResult(RESULT_OK, new Intent().putExtra("sensor", logger.getMid()));
                    finish();
                }, error -> {
                    setResult(RESULT_CANCELED);
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        scan.unsubscribe();
        super.onDestroy();
    }
}
