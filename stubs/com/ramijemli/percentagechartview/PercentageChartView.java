/*
 * Stand-in for PercentageChartView (com.ramijemli.percentagechartview), which no registry here
 * serves: a ring filled to progress percent, painted with the gradient that setGradientColors() sets.
 */
package com.ramijemli.percentagechartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class PercentageChartView extends View {
    private static final int GRADIENT_LINEAR = 0;
    private static final int GRADIENT_RADIAL = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int gradientType = -1;
    private int[] colors;
    private float[] positions;
    private float angle;
    private float progress;

    public PercentageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Sets the ring's gradient: type 0 linear, 1 radial, 2 sweep, turned by angle degrees. */
    public void setGradientColors(int type, int[] colors, float[] positions, float angle) {
        this.gradientType = type;
        this.colors = colors;
        this.positions = positions;
        this.angle = angle;
        invalidate();
    }

    /** Sets the progress, from 0 to 100; the stand-in draws it at once, animated or not. */
    public void setProgress(float progress, boolean animate) {
        this.progress = Math.max(0f, Math.min(progress, 100f));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    private Shader gradient(float cx, float cy) {
        if (colors == null || colors.length < 2) {
            return null;
        }
        Shader shader;
        if (gradientType == GRADIENT_LINEAR) {
            shader = new LinearGradient(bounds.left, cy, bounds.right, cy, colors, positions, Shader.TileMode.CLAMP);
        } else if (gradientType == GRADIENT_RADIAL) {
            shader = new RadialGradient(cx, cy, bounds.width() / 2f, colors, positions, Shader.TileMode.CLAMP);
        } else {
            shader = new SweepGradient(cx, cy, colors, positions);
        }
        Matrix rotation = new Matrix();
        rotation.setRotate(angle, cx, cy);
        shader.setLocalMatrix(rotation);
        return shader;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setShader(null);
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawOval(bounds, paint);
        paint.setShader(gradient(bounds.centerX(), bounds.centerY()));
        paint.setColor(Color.WHITE);
        // Only the ring is drawn, unlike the library's view, which also draws the progress as
        // percentage text.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, false, paint);
    }
}
