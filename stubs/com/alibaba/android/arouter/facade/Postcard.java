// Stand-in for ARouter's API: the real one finds routes by scanning the APK's dex files, which do not
// exist under Robolectric. Routes come from the checked-in ARouter$$Group$$<group> classes.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/** A route to open, with the extras and flags to open it with. */
public final class Postcard {
    private final Context mContext;
    private final String mPath;
    private final String mGroup;
    private final Bundle mExtras = new Bundle();
    private int mFlags;

    public Postcard(Context context, String path, String group) {
        mContext = context;
        mPath = path;
        mGroup = group;
    }

    public Postcard withString(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        mExtras.putBoolean(key, value);
        return this;
    }

    public Postcard withFlags(int flags) {
        mFlags = flags;
        return this;
    }

    /**
     * Opens the route from the application context, so in a new task unless the flags say more.
     * A route that no group holds is lost: it is logged and nothing opens.
     */
    public Object navigation() {
        Intent intent = intent(mContext);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        return null;
    }

    public void navigation(Activity activity, int requestCode) {
        Intent intent = intent(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private Intent intent(Context context) {
        Map<String, RouteMeta> atlas = new HashMap<>();
        try {
            ((IRouteGroup) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$" + mGroup)
                    .getDeclaredConstructor().newInstance()).loadInto(atlas);
        } catch (ReflectiveOperationException e) {
            Log.w("ARouter", "No route group " + mGroup, e);
        }
        RouteMeta meta = atlas.get(mPath);
        if (meta == null) {
            Log.w("ARouter", "There is no route matched " + mPath + " in group " + mGroup);
            return null;
        }
        Intent intent = new Intent(context, meta.getDestination());
        intent.putExtras(mExtras);
        intent.setFlags(mFlags);
        return intent;
    }
}
