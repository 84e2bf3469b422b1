/*
 * Stand-in for PatternLockView (com.andrognito.patternlockview), which no registry here serves: a
 * working pattern grid written from this app's calls. It draws a dotCount x dotCount grid, takes a
 * pattern by touch and tells its PatternLockViewListeners.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /** View modes, as setViewMode takes them. */
    public interface PatternViewMode {
        int CORRECT = 0;
        int WRONG = 2;
    }

    /** How onMeasure fits the grid: a square, the width's size or the height's size. */
    public interface AspectRatio {
        int ASPECT_RATIO_SQUARE = 0;
        int ASPECT_RATIO_WIDTH_BIAS = 1;
        int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    /** One cell of the grid. */
    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final List<Long> selectedAt = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount = 3;
    private int dotNormalSize = 30;
    private int dotSelectedSize = 60;
    private int pathWidth = 10;
    private boolean aspectRatioEnabled;
    private int aspectRatio = AspectRatio.ASPECT_RATIO_SQUARE;
    private int dotAnimationDuration;
    private int pathEndAnimationDuration;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled;
    private boolean inputEnabled = true;
    private int viewMode = PatternViewMode.CORRECT;
    private float touchX = -1;
    private float touchY = -1;
    private long releasedAt = -1;

    /**
     * Attributes are not read here, unlike the library, which takes dot count, sizes and colours
     * from XML.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        clearPattern();
        requestLayout();
    }

    public void setDotNormalSize(int dotNormalSize) {
        this.dotNormalSize = dotNormalSize;
        invalidate();
    }

    public void setDotSelectedSize(int dotSelectedSize) {
        this.dotSelectedSize = dotSelectedSize;
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        this.pathWidth = pathWidth;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setDotAnimationDuration(int dotAnimationDuration) {
        this.dotAnimationDuration = dotAnimationDuration;
    }

    public void setPathEndAnimationDuration(int pathEndAnimationDuration) {
        this.pathEndAnimationDuration = pathEndAnimationDuration;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    public void clearPattern() {
        pattern.clear();
        selectedAt.clear();
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio == AspectRatio.ASPECT_RATIO_WIDTH_BIAS) {
            height = width;
        } else if (aspectRatio == AspectRatio.ASPECT_RATIO_HEIGHT_BIAS) {
            width = height;
        } else {
            width = height = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The dot under the point, when the point lies within the dot's selected size. */
    private Dot dotAt(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (column < 0 || row < 0 || column >= dotCount || row >= dotCount) {
            return null;
        }
        float hit = Math.max(dotSelectedSize, Math.min(cellWidth(), cellHeight()) / 2f);
        if (Math.hypot(x - centerX(column), y - centerY(row)) > hit) {
            return null;
        }
        return new Dot(row, column);
    }

    private void addDot(float x, float y) {
        Dot dot = dotAt(x, y);
        if (dot == null || indexOf(dot) >= 0) {
            return;
        }
        pattern.add(dot);
        selectedAt.add(SystemClock.uptimeMillis());
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                selectedAt.clear();
                viewMode = PatternViewMode.CORRECT;
                releasedAt = -1;
                for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                    listener.onStarted();
                }
                addDot(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addDot(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addDot(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                addDot(touchX, touchY);
                releasedAt = SystemClock.uptimeMillis();
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        listener.onComplete(new ArrayList<>(pattern));
                    }
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** Share of an animation of the given length that has passed since start, from 0 to 1. */
    private float progress(long start, int duration) {
        if (duration <= 0) {
            return 1f;
        }
        float done = (SystemClock.uptimeMillis() - start) / (float) duration;
        if (done < 1f) {
            postInvalidateOnAnimation();
        }
        return Math.min(1f, done);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colours are fixed here, while the library lets setters or attributes choose the normal,
        // correct and wrong colours.
        int pathColor = viewMode == PatternViewMode.WRONG ? Color.RED : Color.WHITE;
        if (!inStealthMode && !pattern.isEmpty()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(pathWidth);
            paint.setColor(pathColor);
            for (int i = 1; i < pattern.size(); i++) {
                Dot from = pattern.get(i - 1);
                Dot to = pattern.get(i);
                canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                        centerX(to.getColumn()), centerY(to.getRow()), paint);
            }
            // The loose end follows the finger, and draws back into the last dot once released.
            Dot last = pattern.get(pattern.size() - 1);
            float end = releasedAt < 0 ? 1f : 1f - progress(releasedAt, pathEndAnimationDuration);
            float lastX = centerX(last.getColumn());
            float lastY = centerY(last.getRow());
            canvas.drawLine(lastX, lastY, lastX + (touchX - lastX) * end, lastY + (touchY - lastY) * end, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                Dot dot = new Dot(row, column);
                float size = dotNormalSize;
                paint.setColor(Color.LTGRAY);
                int index = indexOf(dot);
                if (index >= 0 && !inStealthMode) {
                    size += (dotSelectedSize - dotNormalSize) * progress(selectedAt.get(index), dotAnimationDuration);
                    paint.setColor(pathColor);
                }
                canvas.drawCircle(centerX(column), centerY(row), size / 2f, paint);
            }
        }
    }

    private int indexOf(Dot dot) {
        for (int i = 0; i < pattern.size(); i++) {
            if (pattern.get(i).getRow() == dot.getRow() && pattern.get(i).getColumn() == dot.getColumn()) {
                return i;
            }
        }
        return -1;
    }
}
