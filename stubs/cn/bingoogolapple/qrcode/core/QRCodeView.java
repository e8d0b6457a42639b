// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode, a camera library that needs a device camera): the scanner view without a camera.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A scanner view. There is no camera here, so getCamera() is null; the decoder hands a decoded
 * code to onDecoded, which passes it to the delegate while spotting, once per startSpot.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Paint scanRectPaint = new Paint();
    private Delegate delegate;
    private boolean previewing;
    private boolean spotting;
    private boolean scanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanRectPaint.setStyle(Paint.Style.STROKE);
        scanRectPaint.setStrokeWidth(4);
        scanRectPaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The open camera; none here. */
    public Camera getCamera() {
        return null;
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
        spotting = false;
        scanRectShown = false;
        invalidate();
    }

    public void showScanRect() {
        scanRectShown = true;
        invalidate();
    }

    /** Starts decoding the preview frames; the camera starts with it. */
    public void startSpot() {
        previewing = true;
        spotting = true;
    }

    /** The torch belongs to the camera, which this stand-in does not have. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Called by the decoder when a preview frame decodes to a code. */
    public void onDecoded(String result) {
        if (previewing && spotting && delegate != null) {
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanRectShown) {
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - side) / 2;
            float top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, scanRectPaint);
        }
    }
}
