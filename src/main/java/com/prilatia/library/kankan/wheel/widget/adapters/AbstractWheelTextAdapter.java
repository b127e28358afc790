package com.prilatia.library.kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract wheel adapter showing each item as a TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Default text size in sp */
    public static final int DEFAULT_TEXT_SIZE = 20;

    protected Context context;

    private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

    /**
     * Constructor
     * @param context the current context
     */
    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns text for specified item
     * @param index the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * An index out of range gives null, and WheelView then shows no item.
     */
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Only a TextView can be reused. Any other convertView is replaced with a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Without a unit, setTextSize uses sp.
        view.setTextSize(DEFAULT_TEXT_SIZE);
        view.setTextColor(Color.BLACK);
        view.setText(getItemText(index));
        return view;
    }

    /**
     * No view is given for empty positions.
     */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Observers are only kept in the list here. Nothing in this class notifies them.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }
}
