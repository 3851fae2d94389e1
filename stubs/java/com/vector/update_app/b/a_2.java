// Stand-in for the update-app library's exception handler (obfuscated name b.a_2, as the app's
// caller writes it), which no registry serves. The update manager hands it the exception when
// the downloaded file cannot be opened for installing.
package com.vector.update_app.b;

public interface a_2 {
    void a(Exception e);
}
