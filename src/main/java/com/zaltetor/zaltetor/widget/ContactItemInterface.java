package com.zaltetor.zaltetor.widget;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * A contact as the lists show it.
 */
public interface ContactItemInterface {
    /** The name that the list shows and sorts by. */
    String getItemForIndex();

    String getNumberForIndex();

    /** The contact's numbers keyed by phone type. */
    Map<Integer, String> getNumberListForIndex();

    Bitmap getImageForIndex();
}
