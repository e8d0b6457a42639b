/*
 * Runs the React app through MyReactActivityDelegate and keeps that delegate so hideSplash can
 * remove the launch overlay.
 */
package com.draradex.rrgf;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class MyReactActivity extends ReactActivity {

    private MyReactActivityDelegate myReactActivityDelegate;

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        myReactActivityDelegate = new MyReactActivityDelegate(this, getMainComponentName());
        return myReactActivityDelegate;
    }

    /**
     * 隐藏splash
     */
    public void hideSplash() {
        // Does nothing if called before the delegate has been created.
        if(myReactActivityDelegate != null) {
            myReactActivityDelegate.hide();
        }
    }
}
