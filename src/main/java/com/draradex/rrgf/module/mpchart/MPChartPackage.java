/*
 * Registers the chart view managers with React Native: no native modules are supplied, and each
 * call to createViewManagers builds fresh instances of the three managers.
 */
package com.draradex.rrgf.module.mpchart;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MPChart Package 注册类
 */
public class MPChartPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // An empty list means the package contributes views but no callable modules.
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(
                // chartView
                new ChartViewManager(),
                // 柱状图表
                new MPBarChartManager(),
                // 折线图表
                new MPLineChartManager()
        );
    }

}
