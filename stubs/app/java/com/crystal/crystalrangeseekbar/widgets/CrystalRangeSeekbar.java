/*
 * A stand-in for Crystal Range Seekbar's CrystalRangeSeekbar (com.crystal:crystalrangeseekbar, not
 * served by any registry here): a small two-thumb range bar from 0 to a max value. Dragging moves
 * the nearer thumb; the selected values are whole numbers.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    private float maxValue = 100;
    private float minStartValue = 0, maxStartValue = 100;
    private float selectedMin = 0, selectedMax = 100;
    /** The thumb being dragged: 0 none, 1 min, 2 max. */
    private int dragging = 0;
    private OnRangeSeekbarChangeListener listener;

    private final float radius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    /**
     * Only the View's own attributes are used here. Range values and colours set on the bar in a
     * layout are ignored and the fixed defaults above apply, unlike the library, whose constructor
     * reads its styled attributes.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.rgb(0x0D, 0x47, 0xA1));
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /**
     * Selects the start values (kept within 0..max, min not above max) and tells the listener.
     */
    public void apply() {
        selectedMax = clamp(maxStartValue, 0, maxValue);
        selectedMin = clamp(minStartValue, 0, selectedMax);
        changed();
    }

    public Number getSelectedMinValue() {
        return (int) selectedMin;
    }

    public Number getSelectedMaxValue() {
        return (int) selectedMax;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float xOf(float value) {
        float width = getWidth() - 2 * radius;
        return radius + (maxValue > 0 ? value / maxValue * width : 0);
    }

    private float valueAt(float x) {
        float width = getWidth() - 2 * radius;
        return width > 0 ? Math.round((x - radius) / width * maxValue) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (3 * radius), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float minX = xOf(selectedMin), maxX = xOf(selectedMax);
        canvas.drawLine(radius, y, getWidth() - radius, y, trackPaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, radius, thumbPaint);
        canvas.drawCircle(maxX, y, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb follows the finger; with both together, a touch to the right
                // takes the max thumb.
                float toMin = Math.abs(x - xOf(selectedMin)), toMax = Math.abs(x - xOf(selectedMax));
                dragging = toMin < toMax || (toMin == toMax && x < xOf(selectedMin)) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        return false;
    }

    /**
     * Moves the dragged thumb to x, never past the other thumb or the ends.
     */
    private void moveTo(float x) {
        if (dragging == 1) {
            selectedMin = clamp(valueAt(x), 0, selectedMax);
        } else if (dragging == 2) {
            selectedMax = clamp(valueAt(x), selectedMin, maxValue);
        } else {
            return;
        }
        changed();
    }
}
