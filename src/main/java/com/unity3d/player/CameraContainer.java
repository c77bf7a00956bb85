/*
 * Wraps one Android camera, chosen by id, and streams its preview frames to a FrameCallback. The
 * constructor only records the requested size and fps. start opens the camera if needed, picks the
 * supported preview size and fps range closest to the request, sets NV21 output and queues two
 * reusable frame buffers. It then starts preview at once on a texture, or later on a hidden
 * surface once that surface exists. Each delivered buffer has to come back through frameProcessed
 * to keep frames flowing, and release tears everything down; open, start, frameProcessed, release
 * and the surface callbacks all synchronize on mCameraLock.
 */
package com.unity3d.player;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

class CameraContainer {
    
    public static final int DEFAULT_FPS = 24;
    public static final int DEFAULT_HEIGHT = 480;
    public static final int DEFAULT_WIDTH = 640;
    int mBpp;
    /**
     * A zero-length array used only as a monitor; it guards mCamera and mHiddenSurface across
     * start, release, frameProcessed and the hidden surface callbacks.
     */
    private final Object[] mCameraLock;
    Camera mCamera;
    private final int mId;
    /**
     * Holds [min, max] in thousandths of a frame per second, as chosen by findMatchingFpsRange.
     */
    int[] mFpsRange;
    HiddenSurface mHiddenSurface;
    Camera.Parameters mParameters;
    private final int mRequestedFps;
    private final int mRequestedHeight;
    private final int mRequestedWidth;
    Camera.Size mSize;
    
    interface FrameCallback {
        void onCameraFrame(CameraContainer cameraContainer, byte[] data);
    }
    
    /**
     * A request of 0 for any value falls back to 640x480 at 24 fps. The camera is not opened here
     * but on the first start.
     */
    public CameraContainer(int id, int width, int height, int fps) {
        this.mCameraLock = new Object[0];
        this.mId = id;
        this.mRequestedWidth = zerocheck(width, DEFAULT_WIDTH);
        this.mRequestedHeight = zerocheck(height, DEFAULT_HEIGHT);
        this.mRequestedFps = zerocheck(fps, DEFAULT_FPS);
    }
    
    /**
     * Runs only from start, with mCameraLock held and mCamera null. Size, fps range and format are
     * all chosen from the same mParameters before a single setParameters call applies them. If
     * Camera.open fails, its exception propagates out of start.
     */
    private void open(final FrameCallback frameCallback) {
        synchronized (this.mCameraLock) {
            int bufferSize = 0;
            this.mCamera = Camera.open(this.mId);
            this.mParameters = this.mCamera.getParameters();
            this.mSize = findMatchingFrameSize();
            this.mFpsRange = findMatchingFpsRange();
            // Returns the bits per pixel of NV21, which is 12, and the buffer size below depends
            // on it.
            this.mBpp = setImageFormat(ImageFormat.NV21);
            adjustForVideo(this.mParameters);
            this.mParameters.setPreviewSize(this.mSize.width, this.mSize.height);
            this.mParameters.setPreviewFpsRange(this.mFpsRange[0], this.mFpsRange[1]);
            this.mCamera.setParameters(this.mParameters);
            Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
                long nFrames = 0;
                
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Frames from any camera other than the current one are dropped. After release
                    // sets mCamera to null, late frames therefore never reach the callback.
                    if (CameraContainer.this.mCamera == camera) {
                        frameCallback.onCameraFrame(CameraContainer.this, data);
                    }
                }
            };
            // Buffer holds one frame plus some slack
            bufferSize = (((this.mSize.width * this.mSize.height) * this.mBpp) / 8) + 4096;
            // At the default 640x480, the size is 640*480*12/8 + 4096 = 464896 bytes. Two buffers
            // are queued so the camera can fill one while the other is with the callback. With
            // buffer-based callbacks the camera skips frames when no buffer is queued.
            this.mCamera.addCallbackBuffer(new byte[bufferSize]);
            this.mCamera.addCallbackBuffer(new byte[bufferSize]);
            this.mCamera.setPreviewCallbackWithBuffer(previewCallback);
        }
    }
    
    /**
     * Clears the color effect only when the device lists color effects at all. Continuous video
     * autofocus is chosen only when supported; otherwise the focus mode is left as it was.
     */
    private void adjustForVideo(Camera.Parameters parameters) {
        List<String> focusModes;
        if (parameters.getSupportedColorEffects() != null) {
            parameters.setColorEffect("none");
        }
        focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains("continuous-video")) {
            parameters.setFocusMode("continuous-video");
        }
    }
    
    public int getId() {
        return this.mId;
    }
    
    public Camera.Size getResolution() {
        return this.mSize;
    }
    
    public boolean holdsCamera(Camera camera) {
        return camera == this.mCamera;
    }
    
    public void start(final FrameLayout frameLayout, FrameCallback frameCallback) throws Exception {
        synchronized (this.mCameraLock) {
            if (this.mCamera == null) {
                open(frameCallback);
            }
            // This path is taken only when HONEYCOMB_SUPPORT holds and setCameraPreviewTexture
            // returns true. Preview then starts immediately and no hidden surface is built. On the
            // other path preview has to wait for a real surface, so it is started in
            // surfaceCreated.
            if (PlatformSupport.HONEYCOMB_SUPPORT && PlatformSupport.HONEYCOMB.setCameraPreviewTexture(this.mCamera)) {
                this.mCamera.startPreview();
                return;
            }
            // The surface is built only when none exists, so a repeated start reuses it; release
            // sets the field back to null.
            if (this.mHiddenSurface == null) {
                this.mHiddenSurface = new HiddenSurface(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS) {
                    // Captures the camera that was current when the surface was built. Both
                    // callbacks act only while that same camera is still current, so a surface
                    // outliving a release or a reopen leaves the newer camera alone.
                    Camera cameraConnectedToThisSurface = CameraContainer.this.mCamera;
                    
                    public void surfaceCreated(SurfaceHolder holder) {
                        synchronized (CameraContainer.this.mCameraLock) {
                            if (CameraContainer.this.mCamera == this.cameraConnectedToThisSurface) {
                                try {
                                    CameraContainer.this.mCamera.setPreviewDisplay(holder);
                                    CameraContainer.this.mCamera.startPreview();
                                } catch (Exception iox) {
                                    Log.Log(android.util.Log.ERROR, "Unable to initialize webcam data stream: " + iox.getMessage());
                                }
                            }
                        }
                    }
                    
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        synchronized (CameraContainer.this.mCameraLock) {
                            if (CameraContainer.this.mCamera == this.cameraConnectedToThisSurface) {
                                CameraContainer.this.mCamera.stopPreview();
                            }
                        }
                    }
                };
                this.mHiddenSurface.create();
            }
        }
    }
    
    /**
     * Puts a buffer that was handed to onCameraFrame back on the camera's queue. After release
     * mCamera is null, and the buffer is simply not requeued.
     */
    public void frameProcessed(byte[] buffer) {
        synchronized (this.mCameraLock) {
            if (this.mCamera != null) {
                this.mCamera.addCallbackBuffer(buffer);
            }
        }
    }
    
    public void release() {
        synchronized (this.mCameraLock) {
            if (this.mCamera != null) {
                // The frame callback is cleared before stopping and releasing the camera. Setting
                // mCamera to null afterwards makes a later start reopen the camera, and makes the
                // old surface callbacks ignore it.
                this.mCamera.setPreviewCallbackWithBuffer(null);
                this.mCamera.stopPreview();
                this.mCamera.release();
                this.mCamera = null;
            }
            if (this.mHiddenSurface != null) {
                // destroy only posts the removal to the UI thread, so the view may still exist
                // briefly after release returns.
                this.mHiddenSurface.destroy();
                this.mHiddenSurface = null;
            }
        }
    }
    
    private final int setImageFormat(int imageFormat) {
        this.mParameters.setPreviewFormat(imageFormat);
        return ImageFormat.getBitsPerPixel(imageFormat);
    }
    
    /**
     * The request is scaled by 1000 to match the unit of the reported ranges. The score sums
     * |ln(req/min)| and |ln(req/max)|, so being too high and being too low by the same ratio cost
     * the same. For 24 fps (24000), the range [15000,30000] scores about 0.47 + 0.22 = 0.69, while
     * [24000,24000] scores 0 and wins. The strict < keeps the earlier range when two scores tie.
     */
    private final int[] findMatchingFpsRange() {
        double requestedFps = this.mRequestedFps * 1000;
        List<int[]> availableFpsRanges = this.mParameters.getSupportedPreviewFpsRange();
        // With no supported list the loop does nothing, and the request itself comes back as both
        // ends, e.g. [24000, 24000].
        if (availableFpsRanges == null) {
            availableFpsRanges = new ArrayList<int[]>();
        }
        int[] bestFpsRange = new int[]{this.mRequestedFps * 1000, this.mRequestedFps * 1000};
        double bestNormalizedError = Double.MAX_VALUE;
        for (int[] range : availableFpsRanges) {
            double otherNormalizedError = Math.abs(Math.log(requestedFps / range[0])) + Math.abs(Math.log(requestedFps / range[1]));
            if (otherNormalizedError < bestNormalizedError) {
                bestNormalizedError = otherNormalizedError;
                bestFpsRange = range;
            }
        }
        return bestFpsRange;
    }
    
    private final Camera.Size findMatchingFrameSize() {
        double requestedWidth = this.mRequestedWidth;
        double requestedHeight = this.mRequestedHeight;
        Camera.Size best = null;
        double bestNormalizedError = Double.MAX_VALUE;
        for (Camera.Size size : this.mParameters.getSupportedPreviewSizes()) {
            // This is the same log-ratio score as the fps search, applied to width and height. For
            // a 640x480 request, 1280x720 scores ln 2 + ln 1.5 ≈ 1.10, while 800x600 scores ln
            // 1.25 twice ≈ 0.45, so 800x600 is preferred. On ties the earlier size is kept.
            double otherNormalizedError = Math.abs(Math.log(requestedWidth / size.width)) + Math.abs(Math.log(requestedHeight / size.height));
            if (otherNormalizedError < bestNormalizedError) {
                bestNormalizedError = otherNormalizedError;
                best = size;
            }
        }
        return best;
    }
    
    /**
     * Only an exact 0 selects the default; negative values pass through unchanged.
     */
    private static final int zerocheck(int value, int defaultValue) {
        return value == 0 ? defaultValue : value;
    }
}
