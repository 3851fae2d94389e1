// Stand-in for the update-app library's update callback (com.vector.update_app.UpdateCallback),
// which no registry serves. The app only makes one with its no-argument constructor and passes it
// to the update manager, which needs nothing of it.
package com.vector.update_app;

/**
 * Empty; the library's callback parses the check's answer.
 */
public class UpdateCallback {
}
