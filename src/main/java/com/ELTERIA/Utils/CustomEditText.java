/*
 * Extends the Material text field so that a finger lifted over a compound drawable goes to a
 * listener instead of normal text handling. onTouchEvent tests the right, left, top and bottom
 * drawables in that order against strips measured from the view's edges. The first hit is reported
 * and the event consumed; any other touch passes to the superclass.
 */
package com.ELTERIA.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A text field that reports a tap on one of its compound drawables to its DrawableClickListener.
 */
public class CustomEditText extends TextInputEditText {
    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up is checked, so the down and the moves still reach the superclass.
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The array order is left, top, right, bottom.
            Drawable[] drawables = getCompoundDrawables();
            float x = event.getX(), y = event.getY();
            DrawableClickListener.DrawablePosition target = null;
            // The hit strip is the drawable's width plus the right padding, measured from the
            // right edge. For example, width 300, padding 16 and a 48-wide icon make any x of 236
            // or more a right tap.
            if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
                target = DrawableClickListener.DrawablePosition.RIGHT;
            } else if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
                target = DrawableClickListener.DrawablePosition.LEFT;
            } else if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
                target = DrawableClickListener.DrawablePosition.TOP;
            } else if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
                target = DrawableClickListener.DrawablePosition.BOTTOM;
            }
            if (target != null) {
                clickListener.onClick(target);
                // Consuming the up stops the superclass from also handling it as a text tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
