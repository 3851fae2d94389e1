// Stand-in for the Tencent location SDK's TencentLocationManager, which no registry serves.
// Written from the app's callers: no device is located. Each requestLocationUpdates call returns 0
// and delivers one fix (the first fix) with ERROR_OK on the main thread, through a Handler post;
// removeUpdates before then cancels it, and removeUpdates during the delivery is allowed.
//
// Setting: the fix comes from the Java system property "paotui.location", written
// "lat,lng,city,name,address" (read at delivery time). When it is unset the fix is
// 30.2741,120.1551,杭州市,西湖,浙江省杭州市西湖区.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.IdentityHashMap;
import java.util.Map;

public class TencentLocationManager {
    private static final String LOCATION_PROPERTY = "paotui.location";
    private static final String DEFAULT_LOCATION = "30.2741,120.1551,杭州市,西湖,浙江省杭州市西湖区";

    private static TencentLocationManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Listener -> the request whose fix is still to come. Used on the main thread. */
    private final Map<TencentLocationListener, Object> pending = new IdentityHashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /**
     * Delivers one fix read from a system property rather than locating the device, and never
     * repeats it at the request's interval as the Tencent SDK does.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        final Object token = new Object();
        pending.put(listener, token);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removed, or asked again (then that later request delivers).
                if (pending.get(listener) != token) {
                    return;
                }
                pending.remove(listener);
                listener.onLocationChanged(readFix(), TencentLocation.ERROR_OK, "OK");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        pending.remove(listener);
    }

    private static TencentLocation readFix() {
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting == null || setting.trim().isEmpty()) {
            setting = DEFAULT_LOCATION;
        }
        String[] parts = setting.split(",", 5);
        return new Fix(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                part(parts, 2), part(parts, 3), part(parts, 4));
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }

    private static class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String city;
        private final String name;
        private final String address;

        Fix(double latitude, double longitude, String city, String name, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.city = city;
            this.name = name;
            this.address = address;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAddress() {
            return address;
        }
    }
}
