package com.square.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view (aspect kept) under a crop window. A drag inside the window
 * moves it; a drag that starts near an edge or corner moves those edges. The window stays inside
 * the image. Resizing is free: a fixed aspect ratio, guidelines and size text are only kept.
 */
public class CropImageView extends View {
    private Bitmap bitmap;
    private final RectF image = new RectF(), window = new RectF();
    private final Paint dim = new Paint(), border = new Paint();
    private int aspectX = 1, aspectY = 1, guidelines;
    private boolean fixedAspectRatio, fixedNow, drawText;
    /** Edges held by the current drag (left, top, right, bottom), or the whole window. */
    private boolean[] held = new boolean[4];
    private boolean moving;
    /** Where the drag began, and the window then. */
    private float grabX, grabY;
    private final RectF start = new RectF();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setAspectRatio(int x, int y) { aspectX = x; aspectY = y; reset(); }
    public void setFixedAspectRatio(boolean fixed) { fixedAspectRatio = fixed; }
    public void setFixedNow(boolean fixed) { fixedNow = fixed; }
    public void setGuidelines(int mode) { guidelines = mode; }
    public void setDrawText(boolean draw) { drawText = draw; }

    public void setImageBitmap(Bitmap bitmap) { this.bitmap = bitmap; reset(); }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) { reset(); }

    /** Fits the image into the view and centres the largest aspectX:aspectY window in 80% of it. */
    private void reset() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
        image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float k = Math.min(w * 0.8f / aspectX, h * 0.8f / aspectY);
        window.set(image.centerX() - k * aspectX / 2, image.centerY() - k * aspectY / 2,
                image.centerX() + k * aspectX / 2, image.centerY() + k * aspectY / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || image.isEmpty()) return;
        canvas.drawBitmap(bitmap, null, image, null);
        canvas.drawRect(image.left, image.top, image.right, window.top, dim);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, dim);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, dim);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, dim);
        canvas.drawRect(window, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || image.isEmpty()) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float r = 24 * getResources().getDisplayMetrics().density;
                float l = Math.abs(x - window.left), t = Math.abs(y - window.top);
                float rt = Math.abs(x - window.right), b = Math.abs(y - window.bottom);
                boolean inX = x > window.left - r && x < window.right + r, inY = y > window.top - r && y < window.bottom + r;
                held = new boolean[]{inY && l < r && l <= rt, inX && t < r && t <= b, inY && rt < r && rt < l, inX && b < r && b < t};
                moving = !held[0] && !held[1] && !held[2] && !held[3] && window.contains(x, y);
                grabX = x;
                grabY = y;
                start.set(window);
                return moving || held[0] || held[1] || held[2] || held[3];
            case MotionEvent.ACTION_MOVE:
                drag(x - grabX, y - grabY);
                invalidate();
                return true;
        }
        return true;
    }

    private void drag(float dx, float dy) {
        float min = 20 * getResources().getDisplayMetrics().density;
        window.set(start);
        if (moving) {
            dx = Math.max(image.left - start.left, Math.min(image.right - start.right, dx));
            dy = Math.max(image.top - start.top, Math.min(image.bottom - start.bottom, dy));
            window.offset(dx, dy);
            return;
        }
        if (held[0]) window.left = Math.max(image.left, Math.min(start.right - min, start.left + dx));
        if (held[2]) window.right = Math.min(image.right, Math.max(start.left + min, start.right + dx));
        if (held[1]) window.top = Math.max(image.top, Math.min(start.bottom - min, start.top + dy));
        if (held[3]) window.bottom = Math.min(image.bottom, Math.max(start.top + min, start.bottom + dy));
    }

    /** The original's pixels inside the window, mapped to bitmap coordinates; transparent outside. */
    public Bitmap getCroppedImageWithoutFeather() {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Matrix toBitmap = new Matrix();
        toBitmap.setRectToRect(image, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), Matrix.ScaleToFit.FILL);
        RectF r = new RectF();
        toBitmap.mapRect(r, window);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRect(r, paint);
        return out;
    }
}
