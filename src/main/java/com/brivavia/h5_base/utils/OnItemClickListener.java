/*
 * Callback for a tapped list item, giving its view, position and data.
 */
package com.brivavia.h5_base.utils;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
