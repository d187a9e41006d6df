/*
 * Draws the image as a circle cropped to fill the view, with an optional ring around it. The
 * overridden image setters and size changes turn the content into a Bitmap and call
 * initializeShader, which builds a clamped BitmapShader, derives both radii from the view size and
 * fits the bitmap through the shader matrix. Setup requested before the constructor has read the
 * border attributes is deferred through pendingSetup and replayed at the end of the constructor.
 */
package com.lornero.xmf.xmfp100.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lornero.xmf.xmfp100.R;

public class CircleImageView extends ImageView {
    private static final ScaleType centerCropType = ScaleType.CENTER_CROP;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float imageRadius;
    private float borderRadius;
    /**
     * Set last in the constructor; until then setup is only marked pending, because the overridden
     * setters can run inside super construction before the border values are read.
     */
    private boolean initialized;
    private boolean pendingSetup;

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Calls super directly because this class's setScaleType only validates and never passes
        // the value on.
        super.setScaleType(centerCropType);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        // index 1: border width, index 0: border color
        borderWidth = attributes.getDimensionPixelSize(1, 0);
        borderColor = attributes.getColor(0, Color.BLACK);
        attributes.recycle();
        initialized = true;

        if (pendingSetup) {
            initializeShader();
            pendingSetup = false;
        }
    }

    /**
     * Returns null for a null drawable or when allocation runs out of memory, and a null bitmap
     * makes initializeShader skip setup.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                // A color drawable is one flat color, so one pixel is enough for the clamped
                // shader to fill the circle. A drawable without an intrinsic size is also drawn
                // into one pixel.
                bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * With no bitmap it returns early and keeps the earlier shader state.
     */
    private void initializeShader() {
        if (!initialized) {
            pendingSetup = true;
            return;
        } else if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // Sizes are 0 before layout, which is why onSizeChanged runs this again.
        viewRect.set(0, 0, getWidth(), getHeight());

        // The ring sits half a border in so its stroke ends at the view edge: a 100x80 view with
        // border 4 gives min(38, 48) = 38.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);
        // Same example: the image area is 92x72, so imageRadius is 36.
        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float dx = 0;
        float dy = 0;
        float scale;

        shaderMatrix.set(null);

        // Cross-multiplied aspect test; a 200x100 bitmap in a 92x72 area gives 14400 > 9200, so
        // scale is 72/100 = 0.72, scaled width 144 and dx -26.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets get 0.5 added and are cast to int, then borderWidth is added: -26 becomes -25,
        // then -21 with border 4.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    public ScaleType getScaleType() {
        return centerCropType;
    }

    /**
     * Draws the shader-filled circle, then the ring over it; ImageView's own drawing is skipped,
     * and nothing is drawn without a drawable.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    }

    /**
     * A new size changes the radii and the fit, so setup reruns.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initializeShader();
    }

    /**
     * Each setter lets ImageView store the image first, then rebuilds the local bitmap and shader.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        initializeShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        initializeShader();
    }

    /**
     * The resource is resolved by ImageView first, then read back with getDrawable.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        initializeShader();
    }

    /**
     * Throws for anything but CENTER_CROP and never forwards the value, since the shader matrix
     * only does center crop.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != centerCropType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
