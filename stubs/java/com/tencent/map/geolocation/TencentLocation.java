// Stand-in for the Tencent location SDK's TencentLocation, which no registry serves. Written from
// the app's callers: a fix with its position, city, place name and address.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    String getCity();

    String getName();

    String getAddress();
}
