package com.albetia.hhbaseutils.f;

public interface Toggleable {

    /**
     * LoadingView calls this every time it switches to the loading state.
     */
    public void refresh();

    public boolean isChecked2();
}
