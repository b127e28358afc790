/*
 * Wheel adapter listing consecutive integers as text. With minValue 1 and maxValue 12 there are 12
 * items: index 0 shows "1" and index 11 shows "12". A maxValue below minValue gives a count of
 * zero or less, so nothing is shown.
 */
package com.prilatia.library.kankan.wheel.widget;

import android.content.Context;

import com.prilatia.library.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter for the numbers from minValue to maxValue
 */
public class DateNumericAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;

    public DateNumericAdapter(Context context, int minValue, int maxValue, int current, boolean flag) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return String.valueOf(minValue + index);
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
