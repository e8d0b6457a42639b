/*
 * Replaces the stock React activity delegate so the React view starts under a full-screen splash
 * layout that can later fade out. loadApp builds a FrameLayout holding the gesture-enabled React
 * root view, stacks the launch_screen layout on top, and makes the container the activity's
 * content. hide animates that splash away and detaches it. Both methods share mRootView and
 * splashView, so hide does nothing until loadApp has run.
 */
package com.draradex.rrgf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactRootView;
import com.sunbeat.home.R;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

public class MyReactActivityDelegate extends ReactActivityDelegate {

    /**
     * Container set as the activity content; it holds the React root view and, until it is hidden,
     * the splash.
     */
    private ViewGroup mRootView;
    private View splashView;

    public MyReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
    }

    @Override
    protected ReactRootView createRootView() {
        // The gesture handler package needs its gestures rooted in this view type.
        return new RNGestureHandlerEnabledRootView(getContext());
    }

    @Override
    protected void loadApp(String appKey) {
        // The base class keeps its delegate and root view private, so reflection reads them to
        // repeat the base guard against loading twice and to reach getPlainActivity.
        try {
            Field field = ReactActivityDelegate.class.getDeclaredField("mReactDelegate");
            field.setAccessible(true);
            ReactDelegate instance = (ReactDelegate) field.get(this);
            Field declaredField = ReactDelegate.class.getDeclaredField("mReactRootView");
            declaredField.setAccessible(true);
            ReactRootView mReactRootView = (ReactRootView) declaredField.get(instance);
            if (mReactRootView != null) {
                throw new IllegalStateException("Cannot loadApp while app is already running.");
            }

            Method getPlainActivityMethod = ReactActivityDelegate.class.getDeclaredMethod("getPlainActivity");
            getPlainActivityMethod.setAccessible(true);
            Activity activity = (Activity) getPlainActivityMethod.invoke(this);

            mRootView = new FrameLayout(activity);
            splashView = LayoutInflater.from(activity).inflate(R.layout.launch_screen, null);

            ReactRootView reactRootView = createRootView();
            reactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), appKey, getLaunchOptions());
            mRootView.addView(reactRootView);//根view
            // Added after the React view so it draws on top.
            mRootView.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//首屏view
            activity.setContentView(mRootView);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏splash
     */
    public void hide() {
        // Fades the splash from fully opaque to transparent over 1000 ms, then removes it from the
        // container and clears the reference, so calls made after the fade has ended do nothing.
        if (mRootView != null && splashView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.0F);
            alphaAnimation.setDuration(1000L);
            splashView.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRootView.removeView(splashView);
                    splashView = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
