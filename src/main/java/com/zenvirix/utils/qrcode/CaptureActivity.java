/*
 * Opens the camera when the screen resumes and releases it when the screen pauses. It decodes each
 * preview frame with a single zxing QRCodeReader and returns the first text found as "user_id"
 * with RESULT_OK, then finishes. The preview needs both the camera and a ready surface, and the
 * two arrive in either order. So `camera` and `surfaceReady` are shared between the lifecycle and
 * surface callbacks, and whichever of onResume or surfaceCreated runs second calls startPreview.
 */
package com.zenvirix.utils.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvirix.paotui.R;

import java.io.IOException;

/**
 * 扫一扫: decodes a QR code from the camera's preview frames (zxing) and returns its text as
 * "user_id" with RESULT_OK.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume checks it to know whether the
     * preview can start now or must wait for surfaceCreated.
     */
    private boolean surfaceReady;
    /**
     * One reader serves every frame, which is why onPreviewFrame resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        SurfaceView surfaceView = findViewById(R.id.sv_capture_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() throws a RuntimeException when the camera is busy or unavailable, and
            // returns null when there is no back-facing camera; both cases end up in the null
            // check below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            LoadingDialogUtils.getInstance().showToast(this, R.string.capture_camera_failed);
            finish();
            return;
        }
        // Rotates only what is displayed, for portrait; the bytes handed to onPreviewFrame keep
        // the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so that no frame is delivered for a camera
            // that is being torn down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // If the display cannot be attached, the preview does not start and no frames arrive,
            // so the screen shows nothing and decodes nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Each preview frame (NV21: its first width*height bytes are the luminance) is searched for a
     * QR code; the first one found ends the scan.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames already queued after a successful decode are ignored, so the result is set and
        // finish() is called only once.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame with no horizontal flip, so the reader sees the full
        // luminance plane at the preview size read from the camera.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("user_id", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
        } finally {
            // Runs on success and on ReaderException alike, so state from one frame's attempt
            // never carries into the next.
            reader.reset();
        }
    }
}
