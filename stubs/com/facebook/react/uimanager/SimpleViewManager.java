// Stand-in for React Native's UI manager: the native renderer cannot load on a JVM. See README, stubs/.
package com.facebook.react.uimanager;

import android.view.View;

/** A manager of views that hold no JS children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
