/*
 * Binds each HelpItem in the adapter's list to one row built from the layout passed in, copying
 * the item's title and text into two of that row's text views.
 */
package com.veltaria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veltaria.models.HelpItem;
import com.veltaria.ui.R;

import java.util.ArrayList;

public class HelpItemAdapter extends ArrayAdapter<HelpItem> {

    private final int layout;

    public HelpItemAdapter(Context context, int layout, ArrayList<HelpItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, and only its two texts are overwritten. The layout
        // must contain help_item_title and help_item_text views, or setText runs on null.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        HelpItem item = getItem(position);
        ((TextView) view.findViewById(R.id.help_item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.help_item_text)).setText(item.getText());
        return view;
    }
}
