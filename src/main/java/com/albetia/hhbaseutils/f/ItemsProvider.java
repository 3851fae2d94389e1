/*
 * Supplies a List of ListItem objects through one getter.
 */
package com.albetia.hhbaseutils.f;

import com.albetia.hhbaseutils.h.ListItem;

import java.util.List;

public interface ItemsProvider {

    public List<ListItem> getItems();
}
