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

import battery.view.res.Styleable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BatteryView extends View {
    private Bitmap icon;

    private PaintDrawable backgroundDrawable = new PaintDrawable(-1);
    private Paint borderPaint = new Paint();
    private Paint fillPaint;
    private float cornerRadius;
    private float strokeWidth;
    private Rect bounds = new Rect();
    private RectF borderRect;
    private RectF fillRect;
    private RectF iconRect;
    private int widthPercent = 50;
    private int heightPercent = 10;
    private boolean charging;
    private int percent;
    private float fillOffset;
    private int borderWidthPercent;

    public final int getPercent() {
        return this.percent;
    }

    public final void setPercent(int i) {
        if (i <= 100 && i >= 0) {
            this.percent = i;
            invalidate();
        }
    }

    public final void showLevel() {
        this.charging = false;
        invalidate();
    }

    @Override
    @SuppressLint(value = {"DrawAllocation"})
    protected void onMeasure(int i, int i2) {
        int dimension = getDefaultSize(getSuggestedMinimumWidth(), i);
        float r2 = (float) dimension;
        int batteryHeight = (int) (1.8f * r2);
        setMeasuredDimension(dimension, batteryHeight);
        this.strokeWidth = (((float) this.borderWidthPercent) * r2) / ((float) 100);
        this.cornerRadius = this.strokeWidth / ((float) 2);
        int sideSpacing = ((100 - this.widthPercent) / 2 * dimension) / 100;
        int capHeight = (batteryHeight * this.heightPercent) / 100;
        this.bounds = new Rect(sideSpacing, 0, dimension - sideSpacing, capHeight);
        float f = this.strokeWidth;
        float batteryRightSide = r2 - (f / ((float) 2));
        float batteryBottomSide = ((float) batteryHeight) - (f / ((float) 2));
        this.borderRect = new RectF(f / ((float) 2), ((float) capHeight) + (f / ((float) 2)), batteryRightSide, batteryBottomSide);
        float f2 = this.strokeWidth;
        this.fillOffset = ((float) capHeight) + f2;
        this.fillRect = new RectF(f2, this.fillOffset, r2 - f2, ((float) batteryHeight) - f2);
        float f3 = this.strokeWidth;
        // vertical inset that centres a square icon inside the fill area
        float iconInset = ((((float) batteryHeight) - f3) - this.fillOffset - ((r2 - f3) - f3)) / ((float) 2);
        this.iconRect = new RectF(f3, this.fillOffset + iconInset, r2 - f3, (((float) batteryHeight) - f3) - iconInset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawBorder(canvas);
        if (this.charging) {
            drawIcon(canvas);
        } else {
            drawLevel(canvas, this.percent);
        }
    }

    public BatteryView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    private void drawBackground(Canvas canvas) {
        this.backgroundDrawable.setBounds(this.bounds);
        PaintDrawable paintDrawable = this.backgroundDrawable;
        float f = this.cornerRadius;
        paintDrawable.setCornerRadii(new float[]{f, f, f, f, 0.0f, 0.0f, 0.0f, 0.0f});
        this.backgroundDrawable.draw(canvas);
    }

    private void drawBorder(Canvas canvas) {
        this.borderPaint.setStrokeWidth(this.strokeWidth);
        RectF rectF = this.borderRect;
        float f = this.cornerRadius;
        canvas.drawRoundRect(rectF, f, f, this.borderPaint);
    }

    private void drawLevel(Canvas canvas, int i) {
        this.fillPaint.setColor(getLevelColor(i));
        RectF rectF = this.fillRect;
        float f = this.fillOffset;
        rectF.top = f + ((rectF.bottom - f) * ((float) (100 - i))) / ((float) 100);
        canvas.drawRect(rectF, this.fillPaint);
    }

    private void drawIcon(Canvas canvas) {
        Bitmap bitmap = this.icon;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, this.iconRect, null);
        }
    }

    private int getLevelColor(int i) {
        if (i > 50) {
            return Color.parseColor("#5EA648");
        } else if (i > 10) {
            return Color.parseColor("#D3AB07");
        } else {
            return Color.RED;
        }
    }

    private final Bitmap loadIcon(int i, Integer num, Integer num2) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), i);
        if (drawable == null) {
            return null;
        }
        Bitmap createBitmap = Bitmap.createBitmap(num != null ? num.intValue() : drawable.getIntrinsicWidth(), num2 != null ? num2.intValue() : drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    public BatteryView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.borderPaint.setColor(-1);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderRect = new RectF();
        this.borderWidthPercent = 2;
        this.fillPaint = new Paint();
        this.fillRect = new RectF();
        this.iconRect = new RectF();
        readAttributes(attributeSet);
        this.icon = loadIcon(R.drawable.ic_charging, null, null);
    }

    // bit 2 of the mask drops the attribute set, bit 4 resets the style attribute to 0
    public BatteryView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    private void readAttributes(AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, Styleable.attrs);
        try {
            this.percent = obtainStyledAttributes.getInt(1, 0);
            this.charging = obtainStyledAttributes.getBoolean(0, false);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }
}
