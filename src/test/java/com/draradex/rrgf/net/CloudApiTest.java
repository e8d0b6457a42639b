/*
 * Tests the cloud API against a local server, plus the retry rules of the logger status check.
 * Before each test the server's address goes into the rrgf.api.base property. The first test
 * stores a token through the shared-preferences module, sends last-frame requests from a button
 * and two direct calls, and checks that all three carried the token; it also posts a log. The
 * second test swaps RxJava's computation scheduler for virtual time and counts how often a failing
 * source is asked again.
 */
package com.draradex.rrgf.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.draradex.rrgf.MainActivity;
import com.draradex.rrgf.MainApplication;
import com.draradex.rrgf.TestActivity;
import com.draradex.rrgf.exception.ConfigServerVerfyNoEnoughDataException;
import com.draradex.rrgf.module.sharepreferences.RNSharedPreferencesModule;
import com.draradex.rrgf.net.retBean.DeviceLastFrameRetBean;
import com.draradex.rrgf.net.servicesimpl.DeviceServiceImpl;
import com.draradex.rrgf.rxjava.transformer.LoggerStatusCheckTransformer;
import com.sunbeat.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer();
        // Set before any activity is built in the test.
        System.setProperty("rrgf.api.base", cloud.url());
    }

    @After
    public void stopCloud() {
        cloud.close();
        // Resetting the hooks undoes the swapped computation scheduler, so it cannot leak into
        // later tests.
        RxJavaHooks.reset();
    }

    @Test
    public void lastFrameComesWithTheTokenJsStored() throws Exception {
        // The server will answer this serial's last frame with the given timestamp, which comes
        // back from getLastDate as a string.
        cloud.report("0707933639", 1700000000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RNSharedPreferencesModule) ((MainApplication) main.getApplication()).getReactContext()
                .getNativeModule("SharedPreferences")).setItem("token", "abc");
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        ((Button) activity.findViewById(R.id.btn_last_frame)).performClick();
        List<Object> known = new ArrayList<>();
        List<Object> unknown = new ArrayList<>();
        DeviceServiceImpl.getDeviceLastFrame(activity, "0707933639").subscribe(known::add, known::add);
        // A logger the cloud never heard of gets a non-object reply, parsed all the same.
        DeviceServiceImpl.getDeviceLastFrame(activity, "1").subscribe(unknown::add, unknown::add);
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, idling the main looper so results delivered on the main
        // thread can arrive. It stops once both results and all three requests are in.
        while ((known.isEmpty() || unknown.isEmpty() || cloud.getAuthorizations().size() < 3)
                && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        // Every request carries "bearer " plus the token JS stored, "abc".
        assertEquals(Arrays.asList("bearer abc", "bearer abc", "bearer abc"), cloud.getAuthorizations());
        assertEquals("1700000000", ((DeviceLastFrameRetBean) known.get(0)).getLastDate());
        assertNull(((DeviceLastFrameRetBean) unknown.get(0)).getLastDate());

        DeviceLastFrameRetBean log = new DeviceLastFrameRetBean();
        log.setDeviceSn("0707933639");
        // Blocks until the post completes, and the server keeps the JSON body.
        ServiceFactory.instanceLoggerService().postLog(log).toBlocking().single();
        assertTrue(cloud.getLogs().get(0).contains("\"deviceSn\":\"0707933639\""));
    }

    @Test
    public void statusCheckAsksAgainUntilItGivesUp() {
        TestScheduler clock = new TestScheduler();
        // Delays on the computation scheduler now follow this virtual clock, so advanceTimeBy
        // controls them.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        int[] asked = {0};
        // defer builds the source again on each subscription, so every ask bumps the counter. Asks
        // fail until the counter reaches 3.
        Observable<Boolean> noFrameUntilThirdAsk = Observable.defer(() -> ++asked[0] < 3
                ? Observable.<Boolean>error(new ConfigServerVerfyNoEnoughDataException()) : Observable.just(true));

        TestSubscriber<Boolean> passes = new TestSubscriber<>();
        noFrameUntilThirdAsk.compose(new LoggerStatusCheckTransformer<Boolean>(2, 5)).subscribe(passes);
        // The counter goes 1 and 2 (both fail), then 3 succeeds, all within ten virtual seconds.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        passes.assertValue(true);

        // Starting from -10, the counter goes -9, -8, -7, never reaching 3, so every ask fails.
        asked[0] = -10;
        TestSubscriber<Boolean> givesUp = new TestSubscriber<>();
        noFrameUntilThirdAsk.compose(new LoggerStatusCheckTransformer<Boolean>(2, 5)).subscribe(givesUp);
        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        // At nine seconds the last ask has not happened yet.
        givesUp.assertNoTerminalEvent();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        givesUp.assertError(ConfigServerVerfyNoEnoughDataException.class);
        // Exactly three asks happened in total, the first one plus two repeats.
        assertEquals(-7, asked[0]);
    }
}
