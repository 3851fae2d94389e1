// Stand-in for the Getui push SDK's GTNotificationMessage, which no registry serves. The app's
// callbacks only receive it and read nothing.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
