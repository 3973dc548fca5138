/*
 * Wraps the platform NumberPicker inside a FrameLayout. Range, value and formatting calls pass
 * straight through to it. Its own Formatter and OnValueChangeListener are adapted to the platform
 * ones, so callers never deal with android.widget.NumberPicker directly. Value changes reach the
 * listener with this wrapper as the picker argument.
 */
package com.peldato.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A number picker with its own Formatter and listener types: it shows the platform picker and
 * hands its values on.
 */
public class NumberPicker extends FrameLayout {

    public interface Formatter {
        String format(int value);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final android.widget.NumberPicker picker;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner picker is created here and not inflated, so XML attributes passed in attrs go
        // to the FrameLayout only.
        picker = new android.widget.NumberPicker(context);
        // Blocking focus for the children keeps the picker's text field from taking focus, so the
        // keyboard does not open and values can only be changed by scrolling or tapping.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMinValue(int minValue) {
        picker.setMinValue(minValue);
    }

    public void setMaxValue(int maxValue) {
        picker.setMaxValue(maxValue);
    }

    public void setValue(int value) {
        picker.setValue(value);
    }

    public int getValue() {
        return picker.getValue();
    }

    public void setFormatter(final Formatter formatter) {
        // A null formatter passes null through, which clears formatting and shows plain numbers.
        // Otherwise each value is formatted by the caller's Formatter.
        picker.setFormatter(formatter == null ? null : new android.widget.NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatter.format(value);
            }
        });
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // A null listener removes the platform listener. The adapter passes this wrapper, not the
        // inner picker, so callers can compare it with the view they hold.
        picker.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker p, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
