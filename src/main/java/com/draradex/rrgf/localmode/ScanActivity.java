/*
 * Scans a code with the camera, takes the first value parsed from the result as sn and opens
 * WifiActivity with it, then hands the "sensor" extra it returns, together with sn, to
 * NavUtils.nav. onStart requests camera and storage permissions through RxPermissions before
 * starting the camera, and onStop stops the camera and switches the flashlight toggle off. If the
 * camera cannot open, a dialog offers the app settings screen, and coming back from it restarts
 * scanning. A pinch gesture, fed from onTouchEvent into a ScaleGestureDetector, steps the camera
 * zoom one level per scale event through zoomIn and zoomOut.
 */
package com.draradex.rrgf.localmode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonutil.viewutil.ToastUtil;
import com.draradex.configlib.dialog.CustomAlertDialog;
import com.draradex.commonwidget.widget.SubToolbar;
import com.draradex.rrgf.rxjava.transformer.PermissionTransformer;
import com.draradex.rrgf.utils.ActivityUtils;
import com.draradex.commonutil.apputil.CompatUtil;
import com.draradex.rrgf.utils.DataLoggerUtil;
import com.draradex.sensor.view.WifiActivity;
import com.draradex.ultrapermission.exception.PermissionRefuseException;
import com.draradex.ultrapermission.exception.PermissionRefusedNeverAskException;
import com.sunbeat.home.R;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.functions.Action1;

public class ScanActivity  extends AbstractActivity implements  QRCodeView.Delegate {

    /**
     * Request code for WifiActivity; onActivityResult calls NavUtils.nav only for an OK result
     * with data under this code.
     */
    private static final int  TO_LOCAL_MODE = 1;

    ZBarView mQRCodeView;
    SubToolbar toolbar;
    ToggleButton btnFlashlight;


    /**
     * Set in onScanQRCodeSuccess and read later in onActivityResult, so it has to hold its value
     * until WifiActivity returns.
     */
    private String sn;
    private ScaleGestureDetector gestureDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_device_in_plant_create_layout);
        // Binding here attaches the listeners for the manual, help and flashlight views; the
        // fields below are then looked up by id.
        ButterKnife.bind(this);
        toolbar = (SubToolbar) findViewById(R.id.toolbar);
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        btnFlashlight = (ToggleButton) findViewById(R.id.btnFlashlight);

        String midText = mAppContext.getString(R.string.applistactivity_21);
        toolbar.setMidText(midText);
        toolbar.setRightViewVisiable(View.INVISIBLE);

        // Routes scan results and camera-open failures to onScanQRCodeSuccess and
        // onScanQRCodeOpenCameraError.
        mQRCodeView.setDelegate(this);

        gestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQRCodeView != null) {
            // Lets the scan view release its own resources; the null check covers a lookup in
            // onCreate that found no view.
            mQRCodeView.onDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scanning is started on every onStart, so coming back from WifiActivity or another screen
        // reopens the camera.
        startScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopScan();
        // Unchecking through toggle() fires the checked listener, which calls onFlashlight(false)
        // and turns the light off, so the toggle and the light both start off next time.
        if (btnFlashlight.isChecked()){
            btnFlashlight.toggle();
        }
    }


    public void stopScan() {
        // Any exception from stopping the camera is dropped, so onStop still goes on to reset the
        // flashlight toggle.
        try {
            if (mQRCodeView != null) {
                mQRCodeView.stopCamera();
            }
        }catch (Exception e){

        }

    }


    public void startScan() {
        // Skips the request while the activity is finishing, for example after a refusal has
        // already called finish().
        if (!mPActivity.isFinishing()) {
            // requestEach emits one Permission per requested permission; the retry transformer
            // sits between the request and the subscriber, and bindUntilEvent(DESTROY) ends the
            // subscription when the activity is destroyed.
            new RxPermissions(mPActivity)
                    .requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .compose(PermissionTransformer.retryTransformer(mPActivity, 1, mAppContext.getString(R.string
                            .scandevicefragment_3), mAppContext.getString(R.string.scandevicefragment_4), mAppContext.getString(R.string
                            .scandevicefragment_5), mAppContext.getString(R.string.scandevicefragment_6)))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Action1<Permission>() {
                        @Override
                        public void call(Permission mPermission) {
                            // Every Permission that reaches this callback starts the camera, draws
                            // the scan frame and starts recognition; the Permission value itself
                            // is not read.
                            if (mQRCodeView != null) {
                                mQRCodeView.startCamera();
                                mQRCodeView.showScanRect();
                                mQRCodeView.startSpot();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable mThrowable) {
                            // Only the two refusal exceptions close the screen with a toast; any
                            // other error is ignored and the camera stays off.
                            if (mThrowable instanceof PermissionRefuseException || mThrowable instanceof
                                    PermissionRefusedNeverAskException) {
                                ToastUtil.showViewToastShort(mAppContext, mAppContext.getString(R.string.scandevicefragment_7));
                                finish();
                            }
                        }
                    });
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Vibrator vibrator = (Vibrator) mPActivity.getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration signals that a code was read.
        vibrator.vibrate(200);
        // Takes element 0 of the parsed array; no other element is used here.
        sn = DataLoggerUtil.getDataLoggerAndPwdSnFromScanResult(result)[0];
        //进入用wifi配置模块
        Intent intent = new Intent(mAppContext, WifiActivity.class);
        intent.putExtra("sn", sn);
        // Started for result so that onActivityResult receives the chosen sensor under
        // TO_LOCAL_MODE.
        startActivityForResult(intent, TO_LOCAL_MODE);
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        // The scan view calls this when the camera fails to open; instead of retrying, the user is
        // offered the settings dialog.
        requestPermissionBySetting();
    }

    /**
     * 相机打开失败时引导用户到应用设置中开启权限
     */
    private void requestPermissionBySetting() {
        new CustomAlertDialog.Builder(mPActivity).setTitle(mAppContext.getString(R.string.scandevicefragment_8)).setMessage(mAppContext.getString(R.string.scandevicefragment_9)).setPositiveButton(mAppContext.getString(R.string.scandevicefragment_10), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface v, int which) {
                // Request code 10 is the value onActivityResult checks to restart scanning after
                // the user returns from settings.
                Intent intent = CompatUtil.openApplicationSettings(R.class.getPackage().getName());
                mPActivity.startActivityForResult(intent, 10);
            }
        }).setNegativeButton(mAppContext.getString(R.string.scandevicefragment_11), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface v, int which) {
                ToastUtil.showViewToastShort(mAppContext, mAppContext.getString(R.string.scandevicefragment_12));
                // Declining the settings dialog shows a toast and closes the scanner.
                finish();
            }
        }).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check comes before the resultCode test, so returning from settings restarts the
        // scan whatever the result and even with null data.
        if (requestCode == 10) {
            startScan();
        } else if (resultCode == RESULT_OK && data != null) {
            if (requestCode == TO_LOCAL_MODE){
                // Passes the "sensor" extra from WifiActivity together with the sn saved at scan
                // time.
                NavUtils.nav(data.getStringExtra("sensor"),sn,this);
            }
        }
    }

    @OnClick(R.id.btnManual)
    void onManual() {
        ActivityUtils.startActivity_(ScanActivity.this, ManualActivity.class);
    }

    @OnCheckedChanged(R.id.btnFlashlight)
    void onFlashlight(boolean  isOPen) {
        // isOPen is the toggle's new checked state; onStop relies on this handler to close the
        // light by unchecking the toggle.
        if (isOPen) {
            mQRCodeView.openFlashlight();
        } else {
            mQRCodeView.closeFlashlight();
        }
    }

    @OnClick(R.id.tvCodebarHelp)
    void onHelp() {
        ActivityUtils.startActivity_(ScanActivity.this, FindBarcodeActivity.class);
    }




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector first; its result is ignored, and the default handling
        // decides the return value.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    /**
     * Keeps the distance between the fingers in lastSpan (a span in pixels, not a ratio) and
     * steps the zoom one level per onScale event.
     */
    private  class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {


        /**
         * Span at the previous scale event; it is reset on begin and end so each gesture compares
         * against its own starting span.
         */
        float  lastSpan;


        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // A growing span calls zoomIn, which raises the zoom index. A shrinking or unchanged
            // span calls zoomOut, which lowers it.
            if (detector.getCurrentSpan() > this.lastSpan) {
                zoomIn();
            }else{
                zoomOut();
            }
            this.lastSpan = detector.getCurrentSpan();
            // The return value only affects getScaleFactor, which is unused here; the baseline is
            // kept in lastSpan instead.
            return false;

        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // Without this reset, the first onScale of a gesture would compare against the span
            // left over from the previous pinch. Returning true lets the detector go on to deliver
            // onScale events.
            this.lastSpan = detector.getCurrentSpan();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            this.lastSpan = detector.getCurrentSpan();

        }

    }

    public  void zoomIn(){

        // Returns without change when the view has no open camera or the camera reports no zoom
        // support.
        Camera  camera = mQRCodeView.getCamera();

        if (camera == null){
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        if (!parameters.isZoomSupported()){
            return;
        }

        // Raises zoom by one step; a value above getMaxZoom() is not applied.
        int zoom = parameters.getZoom() + 1;
        // Example: with zoom 29 and max 30 the step gives 30, which is applied; at 30 the step
        // gives 31 and the method returns with no change.
        if (zoom <= parameters.getMaxZoom()){
            parameters.setZoom(zoom);
        }else {
            return;
        }

        // Camera.getParameters hands out a separate Parameters object, so the new zoom takes
        // effect only when it is written back here.
        mQRCodeView.getCamera().setParameters(parameters);

    }

    public  void zoomOut(){
        Camera  camera = mQRCodeView.getCamera();

        if (camera == null){
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        if (!parameters.isZoomSupported()){
            return;
        }

        // Mirrors zoomIn with a lower bound of 0: at zoom 1 the step sets 0, and at 0 it gives -1,
        // so the method returns without change.
        int zoom = parameters.getZoom() - 1;
        if (zoom >= 0){
            parameters.setZoom(zoom);
        }else{
           return;
        }

        // Written back to the camera the same way as in zoomIn.
        mQRCodeView.getCamera().setParameters(parameters);

    }

}
