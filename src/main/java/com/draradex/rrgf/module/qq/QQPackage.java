/*
 * Registers a single QQModule with React Native, created afresh for each context given to
 * createNativeModules; the package supplies no view managers.
 */
package com.draradex.rrgf.module.qq;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QQPackage implements ReactPackage{
	
	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		return Arrays.<NativeModule>asList(
				new QQModule(reactContext)
		);
	}

	@Override
	public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
		// No custom views, so an empty list.
		return Collections.emptyList();
	}
}
