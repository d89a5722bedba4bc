// Stand-in for the QuickBlox SDK: a list that prints its items comma-separated, as request parameters.
package com.quickblox.core.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

public class StringifyArrayList<E> extends ArrayList<E> {

    public StringifyArrayList() {
    }

    public StringifyArrayList(Collection<? extends E> items) {
        super(items);
    }

    public String getItemsAsString() {
        return TextUtils.join(",", this);
    }
}
