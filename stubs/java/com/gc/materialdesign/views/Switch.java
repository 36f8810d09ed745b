// Replacement for MaterialDesign's Switch: a checkable view inflated from the layouts. A click toggles it and
// tells the check listener; setChecked only sets the state. It draws a rounded track, filled green with the
// knob on the right when checked, grey outline with the knob on the left when not.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Switch extends View {

    private static final int ON_COLOR = 0xFF4CAF50;
    private static final int OFF_COLOR = 0xFF9E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean check;
    private OnCheckListener onCheckListener;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isCheck() {
        return check;
    }

    public void setChecked(boolean check) {
        this.check = check;
        invalidate();
    }

    public void setOncheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    @Override
    public boolean performClick() {
        setChecked(!check);
        if (onCheckListener != null) {
            onCheckListener.onCheck(this, check);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 2;
        float radius = (getHeight() - stroke) / 2;
        track.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(check ? ON_COLOR : OFF_COLOR);
        paint.setStrokeWidth(stroke);
        paint.setStyle(check ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(check ? 0xFFFFFFFF : OFF_COLOR);
        float knobX = check ? getWidth() - stroke / 2 - radius : stroke / 2 + radius;
        canvas.drawCircle(knobX, getHeight() / 2f, radius - stroke, paint);
    }

    public interface OnCheckListener {
        void onCheck(Switch view, boolean check);
    }
}
