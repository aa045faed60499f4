package com.oval.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap 1:1 with an oval over it. One finger drags the oval; two fingers pinch it larger
 * or smaller around its centre. The oval stays inside the bitmap.
 */
public class OvalCropView extends View {
    private Bitmap bitmap;
    private final RectF oval = new RectF(), start = new RectF();
    private final Paint dim = new Paint(), border = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The first finger's position and, while pinching, the fingers' distance when the gesture began. */
    private float grabX, grabY, span;

    public OvalCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Shows the bitmap with an oval half its width and height in the middle. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        oval.set(w / 4, h / 4, w * 3 / 4, h * 3 / 4);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), Path.Direction.CW);
        outside.addOval(oval, Path.Direction.CW);
        canvas.drawPath(outside, dim);
        canvas.drawOval(oval, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A new gesture, or one finger left: the finger that stays drags from here on.
                int i = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP && e.getActionIndex() == 0 ? 1 : 0;
                grabX = e.getX(i);
                grabY = e.getY(i);
                span = 0;
                start.set(oval);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                span = span(e);
                start.set(oval);
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1 && span > 0) {
                    float k = span(e) / span;
                    float w = Math.max(20, Math.min(bitmap.getWidth(), start.width() * k)) / 2;
                    float h = Math.max(20, Math.min(bitmap.getHeight(), start.height() * k)) / 2;
                    oval.set(start.centerX() - w, start.centerY() - h, start.centerX() + w, start.centerY() + h);
                    oval.offset(Math.max(0, -oval.left) - Math.max(0, oval.right - bitmap.getWidth()),
                            Math.max(0, -oval.top) - Math.max(0, oval.bottom - bitmap.getHeight()));
                } else if (e.getPointerCount() == 1) {
                    oval.set(start);
                    oval.offset(Math.max(-start.left, Math.min(bitmap.getWidth() - start.right, e.getX() - grabX)),
                            Math.max(-start.top, Math.min(bitmap.getHeight() - start.bottom, e.getY() - grabY)));
                }
                invalidate();
                break;
        }
        return true;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    /** The bitmap's pixels inside the oval; transparent outside. */
    public Bitmap getCropDrawImage() {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawOval(oval, paint);
        return out;
    }
}
