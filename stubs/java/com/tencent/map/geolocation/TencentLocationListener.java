// Stand-in for the Tencent location SDK's TencentLocationListener, which no registry serves.
// Written from the app's callers (the screens implement it).
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
