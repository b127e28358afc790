/*
 * Wheel adapter that shows the given strings in array order; the count is the array length, and
 * getItem checks the index range before getItemText reads the array.
 */
package com.prilatia.library.kankan.wheel.widget;

import android.content.Context;

import com.prilatia.library.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter for an array of texts
 */
public class DateArrayAdapter extends AbstractWheelTextAdapter {

    private String[] items;

    public DateArrayAdapter(Context context, String[] items, int current) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index];
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
