/*
 * Serializable contract with one String label; DescribedItem extends it.
 */
package com.albetia.hhbaseutils.f;

import java.io.Serializable;

public interface NamedItem extends Serializable {

    public String getLabel();
}
