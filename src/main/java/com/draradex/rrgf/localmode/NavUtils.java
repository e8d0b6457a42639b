package com.draradex.rrgf.localmode;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.draradex.rrgf.MainActivity;
import com.draradex.rrgf.utils.ActivityUtils;

/**
 * Hands the local-mode result back to JS: a new MainActivity whose "data" extra, {"sensor","sn"}
 * as JSON, is what NavigationModule.dataToJS reads from the current activity.
 */
public class NavUtils {

    public static void nav(String sensor, String sn, Activity activity) {
        JSONObject data = new JSONObject();
        data.put("sensor", sensor);
        data.put("sn", sn);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("data", data.toJSONString());
        // CLEAR_TOP without SINGLE_TOP closes the running MainActivity and the local-mode screens
        // above it and creates MainActivity anew, so getIntent() holds "data". MainActivity does not
        // take a new intent in onNewIntent, so a reused instance would keep its old intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityUtils.startActivity_(activity, intent);
    }
}
