package stubserver;

import static stubserver.Req.obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server (see StandInServer): the competitions of the data file
 * by city, sorted and paged, their detail with roads and photos, their rank and apply web pages,
 * the pictures (generated, one colour each), and each user's favourites.
 */
final class CompetitionApi {

    private CompetitionApi() {
    }

    static void register(final StandInServer server) {
        // GETCITYLIST_URL: appId -> the cities with their competition counts
        server.on("getCityList", (req, store) -> {
            List<Object> cities = new ArrayList<Object>();
            for (JsonElement e : store.list("cities")) {
                JsonObject c = e.getAsJsonObject();
                int count = 0;
                for (JsonElement x : store.list("competitions")) {
                    if (x.getAsJsonObject().get("cityCode").getAsInt() == c.get("cityCode").getAsInt()) {
                        count++;
                    }
                }
                cities.add(obj("cityCode", c.get("cityCode").getAsInt(), "cityName", c.get("cityName").getAsString(),
                        "cityCompetition", count));
            }
            req.json(obj("status", 0, "size", cities.size(), "cityList", cities));
        });
        // GETCOMPETITION_URL: cityCode (0 all), sortby (cmptStarLevel, cmptCapacity, duration,
        // cmptLength), sortMethod (asc/desc), appId, userId, startp (page), pages (page size)
        server.on("getCompetition", (req, store) -> {
            final long userId = req.num("userId");
            long cityCode = req.num("cityCode");
            final String sortby = req.get("sortby", "cmptStarLevel");
            final boolean desc = !"asc".equalsIgnoreCase(req.get("sortMethod", "desc"));
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : store.list("competitions")) {
                if (cityCode == 0 || e.getAsJsonObject().get("cityCode").getAsLong() == cityCode) {
                    found.add(e.getAsJsonObject());
                }
            }
            Collections.sort(found, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    int c = Double.compare(key(a, sortby), key(b, sortby));
                    return desc ? -c : c;
                }
            });
            int pages = req.params.containsKey("pages") ? req.integer("pages") : found.size();
            int from = Math.min(req.integer("startp") * pages, found.size());
            List<Object> list = new ArrayList<Object>();
            for (JsonObject c : found.subList(from, Math.min(found.size(), from + pages))) {
                long[] p = Store.period(c);
                long cmptId = c.get("cmptId").getAsLong();
                list.add(obj("cmptId", cmptId, "cmptName", c.get("cmptName").getAsString(), "startTime", p[0],
                        "stopTime", p[1], "cmptCapacity", c.get("cmptCapacity").getAsInt(),
                        "imgId", c.get("imgId").getAsString(), "cmptLength", c.get("cmptLength").getAsInt(),
                        "cmptStarLevel", c.get("cmptStarLevel").getAsInt(),
                        "cmptFavorByMe", store.favourites.contains(userId + "/" + cmptId) ? 1 : 0));
            }
            req.json(obj("size", found.size(), "cmptList", list));
        });
        // GETCOMPETITIONCOLLECT_URL: userId, unitId, operType (favorCmpt / cancelFavorCmpt), unitType, appId
        server.on("getCompetitionCollect", (req, store) -> {
            long userId = req.num("userId");
            long cmptId = req.num("unitId");
            if (store.user(userId) == null || store.find("competitions", "cmptId", cmptId) == null) {
                req.json(obj("status", 1));
                return;
            }
            if ("favorCmpt".equals(req.get("operType"))) {
                store.favourites.add(userId + "/" + cmptId);
            } else {
                store.favourites.remove(userId + "/" + cmptId);
            }
            req.json(obj("status", 0));
        });
        // GETCOMPETITIONDETAIL_URL: appId, cmptIdIn, userIdIn
        server.on("getCompetitionDetail", (req, store) -> {
            long userId = req.num("userIdIn");
            JsonObject c = store.find("competitions", "cmptId", req.num("cmptIdIn"));
            if (c == null) {
                req.json(obj("status", 1));
                return;
            }
            long cmptId = c.get("cmptId").getAsLong();
            int friends = 0;
            Store.User me = store.user(userId);
            for (long id : me == null ? Collections.<Long>emptySet() : me.friends) {
                if (store.favourites.contains(id + "/" + cmptId)) {
                    friends++;
                }
            }
            List<Object> photos = new ArrayList<Object>();
            for (JsonElement e : c.getAsJsonArray("photos")) {
                photos.add(obj("photoName", e.getAsString()));
            }
            req.json(obj("cmptId", cmptId, "cmptName", c.get("cmptName").getAsString(),
                    "cmptDesc", c.get("cmptDesc").getAsString(), "cmptfriends", friends, "cmptPhotoNum", photos.size(),
                    "cmptRank", c.get("cmptRank").getAsInt(), "isCmptApplied", c.get("isCmptApplied").getAsInt(),
                    "rankURL", server.address() + c.get("rankURL").getAsString(),
                    "applyURL", server.address() + c.get("applyURL").getAsString(),
                    "cmptStarLevel", c.get("cmptStarLevel").getAsInt(), "cmptRoadList", c.get("roads"),
                    "cmptPhotos", photos));
        });
        // rankURL / applyURL of the data file: the competition's page in the app's web view
        StandInServer.Handler page = (req, store) -> {
            JsonObject c = store.find("competitions", "cmptId", req.num("cmptId"));
            if (c == null) {
                req.send(404, new byte[0], "text/plain");
                return;
            }
            String html = "<html><head><meta charset=\"UTF-8\"></head><body><h3>" + c.get("cmptName").getAsString()
                    + "</h3><p>" + c.get("cmptDesc").getAsString() + "</p></body></html>";
            req.bytes(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        };
        server.onPath("/DEyes/cmpt/rank.html", page);
        server.onPath("/DEyes/cmpt/apply.html", page);
        // SLIMAGE_URL + "1/<cmptId>/<imgId or photo name>": a competition's picture
        server.onPath("/DEyes/slImage/", (req, store) -> {
            String[] p = req.ex.getRequestURI().getPath().substring("/DEyes/slImage/".length()).split("/");
            JsonObject c = null;
            try {
                c = p.length == 3 ? store.find("competitions", "cmptId", Long.parseLong(p[1])) : null;
            } catch (NumberFormatException notId) {
                // no such competition
            }
            boolean known = c != null && (p[2].equals(c.get("imgId").getAsString())
                    || c.getAsJsonArray("photos").toString().contains("\"" + p[2] + "\""));
            if (known) {
                req.bytes(Codec.png(p[1] + "/" + p[2]), "image/png");
            } else {
                req.send(404, new byte[0], "text/plain");
            }
        });
    }

    private static double key(JsonObject c, String sortby) {
        if ("duration".equals(sortby)) {
            long[] p = Store.period(c);
            return p[1] - p[0];
        }
        JsonElement e = c.get(sortby);
        return e == null ? 0 : e.getAsDouble();
    }
}
