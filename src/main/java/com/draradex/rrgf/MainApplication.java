/*
 * Sets up the process-wide state the React Native app needs before any screen opens. On create it
 * gives WebView a per-process data directory when not in the main process, keeps the application
 * context in a static field, starts the routing, activity-result, logging, native-library,
 * analytics and push helpers, and picks the UI language. The embedded ReactNativeHost serves a
 * fixed list of native packages and the prebuilt JS bundle from assets. A listener on its instance
 * manager captures the ReactContext once it exists, so getReactContext returns null until React
 * has finished initializing. Static helpers report the app version and whether the code runs in
 * the main process.
 */
package com.draradex.rrgf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import cn.jiguang.plugins.push.JPushModule;
import cn.jiguang.plugins.push.JPushPackage;

import com.alibaba.android.arouter.launcher.ARouter;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.draradex.basecomponent.constant.SharedPreKey;
import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.rrgf.module.common.CommonReactPackage;
import com.draradex.rrgf.module.launch.LaunchScreenReactPackage;
import com.draradex.rrgf.module.location.AMapLocationReactPackage;
import com.draradex.rrgf.module.mpchart.MPChartPackage;
import com.draradex.rrgf.module.navigation.NavigationPackage;
import com.draradex.rrgf.module.qq.QQPackage;
import com.draradex.rrgf.module.rni18.RNI18nPackage;
import com.draradex.rrgf.module.sharepreferences.RNSharedPreferencesReactPackage;
import com.draradex.rrgf.module.talkingdata.TalkingDataPackage;
import com.draradex.rrgf.module.udesk.UdeskPackage;
import com.draradex.rrgf.module.webview.WebViewReactPackage;
import com.draradex.rrgf.module.wechat.WeChatPackage;
import com.draradex.rrgf.module.wifilog.WifiLogPackage;
import com.draradex.rrgf.utils.LanguageUtils;
import com.kishanjvaghela.cardview.RNCardViewPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage;
import com.orhanobut.logger.Logger;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.tendcloud.tenddata.TCAgent;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.zoontek.rnlocalize.RNLocalizePackage;

import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;
import org.reactnative.maskedview.RNCMaskedViewPackage;

import rx_activity_result.RxActivityResult;

public class MainApplication extends MultiDexApplication implements ReactApplication {
    /**
     * Set in onCreate and read through getAppContext; null if read before the application has been
     * created.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the host loads the JS from the bundled asset named in
            // getBundleAssetName rather than fetching it from a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each package contributes native modules or view managers to the React instance; the
            // host reads this list once, when it builds its instance manager.
            return Arrays.<ReactPackage>asList(
                    new WifiLogPackage(),
                    new RNSharedPreferencesReactPackage(),
                    new OrientationPackage(),
                    new JPushPackage(),
                    new RNGestureHandlerPackage(),
                    new RNCardViewPackage(),
                    new AsyncStoragePackage(),
                    new WebViewReactPackage(),
                    new RNCWebViewPackage(),
                    new QQPackage(),
                    new TalkingDataPackage(),
                    new MainReactPackage(),
                    new RNDeviceInfo(),
                    new ReactNativeExceptionHandlerPackage(),
                    new RNCameraPackage(),
                    new PickerViewPackage(),
                    new SvgPackage(),
                    new PickerPackage(),
                    new RNI18nPackage(),
                    new LaunchScreenReactPackage(),
                    new UdeskPackage(),
                    new CommonReactPackage(),
                    new AMapLocationReactPackage(),
                    new MPChartPackage(),
					  new NavigationPackage(),
                    new WeChatPackage(),
                    new SafeAreaContextPackage(),
                    new RNCMaskedViewPackage(),
                    new RNScreensPackage(),
                    new ReanimatedPackage(),
                    new RNCViewPagerPackage(),
                    new ARTPackage(),
                    new RNPermissionsPackage(),
                    new RNLocalizePackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return null;
        }

        @Override
        protected String getBundleAssetName() {
            // Asset file inside the APK that holds the prebuilt JS bundle.
            return "index.android.bundle";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Filled by the listener below; null until the first React context has initialized, and
     * replaced each time React reports a newly initialized context.
     */
    private ReactContext mReactContext;

    public ReactContext getReactContext() {
        return mReactContext;
    }

    private final ReactInstanceManager.ReactInstanceEventListener mReactInstanceEventListener = new ReactInstanceManager.ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(ReactContext context) {
            MainApplication.this.mReactContext = context;
        }
    };

    private void registerReactInstanceEventListener() {
        // getReactInstanceManager creates the manager on first call, so this also builds the React
        // instance manager from getPackages.
        mReactNativeHost.getReactInstanceManager().addReactInstanceEventListener(mReactInstanceEventListener);
    }

    private void unRegisterReactInstanceEventListener() {
        mReactNativeHost.getReactInstanceManager().removeReactInstanceEventListener(mReactInstanceEventListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the WebView data directory suffix is set before anything in this process
        // can use WebView, which Android requires on API 28 and later.
        webviewSetPath(getApplicationContext());
        appContext = this.getApplicationContext();
        ARouter.init(this);
        RxActivityResult.register(this);
        Logger.init("queminy").methodCount(10);
        // The native-library loader must be ready before the React instance manager is created on
        // the next line.
        SoLoader.init(this, /* native exopackage */ false);
        registerReactInstanceEventListener();
        initLanguage();
        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        JPushModule.registerActivityLifecycle(this);
        initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unRegisterReactInstanceEventListener();
    }

    private static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    }

    /**
     * Detects the system language, turns it into a numeric code and stores it as LAN_DEFAULT on
     * every start, then applies the LAN value already in preferences. The checks run in order and
     * the first contains match wins: a system language of pt gives 10, ko gives 14, and anything
     * unmatched, such as de, keeps the default 2. Only LAN_DEFAULT depends on this detection; the
     * language actually applied is whatever getInt returns for LAN, which is written back
     * unchanged.
     */
    private void initLanguage() {
        String language;
        // From API 24 the configuration holds a locale list, so its first, highest-priority entry
        // is used; older versions expose a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = Resources.getSystem().getConfiguration().locale.getLanguage();
        }

        int defaultLan = 2;
        if (language != null && language.contains("zh")) {
            defaultLan = 1;
        } else if (language != null && language.contains("pt")) {
            defaultLan = 10;
        } else if (language != null && language.contains("es")) {
            defaultLan = 6;
        } else if (language != null && language.contains("pl")) {
            defaultLan = 13;
        } else if (language != null && language.contains("fr")) {
            defaultLan = 7;
        } else if (language != null && language.contains("vi")) {
            defaultLan = 15;
        } else if (language != null && language.contains("ko")) {
            defaultLan = 14;
        }

        SharedPrefUtil.putInt(getApplicationContext(), SharedPreKey.LAN_DEFAULT, defaultLan);
        int languageType = SharedPrefUtil.getInt(getApplicationContext(), SharedPreKey.LAN);
        SharedPrefUtil.putInt(getApplicationContext(), SharedPreKey.LAN, languageType);
        LanguageUtils.setApplicationLanguage(getApplicationContext(), languageType);
    }

    /**
     * Returns the versionName of this package, or an empty string when the package lookup throws.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * On API 28 and later, processes cannot share a WebView data directory, so each non-main
     * process gets its own process name as the suffix. The main process keeps the default
     * directory. Below API 28 nothing is changed.
     */
    public void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(context);
            if (!isMainProcess(context)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 获取当前进程名称
     *
     * @param context
     * @return 进程名称
     */
    public static String getCurrentProcessName(Context context) {
        // Falls back to the given context when it has no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the one whose pid matches this process. If none matches,
        // or the list is null or empty, the result stays the empty string.
        if (manager != null && manager.getRunningAppProcesses() != null && !manager.getRunningAppProcesses().isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
        }
        return processName;
    }

    /**
     * The main process is the one named exactly like the package. Any other name, including the
     * empty string returned when the lookup fails, yields false.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        if (null != processName) {
            return processName.equals(context.getPackageName());
        }
        return true;
    }
}
