/*
 * Draws a vertical battery as a custom View: a small white cap at the top, a white outlined body,
 * and inside it either a coloured fill whose height follows percent or, while charging, a charging
 * icon. onMeasure derives all geometry from the measured width and caches rectangles and sizes
 * that onDraw's helpers use. The constructor sets up the paints, reads the batteryPercent and
 * batteryCharging XML attributes, and rasterises the charging drawable once. setPercent and
 * showLevel change state and call invalidate to trigger a redraw. Only the XML attribute sets
 * charging, and showLevel turns it off.
 */
package com.talratro.dlalteralarm.praatp_utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.talratro.dlalteralarm.R;

public final class BatteryView extends View {
    private Bitmap icon;

    private PaintDrawable backgroundDrawable = new PaintDrawable(Color.WHITE);
    private Paint borderPaint = new Paint();
    private Paint fillPaint;
    private float cornerRadius;
    private float strokeWidth;
    private Rect bounds = new Rect();
    private RectF borderRect;
    private RectF fillRect;
    private RectF iconRect;
    /**
     * Cap width as a percent of the view width; heightPercent is the cap height as a percent of
     * the battery height.
     */
    private int widthPercent = 50;
    private int heightPercent = 10;
    private boolean charging;
    private int percent;
    /**
     * Y coordinate where the fill area starts, below the cap and the border stroke.
     */
    private float fillOffset;
    /**
     * Border stroke width as a percent of the view width, set to 2 in the constructor.
     */
    private int borderWidthPercent;

    public final int getPercent() {
        return this.percent;
    }

    public final void setPercent(int percent) {
        // Values outside 0..100 are ignored and the previous level is kept.
        if (percent <= 100 && percent >= 0) {
            this.percent = percent;
            invalidate();
        }
    }

    public final void showLevel() {
        this.charging = false;
        invalidate();
    }

    @Override
    @SuppressLint(value = {"DrawAllocation"})
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is honoured; the height is always derived from the width.
        int dimension = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        float width = dimension;
        // With a width of 100 the height is 180.
        int batteryHeight = (int) (1.8f * width);
        setMeasuredDimension(dimension, batteryHeight);
        // With a width of 100, strokeWidth = 2 * 100 / 100 = 2 and cornerRadius = 1.
        this.strokeWidth = this.borderWidthPercent * width / 100;
        this.cornerRadius = this.strokeWidth / 2;
        // Integer math: (100 - 50) / 2 * 100 / 100 = 25, so the cap spans x 25..75 on a 100-wide
        // view.
        int sideSpacing = ((100 - this.widthPercent) / 2 * dimension) / 100;
        // 180 * 10 / 100 gives a cap 18 pixels tall.
        int capHeight = (batteryHeight * this.heightPercent) / 100;
        this.bounds = new Rect(sideSpacing, 0, dimension - sideSpacing, capHeight);
        float batteryRightSide = width - strokeWidth / 2;
        float batteryBottomSide = batteryHeight - strokeWidth / 2;
        // A stroke is centred on its path, so insetting by half the stroke keeps the outer edge
        // inside the view. The body starts below the cap.
        this.borderRect = new RectF(strokeWidth / 2, capHeight + strokeWidth / 2, batteryRightSide, batteryBottomSide);
        this.fillOffset = capHeight + strokeWidth;
        // With the example numbers, fillOffset is 18 + 2 = 20, and the fill sits a full stroke
        // inside the border: x 2..98, y 20..178.
        this.fillRect = new RectF(strokeWidth, this.fillOffset, width - strokeWidth, batteryHeight - strokeWidth);
        // vertical inset that centres a square icon inside the fill area
        float iconInset = (batteryHeight - strokeWidth - this.fillOffset - (width - strokeWidth - strokeWidth)) / 2;
        // Example: inner height 180 - 2 - 20 = 158 and inner width 96 give an inset of (158 - 96)
        // / 2 = 31, so the icon box is a 96-pixel square from y 51 to 147.
        this.iconRect = new RectF(strokeWidth, this.fillOffset + iconInset, width - strokeWidth, batteryHeight - strokeWidth - iconInset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the cap and border go down first, and the fill or icon is painted
        // over them.
        drawBackground(canvas);
        drawBorder(canvas);
        if (this.charging) {
            drawIcon(canvas);
        } else {
            drawLevel(canvas, this.percent);
        }
    }

    public BatteryView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void drawBackground(Canvas canvas) {
        this.backgroundDrawable.setBounds(this.bounds);
        // The radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the top corners are rounded.
        this.backgroundDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
        this.backgroundDrawable.draw(canvas);
    }

    private void drawBorder(Canvas canvas) {
        this.borderPaint.setStrokeWidth(this.strokeWidth);
        canvas.drawRoundRect(this.borderRect, cornerRadius, cornerRadius, this.borderPaint);
    }

    private void drawLevel(Canvas canvas, int percent) {
        this.fillPaint.setColor(getLevelColor(percent));
        // Only top moves, and the bottom stays as onMeasure set it. Example: with bottom 178,
        // fillOffset 20 and percent 25, top = 20 + 158 * 75 / 100 = 138.5. Percent 100 fills to
        // fillOffset, and 0 leaves zero height.
        fillRect.top = fillOffset + (fillRect.bottom - fillOffset) * (100 - percent) / 100;
        canvas.drawRect(this.fillRect, this.fillPaint);
    }

    private void drawIcon(Canvas canvas) {
        if (this.icon != null) {
            // A null source rect scales the whole bitmap into iconRect. The call is skipped when
            // the icon failed to load.
            canvas.drawBitmap(this.icon, null, this.iconRect, null);
        }
    }

    private int getLevelColor(int percent) {
        // Above 50 uses the first colour, 11 to 50 the second, and 10 or below red.
        if (percent > 50) {
            return Color.parseColor("#5EA648");
        } else if (percent > 10) {
            return Color.parseColor("#D3AB07");
        } else {
            return Color.RED;
        }
    }

    private final Bitmap loadIcon(int resId, Integer width, Integer height) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), resId);
        // An unresolved resource yields null, which drawIcon tolerates.
        if (drawable == null) {
            return null;
        }
        // A null width or height falls back to the drawable's intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(width != null ? width : drawable.getIntrinsicWidth(), height != null ? height : drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public BatteryView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // Empty rectangles keep these fields non-null until the first onMeasure replaces them.
        this.borderRect = new RectF();
        this.borderWidthPercent = 2;
        this.fillPaint = new Paint();
        this.fillRect = new RectF();
        this.iconRect = new RectF();
        readAttributes(attributeSet);
        // The icon is loaded at its intrinsic size and scaled into iconRect at draw time.
        this.icon = loadIcon(R.drawable.ic_charging, null, null);
    }

    private void readAttributes(AttributeSet attributeSet) {
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.BatteryView);
        try {
            // Defaults are 0 and false. This path skips setPercent's range check, so an XML value
            // outside 0..100 is kept as given.
            this.percent = attributes.getInt(R.styleable.BatteryView_batteryPercent, 0);
            this.charging = attributes.getBoolean(R.styleable.BatteryView_batteryCharging, false);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            attributes.recycle();
        }
    }
}
