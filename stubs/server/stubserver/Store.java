package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the stand-in for the app's server (see StandInServer): what the server holds. Everything
 * the app sends is kept here in memory; what only an operator would enter (cities, competitions,
 * group events, the invitation-code activity, the latest version, weather, the angel list) is read
 * from data.json beside this file. Sums and ranks are computed from the stored runs.
 */
final class Store {

    static final class User {
        long id;
        String phone;
        String areaCode;
        String password;
        /** nickName, userName, userGender, userCity, userSchool (strings); height, weight, age,
         *  caloriGoal, warnSet, publicObject, publicContent (ints). */
        final Map<String, Object> profile = new LinkedHashMap<String, Object>();
        int isPush = 1;
        String pushTime = "2100";
        final Set<Long> friends = new LinkedHashSet<Long>();
        /** Bank membership (MicroRun): set by UPLOADUSERINFO. */
        String bankName;
        String creditCard;
        /** Invitation code accepted for the code activity. */
        String activityCode;

        String nick() {
            Object n = profile.get("nickName");
            return n == null ? "" : n.toString();
        }

        String str(String key) {
            Object v = profile.get(key);
            return v == null ? "" : v.toString();
        }

        int integer(String key) {
            Object v = profile.get(key);
            return v instanceof Integer ? (Integer) v : 0;
        }
    }

    /** A registration or password-reset in progress. */
    static final class Token {
        String phone;
        String areaCode;
        String code;
        boolean reset;
        boolean checked;
    }

    static final class Route {
        long routeId;
        long memberId;
        long startTime;
        long stopTime;
        double length;
        long timespan;
        String weather;
        int valid;
        JsonObject tip;
        JsonObject runInfo;
        byte[] content;
        byte[] steps;

        int tag() {
            return runInfo != null && runInfo.has("tag") ? runInfo.get("tag").getAsInt() : 0;
        }
    }

    static final class FriendRequest {
        long from;
        long to;
        long time;
        int fromType;
        long fromId;
    }

    static final class Group {
        long id;
        String name;
        long creator;
        String joinType;
        String needNotify;
        String alertTime;
        long createTime;
        final List<Long> members = new ArrayList<Long>();
    }

    final JsonObject data;
    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, Token> tokens = new HashMap<String, Token>();
    /** Pictures by resType + "/" + resId (0 = a user's head, 5 = a group's picture). */
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    /** Day records as uploaded: userId -> day (start second) -> body. */
    final Map<Long, TreeMap<Long, byte[]>> dayRecords = new HashMap<Long, TreeMap<Long, byte[]>>();
    /** Steps and metres a user reached on a day: userId -> day -> {steps, mileage}. */
    final Map<Long, Map<Long, long[]>> daySteps = new HashMap<Long, Map<Long, long[]>>();
    /** The last step upload of a device that has no account. */
    final Map<String, Map<String, String>> deviceSteps = new HashMap<String, Map<String, String>>();
    final Map<Long, Route> routes = new LinkedHashMap<Long, Route>();
    final List<FriendRequest> requests = new ArrayList<FriendRequest>();
    final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    /** Groups joined to each event. */
    final Map<Long, LinkedHashSet<Long>> eventGroups = new HashMap<Long, LinkedHashSet<Long>>();
    /** Favourite competitions: "userId/cmptId". */
    final Set<String> favourites = new LinkedHashSet<String>();

    long nextUserId = 10001;
    long nextGroupId = 501;

    Store() throws IOException {
        data = loadData();
    }

    /**
     * data.json from the class path, else from the source tree: relative to the working directory
     * (the project root), else to the project of the compiled classes.
     */
    private static JsonObject loadData() throws IOException {
        InputStream in = Store.class.getResourceAsStream("data.json");
        if (in != null) {
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                return JsonParser.parseReader(r).getAsJsonObject();
            } finally {
                r.close();
            }
        }
        File f = new File("stubs/server/stubserver/data.json");
        if (!f.exists()) {
            // beside the compiled classes of a Maven build: <project>/target/test-classes
            try {
                File classes = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                f = new File(classes.getParentFile().getParentFile(), "stubs/server/stubserver/data.json");
            } catch (Exception e) {
                throw new IOException("data.json not found", e);
            }
        }
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    // ---- users ----

    User user(long id) {
        return users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    // ---- runs ----

    Route route(long routeId) {
        Route r = routes.get(routeId);
        if (r == null) {
            r = new Route();
            r.routeId = routeId;
            routes.put(routeId, r);
        }
        return r;
    }

    List<Route> routesOf(long userId, long from, long to) {
        List<Route> list = new ArrayList<Route>();
        for (Route r : routes.values()) {
            if (r.memberId == userId && r.startTime >= from && r.startTime < to) {
                list.add(r);
            }
        }
        return list;
    }

    /** {metres, seconds, runs} of a user's runs that started in [from, to) (epoch seconds). */
    double[] sums(long userId, long from, long to) {
        double[] s = new double[3];
        for (Route r : routesOf(userId, from, to)) {
            s[0] += r.length;
            s[1] += r.timespan;
            s[2]++;
        }
        return s;
    }

    /** Ids ordered by value, largest first; ties keep the given order. */
    static List<Long> ranked(final Map<Long, Double> values) {
        List<Long> ids = new ArrayList<Long>(values.keySet());
        Collections.sort(ids, new Comparator<Long>() {
            public int compare(Long a, Long b) {
                return Double.compare(values.get(b), values.get(a));
            }
        });
        return ids;
    }

    /** Every user's all-time metres. */
    Map<Long, Double> totals() {
        Map<Long, Double> m = new LinkedHashMap<Long, Double>();
        for (User u : users.values()) {
            m.put(u.id, sums(u.id, Long.MIN_VALUE, Long.MAX_VALUE)[0]);
        }
        return m;
    }

    /** Rank of a user among users with any distance by all-time metres; 0 with none. */
    int totalRank(long userId) {
        Map<Long, Double> t = totals();
        Double mine = t.get(userId);
        if (mine == null || mine <= 0) {
            return 0;
        }
        return ranked(t).indexOf(userId) + 1;
    }

    // ---- friends ----

    boolean friends(long a, long b) {
        User u = users.get(a);
        return u != null && u.friends.contains(b);
    }

    FriendRequest pending(long from, long to) {
        for (FriendRequest r : requests) {
            if (r.from == from && r.to == to) {
                return r;
            }
        }
        return null;
    }

    void makeFriends(long a, long b) {
        users.get(a).friends.add(b);
        users.get(b).friends.add(a);
        requests.remove(pending(a, b));
        requests.remove(pending(b, a));
    }

    /**
     * A friend request from one user to another: 1 when they are friends now (already, or because
     * the other had asked first), 0 when it waits for approval, -1 for an unknown user.
     */
    int askFriend(long from, long to, int fromType, long fromId) {
        if (from == to || users.get(from) == null || users.get(to) == null) {
            return -1;
        }
        if (friends(from, to)) {
            return 1;
        }
        if (pending(to, from) != null) {
            makeFriends(from, to);
            return 1;
        }
        if (pending(from, to) == null) {
            FriendRequest r = new FriendRequest();
            r.from = from;
            r.to = to;
            r.time = System.currentTimeMillis();
            r.fromType = fromType;
            r.fromId = fromId;
            requests.add(r);
        }
        return 0;
    }

    // ---- operator data ----

    JsonArray list(String name) {
        JsonElement e = data.get(name);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    JsonObject find(String listName, String key, long id) {
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    /** "yyyy-MM-dd" of the data file as epoch seconds (start of that day here). */
    static long seconds(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(date);
        }
    }

    /** {start, end} in epoch seconds of an operator period (startTime..endTime, end day included). */
    static long[] period(JsonObject o) {
        return new long[] {seconds(o.get("startTime").getAsString()),
                seconds(o.get("endTime").getAsString()) + 86400};
    }

    // ---- days ----

    /** Start of today (epoch seconds), by the same clock the app reads. */
    static long today() {
        return dayOf(System.currentTimeMillis() / 1000);
    }

    static long dayOf(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    static long monthStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today() * 1000);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() / 1000;
    }

    void putDaySteps(long userId, long day, long steps, long mileage) {
        Map<Long, long[]> m = daySteps.get(userId);
        if (m == null) {
            m = new HashMap<Long, long[]>();
            daySteps.put(userId, m);
        }
        m.put(day, new long[] {steps, mileage});
    }
}
