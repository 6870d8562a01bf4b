/*
 * Array adapter that inflates the given row layout and fills its name and number views from each
 * ContactItemInterface.
 */
package com.zaltetor.zaltetor.utils.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltetor.zaltetor.R;
import com.zaltetor.zaltetor.widget.ContactItemInterface;

import java.util.List;

/**
 * Rows of the contact lists: the contact's name and number.
 */
public class ExampleContactAdapter extends ArrayAdapter<ContactItemInterface> {
    /**
     * The row layout is kept here because ArrayAdapter does not expose the resource it was given.
     */
    private final int resource;
    private boolean inSearchMode = false;

    public ExampleContactAdapter(Context context, int resource, List<ContactItemInterface> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one. The layout must contain views with the
        // ids name and number, or the lookups below return null.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ContactItemInterface item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getItemForIndex());
        ((TextView) convertView.findViewById(R.id.number)).setText(item.getNumberForIndex());
        return convertView;
    }
}
