/*
 * Click callback given the ListEntry and its int position.
 */
package com.albetia.hhbaseutils.f;

import com.albetia.hhbaseutils.h.ListEntry;

public interface ItemClickListener {

    public void onItemClick(ListEntry listEntry, int position);
}
