/*
 * Lets the user type the logger's serial number, then starts WifiActivity with it for a result.
 * When that returns OK with data, NavUtils sends the "sensor" extra and the serial number back to
 * the React side. The sn field carries the typed number across this round trip, so it must be set
 * in onClick before the result arrives.
 */
package com.draradex.rrgf.localmode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.sensor.view.WifiActivity;
import com.sunbeat.home.R;

/**
 * The serial number typed by hand instead of scanned; from there it goes on as ScanActivity does:
 * WifiActivity with "sn", then NavUtils with the sensor it returns.
 */
public class ManualActivity extends AbstractActivity {

    private static final int TO_LOCAL_MODE = 1;

    private EditText etSn;
    private String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localmode_manual_activity);
        etSn = (EditText) findViewById(R.id.etSn);
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sn = etSn.getText().toString().trim();
                // Blank or all-space input is ignored without feedback. Because of trim, " 123 "
                // is sent as "123".
                if (TextUtils.isEmpty(sn)) {
                    return;
                }
                Intent intent = new Intent(mAppContext, WifiActivity.class);
                intent.putExtra("sn", sn);
                startActivityForResult(intent, TO_LOCAL_MODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and results without data are dropped, leaving the
        // user on this screen.
        if (requestCode == TO_LOCAL_MODE && resultCode == RESULT_OK && data != null) {
            NavUtils.nav(data.getStringExtra("sensor"), sn, this);
        }
    }
}
