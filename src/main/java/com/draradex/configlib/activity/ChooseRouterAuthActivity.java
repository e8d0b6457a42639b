/*
 * Offers a single-choice list of five router authentication modes. When a row is tapped, it
 * returns RESULT_OK with a matching capability string in the "capablity" extra and then finishes.
 * startFrom launches it for a result with request code 1. The back button and back key finish it
 * without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.draradex.configlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.rrgf.utils.ActivityUtils;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;

public class ChooseRouterAuthActivity extends AbstractActivity {
    SubImageButton btnBack;
    ListView mLv;
    TextView tvTitle;

    public static void startFrom(Activity activity){
        ActivityUtils.startActivityForResult_(activity, ChooseRouterAuthActivity.class, new Bundle(), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_choose_router_auth_activity);
        btnBack= (SubImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        mLv=(ListView)findViewById(R.id.lv);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result is sent only when the tapped row reports as checked; otherwise the
                // tap is ignored.
                if(mLv.isItemChecked(position)){
                    Intent intent = new Intent();
                    // The extra key is spelled "capablity", and any reader must use exactly that
                    // spelling.
                    intent.putExtra("capablity", getCapability(position));
                    setResult(RESULT_OK, intent);
                    ActivityUtils.finish_(mPActivity);
                }
            }
        });
        // The array order must stay in step with the switch in getCapability; for example, row 3
        // "WPA2PSK-TKIP" returns "[WPA2-PSK-CCMP+TKIP]".
        String[] listAuthModes = new String[]{mAppContext.getString(R.string.configlib_chooserouterauthactivity_1), "WEP", "WPAPSK", "WPA2PSK-TKIP", "WPA2PSK-AES"};
        mLv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, listAuthModes));

    }
    @Override
    public void onBackKey() {
        super.onBackKey();
        ActivityUtils.finish_(mPActivity);
    }
    
    /**
     * Turns a list position into a bracketed capability string; row 0 and any position outside 0–4
     * return an empty string.
     */
    private String getCapability(int position) {
        switch (position) {
            case 0:
                return "";
            case 1:
                return "WEP";
            case 2:
                return "[WPA-PSK-TKIP]";
            case 3:
                return "[WPA2-PSK-CCMP+TKIP]";
            case 4:
                return "[WPA2-PSK-CCMP]";
            default:
                return "";
        }
    }

}
