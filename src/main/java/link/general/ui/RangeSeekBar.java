/*
 * Holds a fixed bound pair and a chosen pair with absoluteMin <= selectedMin <= selectedMax <=
 * absoluteMax, which the two setters keep by clamping. toX and toValue map between values and
 * pixel positions on a track inset by one thumb radius at each end. onDraw paints the track, the
 * chosen segment and the two thumbs. onTouchEvent picks a thumb on the down event, moves it on
 * each move and up event through the clamping setter, and reports the range every time.
 */
package link.general.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import link.babysdays.R;

/**
 * A bar with two thumbs that choose a whole-number range between the absolute bounds
 * (android:min and android:max in the layout, 0 and 60 when not given). Dragging a thumb tells the
 * listener the new range.
 */
public class RangeSeekBar extends View {

    /** Told the new range while a thumb moves. */
    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);
    }

    private final int absoluteMin;
    private final int absoluteMax;
    private int selectedMin;
    private int selectedMax;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values come back by position in the array, so index 0 is android:max and index 1 is
        // android:min.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.min});
        absoluteMin = a.getInt(1, 0);
        absoluteMax = a.getInt(0, 60);
        a.recycle();
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        // 12dp converted to pixels; it sets both the track inset and the view height.
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    }

    public int getSelectedMinValue() {
        return selectedMin;
    }

    public void setSelectedMinValue(int value) {
        // Clamps into [absoluteMin, selectedMax]: with bounds 0..60 and selectedMax 30, a value of
        // 45 becomes 30 and -5 becomes 0.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public int getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMaxValue(int value) {
        // Clamps into [selectedMin, absoluteMax], so the max thumb can never pass the min thumb.
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always three thumb radii whatever the parent asks; only the width follows
        // the measure spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (thumbRadius * 3));
    }

    private float toX(int value) {
        float width = getWidth() - 2 * thumbRadius;
        // Math.max(1, ...) avoids dividing by zero when both bounds are equal. For example, a
        // width of 300 and a radius of 30 give a 240 px track, and value 15 of 0..60 maps to 30 +
        // 240 * 15 / 60 = 90.
        return thumbRadius + width * (value - absoluteMin) / Math.max(1, absoluteMax - absoluteMin);
    }

    private int toValue(float x) {
        // The guard keeps the divisor positive before layout. The ratio is clamped, so touches
        // past either end give the bounds; x = 90 on the track above gives 60 / 240 = 0.25, which
        // rounds to 15.
        float width = Math.max(1, getWidth() - 2 * thumbRadius);
        float ratio = Math.max(0f, Math.min(1f, (x - thumbRadius) / width));
        return Math.round(absoluteMin + ratio * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.general_views_range_track));
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.general_views_range_selected));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.general_views_range_thumb));
        // The thumbs are painted after the segment so they cover its ends.
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int value = toValue(event.getX());
        // Picks the nearer thumb, and on a tie the max thumb unless the touch lies below
        // selectedMin. With both thumbs at 20, a touch at 10 takes the min thumb and a touch at 30
        // takes the max thumb.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // The nearer thumb follows the finger.
            draggingMin = Math.abs(value - selectedMin) < Math.abs(value - selectedMax)
                    || (value < selectedMin);
        } else if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_UP) {
            // Other actions, such as cancel, are not consumed and leave the range as it is.
            return false;
        }
        // The thumb picked on the down event keeps moving for the rest of the gesture; a drag past
        // the other thumb stops at its value.
        if (draggingMin) setSelectedMinValue(value);
        else setSelectedMaxValue(value);
        // The listener is told on every down, move and up event, even when the values have not
        // changed.
        if (listener != null) listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
        return true;
    }
}
