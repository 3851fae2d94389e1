/*
 * Adds detail and subtitle strings to the serializable labelled item.
 */
package com.albetia.hhbaseutils.f;

public interface DescribedItem extends NamedItem {

    public String getDetail();

    public String getSubtitle();
}
