package com.zaltetor.zaltetor.utils.contacts;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zaltetor.zaltetor.R;

import java.util.List;

/**
 * Lists a contact's numbers, one "Label: number" row each.
 */
public class ContactDetailAdapter extends ArrayAdapter<String> {

    public ContactDetailAdapter(Context context, int resource, List<String> rows) {
        super(context, resource, R.id.number, rows);
    }
}
