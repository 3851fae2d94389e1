// Stand-in for the Getui push SDK's GTCmdMessage, which no registry serves. The app's callback
// only receives it and reads nothing.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
