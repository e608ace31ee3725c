// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.QRCodeView: a camera view that scans for QR
// codes. There is no camera here: startCamera() finds none and tells the delegate that the camera
// could not be opened, so nothing is ever scanned; the other calls only track the state.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    private boolean spotting;
    private boolean scanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mDelegate != null) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
    }

    public void startSpotAndShowRect() {
        spotting = true;
        scanRectShown = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    public void hiddenScanRect() {
        scanRectShown = false;
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        hiddenScanRect();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }
}
