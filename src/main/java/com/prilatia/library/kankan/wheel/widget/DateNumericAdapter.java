package com.prilatia.library.kankan.wheel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatia.library.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter for the numbers from minValue to maxValue, the current item is shown in bold
 */
public class DateNumericAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private int currentValue;

    public DateNumericAdapter(Context context, int minValue, int maxValue, int current, boolean flag) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.currentValue = current;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getItem(index, convertView, parent);
        if (view != null) {
            view.setTypeface(index == currentValue ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        return view;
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
