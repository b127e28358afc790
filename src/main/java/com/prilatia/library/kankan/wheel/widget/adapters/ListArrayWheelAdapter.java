package com.prilatia.library.kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public abstract class ListArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    /** The list of items*/
    protected List<T> dataItems;
    
    /**
     * Constructor
     * @param context the current context
     * @param dataItems the items
     */
    public ListArrayWheelAdapter(Context context, List<T> dataItems) {
        super(context);
        
        this.dataItems = dataItems;
    }

    @Override
	public CharSequence getItemText(int index) {
        // Out-of-range indexes return null instead of throwing; a null dataItems still throws.
        if (index >= 0 && index < dataItems.size()) {
            // This calls the abstract String overload, so the cast result is always a String.
            T item = (T) getItemText(dataItems.get(index));
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
	public int getItemsCount() {
		return dataItems.size();
    }

    protected abstract String getItemText(T item);

}
