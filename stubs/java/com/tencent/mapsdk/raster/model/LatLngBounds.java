// Stand-in for the Tencent map raster SDK's LatLngBounds and its Builder, which no registry
// serves. Written from the app's callers: the box around the points included; null points are
// skipped (callers may include a position that is not known yet).
package com.tencent.mapsdk.raster.model;

public class LatLngBounds {
    private final LatLng southwest;
    private final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The middle of the box, or null when no point was included (used by the map stand-in). */
    public LatLng getCenter() {
        if (southwest == null || northeast == null) {
            return null;
        }
        return new LatLng((southwest.getLatitude() + northeast.getLatitude()) / 2,
                (southwest.getLongitude() + northeast.getLongitude()) / 2);
    }

    public static class Builder {
        private double south = Double.NaN;
        private double west;
        private double north;
        private double east;

        public Builder include(LatLng point) {
            if (point == null) {
                return this;
            }
            if (Double.isNaN(south)) {
                south = north = point.getLatitude();
                west = east = point.getLongitude();
            } else {
                south = Math.min(south, point.getLatitude());
                north = Math.max(north, point.getLatitude());
                west = Math.min(west, point.getLongitude());
                east = Math.max(east, point.getLongitude());
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(south)) {
                return new LatLngBounds(null, null);
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
