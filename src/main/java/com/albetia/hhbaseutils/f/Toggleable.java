package com.albetia.hhbaseutils.f;

public interface Toggleable {

    /**
     * LoadingView calls this every time it switches to the loading state.
     */
    public void refresh();

    /**
     * The page's set-up when it is created; true starts it without the loading state.
     */
    public boolean initOnCreate();
}
