/*
 * Hosts a camera preview SurfaceView, opens and releases a camera by facing, and can freeze one
 * preview frame as the background of an outside LinearLayout. openCamera records the supported
 * preview sizes and requests a layout, onMeasure and surfaceChanged pick a preview size, and
 * onLayout fits the SurfaceView into the view and records the resulting rectangle. resumePreview
 * switches between the live preview and a one-shot frame callback. That callback converts the YUV
 * frame to ARGB, scales, mirrors and rotates it, then places it at the recorded offset in a bitmap
 * the size of the display. setDisplayOrientation must run after the camera is open for
 * displayRotation to be set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;
import java.util.TimerTask;

/**
 * Shows a camera preview and can freeze the current frame as background of the container.
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback
{
    private final String logTag = "Nimbus|CameraPreview";
    
    protected boolean isPreviewPending = false;
    
    protected SurfaceHolder surfaceHolder;

    /**
     * Index of the opened camera, or -1 when openCamera found no camera with the requested facing.
     */
    protected int cameraId;
    
    /**
     * The outside layout whose background receives frozen frames and whose size is forced to the
     * display size.
     */
    protected LinearLayout container;
    
    protected SurfaceView surfaceView;
    
    /**
     * Filled by openCamera and surfaceChanged; onMeasure picks a preview size only once this is
     * set.
     */
    protected List<Camera.Size> supportedPreviewSizes;
    
    /**
     * Chosen by getOptimalPreviewSize; while it is null, onLayout lays out at the view's own size.
     */
    protected Camera.Size previewSize;
    
    protected Camera camera;
    
    protected Handler handler;
    
    /**
     * Set by openFrontCamera; frozen frames are mirrored horizontally while it is true.
     */
    protected boolean frontCamera;
    
    protected boolean macroMode = false;
    
    /**
     * Runs setFocus(0), which tries focus once with no retries.
     */
    protected TimerTask focusTask = new FocusRetryTimerTask(this);
    
    /**
     * Retries left in the current focus run; set by setFocus and decremented by the focus callback
     * on each failure.
     */
    protected int autofocusRetries;
    
    protected int orientation;
    
    /**
     * Used only when layoutSize is null: true keeps the preview frame's width and height as they
     * are when sizing a frozen frame, and false swaps them.
     */
    protected boolean naturalOrientation;
    
    protected double previewRatio = -1;
    
    protected boolean previewRunning = false;
    
    /**
     * Display size in pixels from the constructor's metrics; frozen frames are drawn into a bitmap
     * of this size and the container is sized to it.
     */
    protected int surfaceWidth;
    
    protected int surfaceHeight;
    
    /** indicates if the last preview frame data was grabbed for preview */
    protected boolean frameReady = false;
    
    /**
     * When true and a camera is open, onLayout scales the preview rectangle to fit the view with
     * its aspect ratio kept, centred with bars on the spare axis.
     */
    protected boolean keepAspect = true;

    /**
     * Returns the index of the first camera whose facing matches, or -1 when none does or the
     * device reports no cameras.
     */
    static public int getCameraIdForFacing(int cameraFacing)
    {
        // Search for the camera with the given facing
        int numberOfCameras = Camera.getNumberOfCameras();
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++)
        {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing) 
            {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }
    
    /**
     * The surface size is taken from the display metrics, not from the view. The SurfaceView is
     * the only child, which onLayout positions as child 0.
     */
    public CameraPreview(Context context, LinearLayout layout, DisplayMetrics metrics)
    {
        super(context);
        
        surfaceWidth = metrics.widthPixels;
        surfaceHeight = metrics.heightPixels;
        
        this.metrics = metrics;
        
        surfaceReady = false;
        container = layout;
        
        surfaceView = new SurfaceView(context);
        addView(surfaceView);

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers were required for camera preview surfaces on early Android releases; later
        // releases ignore this type.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        this.handler = new Handler();
        
        naturalOrientation = false;
    }

    public CameraPreview(Context context, LinearLayout layout, DisplayMetrics metrics, boolean isNatural)
    {
        this(context, layout, metrics);
        
        naturalOrientation = isNatural;
    }

    /**
     * Examples: for widths 320 then 640 the last entry, 640, is kept; for 640, 1280, 320 the 1280
     * entry is wider than 320, so the first entry, 640, is returned. A null list gives null, and
     * the list must not be empty.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h)
    {
        if (sizes == null) return null;

        Camera.Size lastSupportedSize = sizes.get(sizes.size()-1);

        // The last size is kept only if no size is wider than it
        for (Camera.Size size : sizes)
        {   
        	Log.i("jj", "getOptimalPreviewSize: "+size.width);
            // Once set to null it stays null, because the null test comes first for every later
            // entry.
            if(lastSupportedSize == null || size.width > lastSupportedSize.width) lastSupportedSize = null;
        }

        // Otherwise fall back to the first size
        Camera.Size optimalSize = lastSupportedSize;
        if(optimalSize == null) optimalSize = sizes.get(0);
        return optimalSize;
    }
    
    DisplayMetrics metrics;
    
    /**
     * Both callbacks only log; the picture data is not kept.
     */
    Camera.ShutterCallback shutterCallback = new ShutterCallbackImpl(this);

    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    
    class ShutterCallbackImpl implements Camera.ShutterCallback
    {
        final CameraPreview owner;
        
        ShutterCallbackImpl(CameraPreview owner)
        {
            this.owner = owner;
        }
        
        @Override
        public void onShutter()
        {
            LogUtil.logVerbose(this.owner.logTag, "onShutter'd");
        }        
    }
    
    class PictureTakenCallback implements Camera.PictureCallback
    {
        final CameraPreview owner;
        
        PictureTakenCallback(CameraPreview owner)
        {
            this.owner = owner;
        }
        
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            LogUtil.logVerbose(this.owner.logTag, "onPictureTaken - raw");
        }        
    }
    
    /**
     * Applies an optional horizontal flip and then the rotation in displayRotation. The mirror
     * matrix negates x, and Bitmap.createBitmap sizes the result to the transformed bounds, so the
     * image lands fully inside the new bitmap; a 90 degree turn of a 1440 by 1080 bitmap gives
     * 1080 by 1440.
     */
    public Bitmap transformBitmap(Bitmap src, boolean mirror)
    {
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix matrix = new Matrix();

        if (mirror)
        {
            Matrix horizontalMirror = new Matrix();
            float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
            horizontalMirror.setValues(mirrorY);
            matrix.postConcat(horizontalMirror);
        }

        matrix.postRotate(displayRotation);
        return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }
    
    /**
     * Marks frozen frames for mirroring and opens the first front-facing camera; returns null if
     * there is none.
     */
    public Camera openFrontCamera()
    {
        frontCamera = true;
        return openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }
    
    /**
     * Degrees computed by setDisplayOrientation and applied by transformBitmap; stays 0 until that
     * method runs with a camera open.
     */
    protected int displayRotation;

    /**
     * orientation is always stored, but displayRotation changes only while a camera is open, so
     * call this after openCamera. API 9 and later use DisplayOrientationApi9; API 8 and below both
     * use the legacy helper.
     */
    public void setDisplayOrientation(int pOrientation, android.app.Activity activity)
    {
        orientation = pOrientation;

        if (camera != null)
        {
            if (Build.VERSION.SDK_INT >= 9)
            {
                displayRotation = DisplayOrientationApi9.computeDisplayOrientation(activity, cameraId, camera, orientation);
            }
            else if (Build.VERSION.SDK_INT == 8)
            {
                displayRotation = DisplayOrientationLegacy.computeDisplayOrientation(activity, cameraId, camera, orientation);
            }
            else
            {
                displayRotation = DisplayOrientationLegacy.computeDisplayOrientation(activity, cameraId, camera, orientation);
            }
        }
    }

    /**
     * Converts a frame whose width*height luma bytes are followed by interleaved chroma pairs, one
     * pair per 2x2 pixel block, into opaque pixels in out. Each pixel takes its luma from fg at
     * its own index; chroma is read only on even columns and reused for the odd column after it.
     */
    public void convertYuvToArgb(int[] out, byte[] fg, int width, int height)
    {
        if (out == null)
        {
            throw new NullPointerException("buffer out is null");
        }

        if (out.length < (width * height))
        {
            throw new IllegalArgumentException("buffer out size " + out.length + " < minimum " + (width * height));
        }

        if (fg == null)
        {
            throw new NullPointerException("buffer 'fg' is null");
        }

        if (fg.length < (width * height))
        {
            throw new IllegalArgumentException("buffer fg size " + fg.length + " < minimum " + (width * height * 3) / 2);
        }

        // Start of the chroma pairs, right after the luma plane.
        int sz = width * height;

        int y = 0;
        int cr = 0;
        int cb = 0;

        for (int h = 0; h < height; h++) // line
        {
            int h_2 = h >> 1; // h /2
            // Index of the row's first pixel; it serves both fg and out and is advanced once per
            // pixel when out is written.
            int stride = width * h; // stride

            for (int w = 0; w < width; w++) // col
            {
                int v = fg[stride];
                y = v & 0xFF;

                if ((w & 0x01) != 0x01) // w % 2 == 0
                {
                    int l = h_2;
                    // Worked example: width 4 and height 2 give sz 8; pixel (column 2, row 1) has
                    // h_2 0 and off 8 + 2, so its pair is fg[10] and fg[11].
                    int off = sz + (w >> 1) * 2;
                    l = l * width + off;

                    int c = fg[l]; // cr
                    // Turns the signed byte into its unsigned value minus 128: byte -128 (unsigned
                    // 128) gives 0, byte 127 gives -1, and byte -1 (unsigned 255) gives 127.
                    cr = c < 0 ? c + 128 : c - 128;
                    c = fg[l + 1]; // cb
                    cb = c < 0 ? c + 128 : c - 128;
                }

                // The shifts add up to about 1.406 times cb (1 + 1/4 + 1/8 + 1/32); each channel
                // is clamped to 0..255 before packing.
                int r = y + cb + (cb >> 2) + (cb >> 3) + (cb >> 5);
                r = r < 0 ? 0 : r > 255 ? 255 : r;
                // Here the shifts give about -0.156 times cr (-1/4 + 1/16 + 1/32) and -0.281 times
                // cb (-1/2 + 1/8 + 1/16 + 1/32).
                int g = y - (cr >> 2) + (cr >> 4) + (cr >> 5) - (cb >> 1) + (cb >> 3) + (cb >> 4) + (cb >> 5);
                g = g < 0 ? 0 : g > 255 ? 255 : g;
                // The shifts give about 1.766 times cr (1 + 1/2 + 1/4 + 1/64).
                int b = y + cr + (cr >> 1) + (cr >> 2) + (cr >> 6);
                b = b < 0 ? 0 : b > 255 ? 255 : b;

                out[stride++] = 0xff000000 | (b << 16) | (g << 8) | r;
            }
        }
    }

    /**
     * Set by onLayout when the preview size was transposed to match the view's orientation; the
     * frame callback then scales to the transposed layout size.
     */
    protected boolean sizeSwapped = false;

    /** Whether the preview surface exists */
    protected boolean surfaceReady;


    class FocusRetryTimerTask extends TimerTask
    {
        final CameraPreview owner;
        
        FocusRetryTimerTask(CameraPreview owner)
        {
            this.owner = owner;
        }

        @Override
        public void run() 
        {
            this.owner.setFocus(0);
        }
    }
        
    /**
     * On failure it tests autofocusRetries, decrements it and tries again with the decremented
     * count; success resets it to 0. setFocus(2) therefore allows three attempts, with counts 2, 1
     * and 0, after which the count ends at -1 and no further attempt is made.
     */
    class AutoFocusCallbackImpl implements Camera.AutoFocusCallback
    {
        final CameraPreview owner;
        
        AutoFocusCallbackImpl(CameraPreview owner)
        {
            this.owner = owner;
        }
        
        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            LogUtil.logVerbose(this.owner.logTag, "Focus success: " + success + " mNumAutofocusRetries: " + this.owner.autofocusRetries);
            
            if (success)
            {
                this.owner.autofocusRetries = 0;
            }
            else if (this.owner.autofocusRetries-- > 0)
            {
                this.owner.setFocus(this.owner.autofocusRetries);
            }
            LogUtil.logInfo(this.owner.logTag, ">>> Focus -->");
        }
    }
    
    /**
     * Starts an autofocus run only when the current focus mode is auto or macro; other modes do
     * nothing. Any exception, including one from a null focus mode, is swallowed, and
     * autofocusRetries keeps the new value.
     */
    public void setFocus(int retries)
    {
        if (camera != null)
        {
            Camera.Parameters p = this.camera.getParameters();
            
            LogUtil.logInfo(this.logTag, ">>> mCameraParameters.getFocusMode(): " + p.getFocusMode());
            LogUtil.logInfo(this.logTag, ">>> mCameraParameters.FOCUS_MODE_MACRO: (macro)");

            this.autofocusRetries = retries;

            try
            {
                String s = p.getFocusMode();
                if(s.equals(Camera.Parameters.FOCUS_MODE_AUTO)
                        || s.equals(Camera.Parameters.FOCUS_MODE_MACRO)
                        || s.equals("FOCUS_MODE_MACRO")) // Parameters.FOCUS_MODE_MACRO
                {
                    LogUtil.logInfo(this.logTag, ">>> Focus <--");
                    this.camera.autoFocus(new AutoFocusCallbackImpl(this));
                }
            }
            catch(Exception ignore)
            {
            }
        }
    }
    
    public void setMacroMode(boolean p_macroMode)
    {
        this.macroMode = p_macroMode;
    }

    /**
     * Rectangle given to the SurfaceView in the last changed layout; the frame callback uses
     * layoutLeft and layoutTop to place a frozen frame.
     */
    int layoutLeft;
    int layoutTop;
    int layoutRight;
    int layoutBottom;
    
    /**
     * Acts only when the bounds changed. The preview size is first swapped if its orientation
     * differs from the view's. It is then either fitted with its aspect ratio kept or, without a
     * camera or keepAspect, laid out at its own size and centred along the axis where it
     * overflows.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (changed && getChildCount() > 0)
        {
            final View child = getChildAt(0);
            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;
            if (previewSize != null)
            {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            }

            // Example: a 1080 by 1920 view with a 640 by 480 preview is portrait against
            // landscape, so the preview becomes 480 by 640 and sizeSwapped is true.
            if ( (width > height && previewWidth < previewHeight) || (width < height && previewWidth > previewHeight) )
            {
                int tmpWidth = previewWidth;
                previewWidth = previewHeight;
                previewHeight = tmpWidth;
                sizeSwapped = true;
            }
            else
            {
                sizeSwapped = false;
            }

            layoutTop = 0;
            layoutLeft = 0;
            layoutRight = previewWidth;
            layoutBottom = previewHeight;
            
            if (keepAspect && camera != null)
            {
                // Continuing the example: 1080*640 = 691200 is not greater than 1920*480 = 921600,
                // so scaledChildHeight = 640*1080/480 = 1440, with top 240, bottom 1680 and
                // layoutSize 1080 by 1440.
                if (width * previewHeight > height * previewWidth)
                {
                    final int scaledChildWidth = previewWidth * height / previewHeight;
                    layoutLeft = ((width - scaledChildWidth) / 2);
                    layoutTop = 0;
                    layoutRight = ((width + scaledChildWidth) / 2);
                    layoutBottom = height;
                    layoutSize = camera.new Size(scaledChildWidth, height);
                }
                else
                {
                    final int scaledChildHeight = previewHeight * width / previewWidth;
                    layoutLeft = 0;
                    layoutTop = ((height - scaledChildHeight) / 2);
                    layoutRight = width;
                    layoutBottom = ((height + scaledChildHeight) / 2);
                    layoutSize = camera.new Size(width, scaledChildHeight);
                }
            }
            else
            {
                //Center the child SurfaceView within the parent.
                if (previewWidth > width && previewHeight <= height)
                {
                    // Example: a 1920 by 1080 preview in a 1280 by 1200 view overflows only in
                    // width, so it gets top 60 and bottom 1140 and keeps left 0 and right 1920.
                    layoutTop = ((height - previewHeight) / 2);
                    layoutBottom = height - ((height - previewHeight) / 2);
                }
                else if (previewWidth <= width && previewHeight > height)
                {
                    layoutLeft = (width - previewWidth) / 2;
                    layoutRight = width - (width - previewWidth) / 2;
                }
            }

            child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The view takes whatever size its spec allows from its suggested minimums; a preview size
        // is picked only after openCamera has filled supportedPreviewSizes.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        LogUtil.logInfo(this.logTag, "onMeasure: " + widthMeasureSpec + "x" + heightMeasureSpec + " "  + width + "x" + height );
        setMeasuredDimension(width, height);

        if (supportedPreviewSizes != null)
        {
            previewSize = getOptimalPreviewSize(supportedPreviewSizes, width, height);
            LogUtil.logInfo(this.logTag, "getOptimalPreviewSize: " + previewSize.width + "x" + previewSize.height);
        }
    }
    
    /**
     * Size of the fitted preview from onLayout; null until a keep-aspect layout has happened with
     * a camera open, and not cleared by later layouts.
     */
    protected Camera.Size layoutSize;
    
    /**
     * Runs for one frame per resumePreview request. It marks the frame as frozen, converts it at
     * the current preview size, fits it to layoutSize when known, and sets the result as the
     * container's background, mirrored for the front camera and rotated.
     */
    class PreviewFrameCallback implements Camera.PreviewCallback
    {
        final CameraPreview owner;
        
        PreviewFrameCallback(CameraPreview owner)
        {
            this.owner = owner;
        }
        
        @Override
        public void onPreviewFrame(byte[] yuvs, Camera camera)
        {
            // Set before the null check, so the next resumePreview restarts the preview even if
            // this frame was not shown.
            this.owner.frameReady = true;
            
            Camera.Size size = this.owner.camera.getParameters().getPreviewSize();
            if (size == null)
            {
                return;
            }

        	// Ten spare ints beyond width*height, which is all that convertYuvToArgb requires.
        	int[] rgbData = new int[size.width*size.height+10];

            convertYuvToArgb(rgbData, yuvs, size.width, size.height);

            Bitmap preview = Bitmap.createBitmap(rgbData, size.width, size.height, Bitmap.Config.ARGB_8888);
            int w, h;
            if(this.owner.layoutSize != null)
            {
                Camera.Size s2 = this.owner.layoutSize;
                // With sizeSwapped the bitmap is scaled to layoutSize transposed, for example 1440
                // by 1080 for a 1080 by 1440 layout, so that a 90 or 270 degree displayRotation in
                // transformBitmap yields the layout's own width and height.
                if( this.owner.sizeSwapped )
                    preview = Bitmap.createScaledBitmap(preview, s2.height, s2.width, true);
                else
                    preview = Bitmap.createScaledBitmap(preview, s2.width, s2.height, true);
                w = s2.width;
                h = s2.height;
            }
            else
            {
                if(this.owner.naturalOrientation)
                {
                    w = size.width;
                    h = size.height;
                }
                else
                {
                    w = size.height;
                    h = size.width;
                }
            }

            BitmapDrawable backgroundImage;

            // A frame that already matches the display size becomes the background directly.
            // Otherwise it is drawn into a new, transparent, display-size bitmap at the layout's
            // top-left offset, so it lines up with the SurfaceView; a 1080 by 1440 frame with top
            // 240 fills rows 240 to 1680 of a 1920-high display.
            if( w == this.owner.surfaceWidth && h == this.owner.surfaceHeight )
            {
                backgroundImage = new BitmapDrawable(transformBitmap(preview, /* front camera==mirror */ frontCamera));
            }
            else
            {
                Bitmap blank = Bitmap.createBitmap(this.owner.surfaceWidth, this.owner.surfaceHeight, Bitmap.Config.ARGB_8888);
                
                Canvas canvas = new Canvas(blank);                
                Rect src = new Rect(0, 0, w, h);
                Rect dst = new Rect(src);
                dst.offset(this.owner.layoutLeft, this.owner.layoutTop);
                canvas.drawBitmap(transformBitmap(preview, /* front camera==mirror */frontCamera), src, dst, null);
                backgroundImage = new BitmapDrawable(blank);
            }

            ViewGroup.LayoutParams l = this.owner.getLayoutParams();

            // The container is forced to the display size, the same size as the background bitmap.
            this.owner.container.setMinimumWidth(surfaceWidth);
            this.owner.container.setMinimumHeight(surfaceHeight);

            ViewGroup.LayoutParams lc = this.owner.container.getLayoutParams();
            lc.height = this.owner.surfaceHeight;
            lc.width = this.owner.surfaceWidth;
            this.owner.container.setLayoutParams(lc);
            this.owner.container.setBackgroundDrawable(backgroundImage);
        }
    }

    /**
     * Opens the first camera with the given facing unless one is already held, in which case the
     * held camera is returned unchanged. When none matches, cameraId becomes -1 and null is
     * returned. A successful open stores the supported sizes and requests a layout, so onMeasure
     * and onLayout pick and apply a preview size.
     */
    public Camera openCamera(int cameraFacing)
    {
        if (camera != null)
        {
            LogUtil.logErrorMessage(this.logTag, "openCamera(): skip because mCamera != null");
        }
        else
        {
            this.cameraId = getCameraIdForFacing(cameraFacing);
            if(this.cameraId>=0)
            {
                camera = Camera.open(this.cameraId);
             
                if (camera == null)
                {
                    LogUtil.logInfo(this.logTag, "openCameraByType: mCamera is null");
                }
                else
                {
                    supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
                    requestLayout();
                }
            }
        }
    	return camera;
    }
    
    /**
     * Frees the camera and clears the field, so openCamera can open one again.
     */
    public void releaseCamera()
    {
        if (camera != null)
        {
            camera.release();
        }
    	
    	camera = null;
    }

    /**
     * This toggles between two states. A frozen frame is cleared and the live preview restarted;
     * otherwise the next frame is captured once as the frozen background. The return value reports
     * which of the two happened. Without a camera nothing happens and the preview counts as
     * playing.
     */
    public boolean resumePreview()
    {
        if (camera == null)
        {
            return true;
        }
        // Read before it is reset, so the caller learns which branch ran.
        boolean wasFrameReady = frameReady;
        
        if (frameReady)
        {
            // A transparent background removes the frozen frame so the live SurfaceView shows
            // again.
            container.setBackgroundColor(0x00000000);
            camera.startPreview();
            this.previewRunning = true;
            frameReady = false;
        }
        else
        {
            // The callback fires for the next frame only, and frameReady becomes true there, not
            // here; calling this again before a frame arrives just installs the callback again.
            camera.setOneShotPreviewCallback(new PreviewFrameCallback(this));
        }

        return wasFrameReady;
    }
    
    /**
     * Re-reads the supported sizes, applies the chosen preview size to the camera parameters and
     * starts the preview; parameters are set before startPreview. Any failure is logged and the
     * preview is not started.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int pix, int w, int h)
    {
        if (camera != null)
        {
            try
            {
                LogUtil.logInfo(this.logTag, "surfaceChanged w: " + w + " h: "
                        + h + " mPreviewSize.width: " + previewSize.width
                        + " mPreviewSize.height: " + previewSize.height);
                Camera.Parameters cameraParams = camera.getParameters();
                
                supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
                
                // Important: Call startPreview() to start updating the preview
                // surface. Preview must be started before you can take a
                // picture.
                previewSize = getOptimalPreviewSize(supportedPreviewSizes, w, h);
                cameraParams.setPreviewSize(previewSize.width, previewSize.height);
                // Requests a layout so onLayout refits the SurfaceView to the new preview size.
                requestLayout();

                camera.setParameters(cameraParams);
                camera.startPreview();
                previewRunning = true;
            }
            catch(Throwable ex)
            {
                LogUtil.logError(this.logTag, "surfaceChanged: ", ex);
            }
        }
    }
        
    /**
     * Attaches the surface only when a camera is already open at this point, so this class shows a
     * live preview only if openCamera ran before the surface was created.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        LogUtil.logInfo(this.logTag, ">>>>>>>>> surfaceCreated");
        if(this.camera!=null)
        {
            try
            {
                this.camera.setPreviewDisplay(holder);
            }
            catch (Throwable t)
            {
                LogUtil.logError(this.logTag, "IOException caused by setPreviewDisplay()", t);
            }
        }
        else
            LogUtil.logErrorMessage(this.logTag, ">>>>>>>>> NO CAMERA");

        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Surface will be destroyed when we return, so stop the preview.
        if (camera != null)
        {
            // The surface goes away once this returns, so the preview stops now; the camera itself
            // stays open until releaseCamera.
            camera.stopPreview();
            previewRunning = false;
        }
        this.surfaceReady = false;
    }

}
