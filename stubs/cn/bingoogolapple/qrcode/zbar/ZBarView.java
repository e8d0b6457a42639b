// Stand-in for BGAQRCode's ZBarView (cn.bingoogolapple.qrcode, a camera library with a native ZBar decoder): the ZBar scanner view without a camera.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/** The scanner view that decodes bar codes and QR codes with ZBar. */
public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
