/*
 * Each handler registered under a path reads its query through Req and works on the seed's places
 * and riders, measuring with the haversine distance in metres. Each one answers with raw JSON
 * through Reply.json, and unreadable coordinates give status 310 instead. Times come from fixed
 * speeds of 15 km/h riding and 30 km/h driving. So 3 km by bicycle takes 12 minutes, and the
 * distance matrix gives 3 km as 360 seconds.
 */
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Tencent map web service as MapApi and OrderApi call it (GET, raw JSON, status 0 = success):
 * place search and reverse geocoding over the seed's places, routes and the distance matrix as
 * straight lines between the coordinates given. Also where riders are.
 */
final class MapService extends Routes {

    /** Speeds that turn straight-line distances into times. */
    static final double RIDE_KMH = 15;
    static final double DRIVE_KMH = 30;

    MapService(State state, Seed seed) {
        super(state, seed);
    }

    @Override
    void register(Map<String, Route> r) {
        r.put("ws/place/v1/search", this::search);
        r.put("ws/geocoder/v1", this::geocode);
        r.put("ws/direction/v1/bicycling", req -> route(req, "BICYCLING", RIDE_KMH));
        r.put("ws/direction/v1/driving", req -> route(req, "DRIVING", DRIVE_KMH));
        r.put("ws/distance/v1", this::distance);
    }

    /** "lat,lng" as two numbers, or null. */
    static double[] point(String latLng) {
        String[] parts = latLng == null ? new String[0] : latLng.split(",");
        return parts.length == 2 ? point(parts[0], parts[1]) : null;
    }

    static double[] point(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] at(JSONObject item) {
        return new double[]{item.optDouble("lat"), item.optDouble("lng")};
    }

    /** The seed's riders within rider_radius_km of the point, nearest first; none for a point that is none. */
    static List<JSONObject> ridersNear(Seed seed, String lat, String lng) {
        double[] here = point(lat, lng);
        List<JSONObject> near = new ArrayList<>();
        if (here != null) {
            for (JSONObject rider : seed.list("riders")) {
                if (meters(here, at(rider)) <= seed.root.optDouble("rider_radius_km", 5) * 1000) {
                    near.add(rider);
                }
            }
            near.sort(Comparator.comparingDouble(rider -> meters(here, at(rider))));
        }
        return near;
    }

    /** The rider nearest to the point (the first one when the point is none). */
    static JSONObject nearestRider(Seed seed, String lat, String lng) {
        double[] here = point(lat, lng);
        List<JSONObject> riders = seed.list("riders");
        if (here != null) {
            riders.sort(Comparator.comparingDouble(rider -> meters(here, at(rider))));
        }
        return riders.get(0);
    }

    private static Reply error(String message) {
        return Reply.json(Json.raw(Json.obj("status", 310, "message", message)));
    }

    private static Map<String, Object> place(JSONObject p, double[] from) {
        Map<String, Object> row = Json.obj("id", p.optString("id"), "title", p.optString("title"), "address", p.optString("address"),
                "category", p.optString("category"), "location", Json.obj("lat", p.optDouble("lat"), "lng", p.optDouble("lng")),
                "ad_info", Json.obj("province", p.optString("province"), "city", p.optString("city"), "district", p.optString("district")),
                "city", p.optString("city"), "district", p.optString("district"));
        if (from != null) {
            row.put("_distance", Math.round(meters(from, at(p))));
        }
        return row;
    }

    /** boundary=region(city,0), keyword: the seed places of that city whose title or address holds the keyword. */
    private Reply search(Req req) {
        Matcher m = Pattern.compile("region\\(([^,]*)").matcher(req.p("boundary"));
        String city = m.find() ? m.group(1).trim() : "";
        String keyword = req.p("keyword").toLowerCase();
        List<Object> data = new ArrayList<>();
        for (JSONObject p : seed.list("places")) {
            // Cities match by prefix in either direction, so a query for "Shenzhen" finds places
            // in "Shenzhen City", and the other way round.
            boolean inCity = city.isEmpty() || p.optString("city").startsWith(city) || city.startsWith(p.optString("city"));
            boolean matches = (p.optString("title") + " " + p.optString("address")).toLowerCase().contains(keyword);
            if (inCity && matches) {
                data.add(place(p, null));
            }
        }
        List<Object> page = page(data, req.i("page_index", 1), req.i("page_size", 10));
        return Reply.json(Json.raw(Json.obj("status", 0, "message", "query ok", "count", data.size(), "data", page)));
    }

    /**
     * location=lat,lng: the nearest seed place names the spot; pois are the places within the radius, nearest first,
     * one page of them (poi_options radius, page_size, page_index; repeated poi_options read as one list).
     */
    private Reply geocode(Req req) {
        double[] here = point(req.p("location"));
        if (here == null) {
            return error("请求参数信息有误");
        }
        String options = req.p("poi_options");
        int radius = option(options, "radius", 1000);
        List<JSONObject> places = seed.list("places");
        places.sort(Comparator.comparingDouble(p -> meters(here, at(p))));
        List<Object> pois = new ArrayList<>();
        for (JSONObject p : places) {
            if (meters(here, at(p)) <= radius) {
                pois.add(place(p, here));
            }
        }
        pois = page(pois, option(options, "page_index", 1), option(options, "page_size", 10));
        JSONObject nearest = places.isEmpty() ? new JSONObject() : places.get(0);
        Map<String, Object> component = Json.obj("nation", "中国", "province", nearest.optString("province"),
                "city", nearest.optString("city"), "district", nearest.optString("district"), "street", "", "street_number", "");
        Map<String, Object> result = Json.obj("location", Json.obj("lat", here[0], "lng", here[1]),
                "address", nearest.optString("province") + nearest.optString("city") + nearest.optString("district"),
                "formatted_addresses", Json.obj("recommend", nearest.optString("title")),
                "address_component", component, "ad_info", component, "poi_count", pois.size(), "pois", pois);
        return Reply.json(Json.raw(Json.obj("status", 0, "message", "query ok", "result", result)));
    }

    /** One page of the items: index from 1, at least one item a page. */
    private static List<Object> page(List<Object> items, int index, int size) {
        size = Math.max(1, size);
        // With 25 items and size 10, index 3 starts at 20 and returns items 20 to 24. Index 4
        // starts at 30, which is clamped to 25, so it returns an empty page.
        int from = (Math.max(1, index) - 1) * size;
        return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
    }

    /** The number that follows "name=" in a ";"-separated option list, or otherwise. */
    private static int option(String options, String name, int otherwise) {
        Matcher m = Pattern.compile("(?:^|;)" + name + "=(\\d+)").matcher(options);
        return m.find() ? Integer.parseInt(m.group(1)) : otherwise;
    }

    /** One straight route: distance in metres, duration in minutes, polyline as Tencent packs it (deltas x 1e6). */
    private Reply route(Req req, String mode, double kmh) {
        double[] from = point(req.p("from"));
        double[] to = point(req.p("to"));
        if (from == null || to == null) {
            return error("起终点参数错误");
        }
        double metres = meters(from, to);
        // The first point is followed by deltas scaled by 1e6. A destination 0.001 degrees north
        // gives a latitude delta of 1000.
        List<Object> polyline = List.of(from[0], from[1], Math.round((to[0] - from[0]) * 1e6), Math.round((to[1] - from[1]) * 1e6));
        Map<String, Object> route = Json.obj("mode", mode, "distance", Math.round(metres),
                "duration", Math.round(metres / 1000 / kmh * 60), "direction", "", "polyline", polyline);
        return Reply.json(Json.raw(Json.obj("status", 0, "message", "query ok", "result", Json.obj("routes", List.of(route)))));
    }

    /** from/to: "lat,lng" lists split by ";"; one element per pair: distance in metres, duration in seconds (driving). */
    private Reply distance(Req req) {
        List<Object> elements = new ArrayList<>();
        for (String fromText : req.p("from").split(";")) {
            for (String toText : req.p("to").split(";")) {
                double[] from = point(fromText);
                double[] to = point(toText);
                if (from == null || to == null) {
                    return error("起终点参数错误");
                }
                double metres = meters(from, to);
                elements.add(Json.obj("from", Json.obj("lat", from[0], "lng", from[1]), "to", Json.obj("lat", to[0], "lng", to[1]),
                        "distance", Math.round(metres), "duration", Math.round(metres / 1000 / DRIVE_KMH * 3600)));
            }
        }
        return Reply.json(Json.raw(Json.obj("status", 0, "message", "query ok", "result", Json.obj("elements", elements))));
    }
}
