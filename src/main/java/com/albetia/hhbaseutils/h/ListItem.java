package com.albetia.hhbaseutils.h;

/**
 * An entry that an ItemsProvider supplies.
 */
public interface ListItem {
}
