package com.prilatia.library.kankan.wheel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatia.library.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter for an array of texts, the current item is shown in bold
 */
public class DateArrayAdapter extends AbstractWheelTextAdapter {

    private String[] items;
    private int currentValue;

    public DateArrayAdapter(Context context, String[] items, int current) {
        super(context);
        this.items = items;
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
        return items[index];
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
