package stubserver;

import static stubserver.Req.obj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server (see StandInServer): day records, step uploads, runs
 * (route info, run info, route points, steps), the run list, the daily step ranking computed from
 * the uploaded steps, and the weather service the run screen asks (data file).
 */
final class RecordApi {

    private RecordApi() {
    }

    static void register(StandInServer server) {
        // HTTP_INSERTDAYRECORD_URL: userId, dayTimeInterval; part "dayrecord" (ByteDataUtil day body)
        server.on("insertDayRecord", (req, store) -> {
            long userId = req.num("userId");
            long day = req.num("dayTimeInterval");
            byte[] body = req.part("dayrecord");
            long[] head = Codec.dayHead(body);
            if (userId <= 0 || head == null) {
                req.json(obj("status", 1));
                return;
            }
            TreeMap<Long, byte[]> days = store.dayRecords.get(userId);
            if (days == null) {
                days = new TreeMap<Long, byte[]>();
                store.dayRecords.put(userId, days);
            }
            days.put(day, body);
            store.putDaySteps(userId, day, head[1], head[3]);
            req.json(obj("status", 0));
        });
        // HTTP_DOWNDAYRECORD_URL: userId, dayTimeInterval -> the day body as stored, or nothing
        server.on("downDayRecord", (req, store) -> {
            TreeMap<Long, byte[]> days = store.dayRecords.get(req.num("userId"));
            byte[] body = days == null ? null : days.get(req.num("dayTimeInterval"));
            req.bytes(body == null ? new byte[0] : body, "application/octet-stream");
        });
        // HTTP_UPLOADUSERSTEPS_URL: appId, userId, currSteps, lon, lat, mileage, calori, caloriGoal
        server.on("uploadUserSteps", (req, store) -> {
            if (req.num("userId") <= 0) {
                req.json(obj("status", 1));
                return;
            }
            store.putDaySteps(req.num("userId"), Store.today(), req.num("currSteps"), (long) req.dbl("mileage"));
            req.json(obj("status", 0));
        });
        // HTTP_UPLOADUSERSTEPS_NOTLOGIN_URL: appId, deviceId, token, lon, lat, currSteps, ... (kept)
        server.on("uploadUserStepsNotLogin", (req, store) -> {
            store.deviceSteps.put(req.get("deviceId", ""), new LinkedHashMap<String, String>(req.params));
            req.json(obj("status", 0));
        });

        // INSERTROUTEINFO_URL: appId; parts routeInfo (JSON), content (route points), steps
        server.on("insertRouteInfo", (req, store) -> {
            JsonObject tip = req.jsonPart("routeInfo");
            long routeId = longOf(tip, "routeId", 0);
            if (routeId == 0) {
                req.json(obj("status", 1, "message", "no routeId", "routeId", 0));
                return;
            }
            Store.Route r = store.route(routeId);
            r.tip = tip;
            r.memberId = longOf(tip, "memberId", r.memberId);
            r.length = doubleOf(tip, "length", r.length);
            r.timespan = longOf(tip, "timespan", r.timespan);
            r.startTime = longOf(tip, "startTime", r.startTime);
            r.stopTime = longOf(tip, "stopTime", r.stopTime);
            r.valid = (int) longOf(tip, "valid", r.valid);
            if (tip.has("weather") && !tip.get("weather").isJsonNull()) {
                r.weather = tip.get("weather").getAsString();
            }
            if (req.part("content") != null) {
                r.content = req.part("content");
            }
            if (req.part("steps") != null) {
                r.steps = req.part("steps");
            }
            if (r.startTime == 0) {
                r.startTime = Codec.routeStart(r.content);
            }
            req.json(obj("status", 0, "message", "", "routeId", routeId));
        });
        // HTTP_INSERTRUNINFOR_URL: part "str" = {userId, routeId, tag, fast1..., length, stepCount, ...}
        server.on("insertRunInfor", (req, store) -> {
            JsonObject info = req.jsonPart("str");
            long routeId = longOf(info, "routeId", 0);
            if (routeId == 0) {
                req.json(obj("status", 1, "message", "no routeId", "routeId", 0));
                return;
            }
            Store.Route r = store.route(routeId);
            r.runInfo = info;
            if (r.memberId == 0) {
                r.memberId = longOf(info, "userId", 0);
            }
            if (r.length == 0) {
                r.length = doubleOf(info, "length", 0);
            }
            req.json(obj("status", 0, "message", "", "routeId", routeId));
        });
        // HTTP_INSERTSTEPS_URL: routeId, appId; part "steps"
        server.on("insertSteps", (req, store) -> {
            byte[] steps = req.part("steps");
            if (req.num("routeId") == 0 || steps == null) {
                req.json(obj("status", 1));
                return;
            }
            store.route(req.num("routeId")).steps = steps;
            req.json(obj("status", 0));
        });
        // currentRouteEnd.do: routeId; fields memberId, startTime/stopTime (yyyyMMddHHmmss), lat, lng,
        // length, weather, timeSpan, valid, isShare, bestSpeed, worstSpeed; part "coordinates"
        server.on("currentRouteEnd", (req, store) -> {
            long routeId = req.num("routeId");
            if (routeId == 0) {
                req.json(obj("endingStatus", -1));
                return;
            }
            Store.Route r = store.route(routeId);
            r.memberId = req.num("memberId");
            r.startTime = stamp(req.get("startTime"));
            r.stopTime = stamp(req.get("stopTime"));
            r.length = req.dbl("length");
            r.timespan = req.num("timeSpan");
            r.valid = req.integer("valid");
            r.weather = req.get("weather");
            if (req.part("coordinates") != null) {
                r.content = req.part("coordinates");
            }
            req.json(obj("endingStatus", 0));
        });
        // downloadRoute.do: appId, routeId -> the route points as stored
        server.on("downloadRoute", (req, store) -> {
            Store.Route r = store.routes.get(req.num("routeId"));
            req.bytes(r == null || r.content == null ? new byte[0] : r.content, "application/octet-stream");
        });
        // HTTP_GETSTEPS_URL: routeId, userId, appId -> the step body as stored
        server.on("getSteps", (req, store) -> {
            Store.Route r = store.routes.get(req.num("routeId"));
            req.bytes(r == null || r.steps == null ? new byte[0] : r.steps, "application/octet-stream");
        });
        // HTTP_REPLENISH_RUNINFO: appId, memberId, routeId -> the run info as stored
        server.on("replenishRunInfo", (req, store) -> {
            Store.Route r = store.routes.get(req.num("routeId"));
            JsonObject info = r == null || r.runInfo == null ? new JsonObject() : r.runInfo.deepCopy();
            // the save screens send the full-marathon time as "falstAllHorse"
            if (!info.has("fastAllHorse") && info.has("falstAllHorse")) {
                info.add("fastAllHorse", info.get("falstAllHorse"));
            }
            if (!info.has("stepCount") && r != null && r.steps != null) {
                info.addProperty("stepCount", Codec.stepTotal(r.steps));
            }
            req.json(info.toString());
        });
        // FRIEND_EVNT_URL: userId[, flag] -> the user's runs, newest first
        server.on("friendEvent", (req, store) -> {
            List<Store.Route> runs = store.routesOf(req.num("userId"), 1, Long.MAX_VALUE);
            Collections.sort(runs, new Comparator<Store.Route>() {
                public int compare(Store.Route a, Store.Route b) {
                    return Long.compare(b.startTime, a.startTime);
                }
            });
            List<Object> list = new ArrayList<Object>();
            for (Store.Route r : runs) {
                list.add(obj("routeId", String.valueOf(r.routeId), "startTime", String.valueOf(r.startTime),
                        "endTime", String.valueOf(r.stopTime), "length", String.valueOf((long) r.length),
                        "timespan", String.valueOf(r.timespan), "weather", r.weather, "tag", String.valueOf(r.tag()),
                        "valid", r.valid));
            }
            req.json(obj("size", String.valueOf(list.size()), "routeList", list));
        });

        // HTTP_GETUSEESTEPSRANKBYDAY_URL: userId, sp (offset), pages (page size); form field
        // tmpDayRecord = "steps,mileage,day:..." (the caller's days not yet uploaded)
        server.on("getUserStepsRankByDay", (req, store) -> {
            long userId = req.num("userId");
            String tmp = req.get("tmpDayRecord", "");
            for (String day : tmp.split(":")) {
                String[] f = day.split(",");
                if (f.length == 3 && userId > 0) {
                    store.putDaySteps(userId, (long) Double.parseDouble(f[2]), (long) Double.parseDouble(f[0]),
                            (long) Double.parseDouble(f[1]));
                }
            }
            List<Map<String, Object>> ranking = stepRanking(store);
            int from = Math.min(req.integer("sp"), ranking.size());
            int to = Math.min(from + Math.max(req.integer("pages"), 0), ranking.size());
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> item : ranking) {
                if (((Long) item.get("userId")) == userId) {
                    list.add(item);
                }
            }
            list.addAll(ranking.subList(from, to));
            req.json(obj("size", ranking.size(), "list", list));
        });
        // HTTP_SEARCHUSERSTEPRANK_URL: userId; form field keyword (in the nickname)
        server.on("searchUserStepRank", (req, store) -> {
            String keyword = req.get("keyword", "").trim();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> item : stepRanking(store)) {
                if (((String) item.get("nickName")).contains(keyword)) {
                    list.add(item);
                }
            }
            req.json(obj("size", list.size(), "list", list));
        });

        // the weather service: coord_type, output, ak, location -> the data file's weather
        server.onPath("/telematics/v3/weather", (req, store) -> req.json(store.data.get("weather").toString()));
    }

    /** Today's step ranking of the users who sent steps for today, most steps first. */
    private static List<Map<String, Object>> stepRanking(Store store) {
        final Map<Long, long[]> today = new LinkedHashMap<Long, long[]>();
        Map<Long, Double> steps = new LinkedHashMap<Long, Double>();
        for (Store.User u : store.users.values()) {
            Map<Long, long[]> days = store.daySteps.get(u.id);
            long[] d = days == null ? null : days.get(Store.today());
            if (d != null) {
                today.put(u.id, d);
                steps.put(u.id, (double) d[0]);
            }
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        int rank = 0;
        for (long id : Store.ranked(steps)) {
            long[] d = today.get(id);
            list.add(obj("userId", id, "rank", ++rank, "stepCount", d[0], "avgLength", (double) d[1],
                    "nickName", store.user(id).nick()));
        }
        return list;
    }

    /** "yyyyMMddHHmmss" as epoch seconds; 0 when absent. */
    private static long stamp(String s) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(s).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    static long longOf(JsonObject o, String key, long def) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        String s = e.getAsString().trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException notLong) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException x) {
                return def;
            }
        }
    }

    static double doubleOf(JsonObject o, String key, double def) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException x) {
            return def;
        }
    }
}
