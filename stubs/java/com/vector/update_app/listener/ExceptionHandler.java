// Stand-in for the update-app library's exception handler
// (com.vector.update_app.listener.ExceptionHandler), which no registry serves. The update manager
// hands it the exception when the downloaded file cannot be opened for installing.
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
