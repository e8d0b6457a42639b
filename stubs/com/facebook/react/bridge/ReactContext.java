// Stand-in for React Native's bridge: the JS engine cannot load on a JVM. See README, stubs/.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The running React instance: its native modules and view managers by name, the resumed activity,
 * and the calls native code made to JS modules (each recorded as {method name, arguments...}).
 */
public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> mNativeModules = new HashMap<>();
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private final List<Object[]> mJSCalls = new ArrayList<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getName(), module);
    }

    public void addViewManager(ViewManager viewManager) {
        mViewManagers.put(viewManager.getName(), viewManager);
    }

    /** The module JS reaches as NativeModules[name]. */
    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    synchronized (mJSCalls) {
                        mJSCalls.add(call.toArray());
                    }
                    return null;
                }));
    }

    public List<Object[]> getJSCalls() {
        synchronized (mJSCalls) {
            return new ArrayList<>(mJSCalls);
        }
    }
}
