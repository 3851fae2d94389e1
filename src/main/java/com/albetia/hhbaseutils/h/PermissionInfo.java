/*
 * Immutable pair of a permission name and a required flag, both fixed in the constructor and only
 * read afterwards.
 */
package com.albetia.hhbaseutils.h;

/**
 * A permission that was not granted; a required one leads to the settings dialog when denied.
 */
public class PermissionInfo {

    private final String name;
    private final boolean required;

    public PermissionInfo(String name, boolean required) {
        this.name = name;
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }
}
