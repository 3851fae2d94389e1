package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The data the server ships (seed.json): price sections, services, goods, regions, places,
 * riders, coupon templates, help pages, the version on offer and the demo user.
 * Read from the system property paotui.server.seed (default stubs/server/seed.json).
 */
final class Seed {

    final JSONObject root;
    /** The folder of seed.json; the APK it names lies there too. */
    final Path dir;

    private Seed(JSONObject root, Path dir) {
        this.root = root;
        this.dir = dir;
    }

    static Seed load() {
        Path file = Paths.get(System.getProperty("paotui.server.seed", "stubs/server/seed.json")).toAbsolutePath();
        try {
            return new Seed(new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)), file.getParent());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the seed " + file + ": " + e, e);
        }
    }

    String text(String key) {
        return root.optString(key);
    }

    JSONObject object(String key) {
        JSONObject json = root.optJSONObject(key);
        return json == null ? new JSONObject() : json;
    }

    /** The objects of a top-level array. */
    List<JSONObject> list(String key) {
        return objects(root.optJSONArray(key));
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** The entry of a top-level array whose idKey is id, or null. */
    JSONObject find(String key, String idKey, String id) {
        for (JSONObject item : list(key)) {
            if (item.optString(idKey).equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The price section of an order type ("1" buy, "2" send, "3" drive, "4" help), or null. */
    JSONObject section(String orderType) {
        return object("price_sections").optJSONObject(orderType);
    }

    /** The version on offer: the property paotui.server.version, else the seed's. */
    int versionNum() {
        return Integer.getInteger("paotui.server.version", object("version").optInt("version_num", 1));
    }

    /** The name of the version on offer: the seed's, or "n.0" for a version set by the property. */
    String versionName() {
        return System.getProperty("paotui.server.version") == null
                ? object("version").optString("version_name") : versionNum() + ".0";
    }

    /** A region anywhere in the tree, or null. */
    JSONObject region(String id) {
        return findRegion(root.optJSONArray("regions"), id);
    }

    private static JSONObject findRegion(JSONArray regions, String id) {
        for (JSONObject region : objects(regions)) {
            if (region.optString("region_id").equals(id)) {
                return region;
            }
            JSONObject found = findRegion(region.optJSONArray("children"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
