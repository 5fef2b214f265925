package stubserver;

import static stubserver.Req.obj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server (see StandInServer): the MicroRun pages. Bank
 * membership (name and card as uploaded), the member's statistics and the top-100 list computed
 * from the stored runs, and the invitation-code activity (its codes and days in the data file;
 * distances computed from the participants' runs in those days).
 */
final class MicroRunApi {

    private MicroRunApi() {
    }

    static void register(final StandInServer server) {
        // GETUSERINFO_URL: userId -> status 0 member, 1 not; name, creditCard
        server.on("getUserInfo", (req, store) -> {
            Store.User u = store.user(req.num("userId"));
            if (u == null || (u.bankName == null && u.creditCard == null)) {
                req.json(obj("status", 1));
            } else {
                req.json(obj("status", 0, "name", u.bankName, "creditCard", u.creditCard));
            }
        });
        // UPLOADUSERINFO_URL: userId, appId; part "str" = {name, creditCard} (the card alone to bind)
        server.on("uploadUserInfo", (req, store) -> {
            Store.User u = store.user(req.num("userId"));
            JsonObject info = req.jsonPart("str");
            if (u == null || !info.has("creditCard")) {
                req.json(obj("status", 1));
                return;
            }
            if (info.has("name")) {
                u.bankName = info.get("name").getAsString();
            }
            u.creditCard = info.get("creditCard").getAsString();
            req.json(obj("status", 0));
        });
        // GETUSERSTATISTICS_URL: userId, appId -> total metres, rank, days run, days run in a row
        server.on("getUserStatistics", (req, store) -> {
            Store.User u = store.user(req.num("userId"));
            if (u == null) {
                req.json(obj("status", 1));
                return;
            }
            Set<Long> days = new HashSet<Long>();
            for (Store.Route r : store.routesOf(u.id, 1, Long.MAX_VALUE)) {
                days.add(Store.dayOf(r.startTime));
            }
            long day = days.contains(Store.today()) ? Store.today() : Store.dayOf(Store.today() - 1);
            int current = 0;
            while (days.contains(day)) {
                current++;
                day = Store.dayOf(day - 1);
            }
            req.json(obj("status", 0, "totalMount", (long) store.sums(u.id, Long.MIN_VALUE, Long.MAX_VALUE)[0],
                    "rank", store.totalRank(u.id), "runningDaysInHistory", days.size(), "runningDaysCurrent", current));
        });
        // GETSUMMOUNTTOP100_URL: userId, appId -> the 100 users who ran furthest
        server.on("getSumMountTop100", (req, store) -> {
            Map<Long, Double> totals = store.totals();
            List<Object> top = new ArrayList<Object>();
            for (long id : Store.ranked(totals)) {
                if (top.size() == 100 || totals.get(id) <= 0) {
                    break;
                }
                top.add(obj("userId", String.valueOf(id), "nickName", store.user(id).nick(),
                        "totalMount", totals.get(id).longValue(), "avatarVersion", server.imageBase(),
                        "rank", top.size() + 1));
            }
            req.json(obj("status", 0, "topList", top));
        });

        // GETUSERACTIVITYLOGIN_URL: appId, userId, code -> statusCode 0 accepted, 1 used, 2 unknown
        server.on("getUserActivityLogin", (req, store) -> {
            Store.User u = store.user(req.num("userId"));
            String code = req.get("code", "").trim();
            if (u == null) {
                req.json(obj("status", 1));
                return;
            }
            boolean known = false;
            for (JsonElement e : store.data.getAsJsonObject("codeActivity").getAsJsonArray("codes")) {
                known |= e.getAsString().equals(code);
            }
            if (!known) {
                req.json(obj("statusCode", 2));
                return;
            }
            for (Store.User other : store.users.values()) {
                if (other != u && code.equals(other.activityCode)) {
                    req.json(obj("statusCode", 1));
                    return;
                }
            }
            u.activityCode = code;
            req.json(obj("statusCode", 0));
        });
        // GETUSERACTIVITYINFO_URL: userId -> type 1 without a code; type 0 with the user's metres,
        // rank, everyone's metres, the number of participants and the code
        server.on("getUserActivityInfo", (req, store) -> {
            Store.User u = store.user(req.num("userId"));
            if (u == null) {
                req.json(obj("status", 1));
            } else if (u.activityCode == null) {
                req.json(obj("type", 1));
            } else {
                Map<Long, Double> lengths = participants(store);
                double all = 0;
                for (double l : lengths.values()) {
                    all += l;
                }
                req.json(obj("type", 0, "length", lengths.get(u.id), "rank", Store.ranked(lengths).indexOf(u.id) + 1,
                        "allLength", all, "userCount", lengths.size(), "vcode", u.activityCode));
            }
        });
        // GETACTIVITYRANKINFO_URL: appId, sp, pages -> the participants, furthest first
        server.on("getActivityRankInfo", (req, store) -> {
            Map<Long, Double> lengths = participants(store);
            List<Object> all = new ArrayList<Object>();
            for (long id : Store.ranked(lengths)) {
                all.add(obj("userId", id, "nickName", store.user(id).nick(), "length", lengths.get(id),
                        "resVersion", server.imageBase()));
            }
            int from = Math.min(req.integer("sp"), all.size());
            int pages = req.params.containsKey("pages") ? req.integer("pages") : all.size();
            req.json(obj("size", all.size(), "userList", all.subList(from, Math.min(all.size(), from + pages))));
        });
    }

    /** The metres each user with an accepted code ran in the activity's days. */
    private static Map<Long, Double> participants(Store store) {
        long[] p = Store.period(store.data.getAsJsonObject("codeActivity"));
        Map<Long, Double> m = new LinkedHashMap<Long, Double>();
        for (Store.User u : store.users.values()) {
            if (u.activityCode != null) {
                m.put(u.id, store.sums(u.id, p[0], p[1])[0]);
            }
        }
        return m;
    }
}
