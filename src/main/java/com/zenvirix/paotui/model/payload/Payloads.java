/*
 * Nested static holder classes that carry a few values from one place to another: each sets its
 * fields in a constructor and hands them back through getters, with no setters or checks. The
 * fields are package-private, so code in this package can still write them directly.
 */
package com.zenvirix.paotui.model.payload;

import com.zenvirix.paotui.model2.PoiAddress;

public class Payloads {

    /**
     * Has no fields, so an instance carries no data beyond its type.
     */
    public static class PointsChanged {
    }

    public static class RouteInfo {
        PoiAddress origin;
        PoiAddress destination;
        int tabIndex;
        String nearby;

        public RouteInfo(PoiAddress origin, PoiAddress destination, int tabIndex, String nearby) {
            this.origin = origin;
            this.destination = destination;
            this.tabIndex = tabIndex;
            this.nearby = nearby;
        }

        public PoiAddress getOrigin() {
            return origin;
        }

        public PoiAddress getDestination() {
            return destination;
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public String getNearby() {
            return nearby;
        }
    }

    public static class StringPair {
        /**
         * The empty-string initialisers are always overwritten by the constructor, so passing null
         * yields null, not "".
         */
        String first = "";
        String second = "";

        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }
    }

    public static class FlagHolder {
        boolean flag;

        public FlagHolder(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }
    }
}
