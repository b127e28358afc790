/*
 * FrameLayout that holds at most one child, the adapter's view for the current index. Setting the
 * index or the adapter clamps the index into the adapter's range and rebuilds that child. The old
 * child is passed to the adapter so it can be reused.
 */
package com.prilatia.library.kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prilatia.library.kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Wheel view: shows the adapter's item at the current position
 */
public class WheelView extends FrameLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Sets the current item, clamped to the adapter's range
     * @param animated not used, the item is shown at once
     */
    public void setCurrentItem(int index, boolean animated) {
        currentItem = clamp(index);
        showCurrentItem();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Without an adapter an index is stored unclamped, so it is clamped here once the item
        // count is known.
        currentItem = clamp(currentItem);
        showCurrentItem();
    }

    private int clamp(int index) {
        if (viewAdapter == null) {
            return index;
        }
        // With 12 items, 20 becomes 11 and -3 becomes 0. With no items the result is 0, and
        // getItem then returns null, so the wheel stays empty.
        return Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
    }

    private void showCurrentItem() {
        View old = getChildAt(0);
        removeAllViews();
        if (viewAdapter != null) {
            View item = viewAdapter.getItem(currentItem, old, this);
            if (item != null) {
                addView(item);
            }
        }
    }
}
