package com.albetia.hhbaseutils.h;

/**
 * A row of a list that reports clicks through ItemClickListener.
 */
public interface ListEntry {
}
