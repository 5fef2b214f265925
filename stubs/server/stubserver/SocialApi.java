package stubserver;

import static stubserver.Req.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server (see StandInServer): friends (search, requests and
 * their approval, contacts by phone, people of the same group, competition or school), a user's
 * friend list, the personal records page and the angel list of the data file.
 */
final class SocialApi {

    /** Run-info keys of the fastest 1 km, 5 km, 10 km, half and full marathon, and their km. */
    private static final String[] FASTEST = {"fast1", "fast5", "fast10", "fastHalfhorse", "fastAllHorse"};
    private static final double[] FASTEST_KM = {1, 5, 10, 21.0975, 42.195};

    private SocialApi() {
    }

    static void register(final StandInServer server) {
        // SETTINGANGLERANK_URL: userId, appId -> the data file's list
        server.on("settingAngleRank", (req, store) -> req.json(obj("list", store.list("angelRank"))));

        // GETPERSONFRIENDSCONTACTS_URL: appId, userId, from, pageSize
        server.on("getPersonFriendsContacts", (req, store) -> {
            Store.User u = store.user(req.num("userId"));
            List<Object> list = new ArrayList<Object>();
            if (u != null) {
                for (long id : u.friends) {
                    list.add(obj("id", String.valueOf(id), "name", store.user(id).nick(),
                            "imageVersion", server.imageBase()));
                }
            }
            int from = Math.min(req.integer("from"), list.size());
            int size = req.params.containsKey("pageSize") ? req.integer("pageSize") : list.size();
            req.json(obj("friendList", list.subList(from, Math.min(list.size(), from + size))));
        });

        // GETPERSONCMPTINFO_URL: userId -> the user's total and fastest runs, ranked among users
        server.on("getPersonCmptInfo", (req, store) -> {
            long userId = req.num("userId");
            if (store.user(userId) == null) {
                req.json(obj("size", 0));
                return;
            }
            List<Object> rows = new ArrayList<Object>();
            double[] sums = store.sums(userId, Long.MIN_VALUE, Long.MAX_VALUE);
            rows.add(obj("name", "sumMileage", "rank", store.totalRank(userId),
                    "length", Math.round(sums[0] / 10) / 100.0, "stime", 0, "usingtime", (long) sums[1]));
            for (int i = 0; i < FASTEST.length; i++) {
                // each user's best (shortest) time, negated so that ranked() puts it first, and
                // when the user's own best run started
                Map<Long, Double> best = new LinkedHashMap<Long, Double>();
                long mineStart = 0;
                for (Store.Route r : store.routes.values()) {
                    double t = r.runInfo == null ? 0 : RecordApi.doubleOf(r.runInfo, FASTEST[i], 0);
                    if (t == 0 && i == 4 && r.runInfo != null) {
                        // the save screens send the full-marathon time as "falstAllHorse"
                        t = RecordApi.doubleOf(r.runInfo, "falstAllHorse", 0);
                    }
                    if (t > 0 && store.user(r.memberId) != null
                            && (!best.containsKey(r.memberId) || -t > best.get(r.memberId))) {
                        best.put(r.memberId, -t);
                        if (r.memberId == userId) {
                            mineStart = r.startTime;
                        }
                    }
                }
                int rank = best.containsKey(userId) ? Store.ranked(best).indexOf(userId) + 1 : 0;
                long time = best.containsKey(userId) ? (long) -best.get(userId) : 0;
                rows.add(obj("name", String.valueOf(i + 1), "rank", rank, "length", FASTEST_KM[i],
                        "stime", mineStart * 1000, "usingtime", time));
            }
            req.json(obj("size", rows.size(), "rankInfo", rows));
        });

        // SEARCHGEFRIEND_URL: appId, userId, pageIndex, pageSize, from, keyWord (nickname or phone)
        server.on("searchGeFriend", (req, store) -> {
            long userId = req.num("userId");
            String key = req.get("keyWord", "").trim();
            List<Object> friends = new ArrayList<Object>();
            List<Object> strangers = new ArrayList<Object>();
            for (Store.User u : store.users.values()) {
                if (u.id == userId || key.isEmpty() || !(u.nick().contains(key) || key.equals(u.phone))) {
                    continue;
                }
                Object item = obj("id", String.valueOf(u.id), "name", u.nick());
                (store.friends(userId, u.id) ? friends : strangers).add(item);
            }
            req.json(obj("numberOfFriends", friends.size(), "friendList", friends, "stranger", strangers));
        });
        // ATTENTIONTO_URL: appId, userId, runnerId, type (0 = ask to be friends, else drop)
        server.on("attentionTo", (req, store) -> {
            long userId = req.num("userId");
            long runnerId = req.num("runnerId");
            if (req.integer("type") == 0) {
                req.json(obj("status", store.askFriend(userId, runnerId, 0, 0) >= 0 ? 0 : 1));
            } else if (store.friends(userId, runnerId)) {
                store.user(userId).friends.remove(runnerId);
                store.user(runnerId).friends.remove(userId);
                req.json(obj("status", 0));
            } else {
                req.json(obj("status", 1));
            }
        });
        // ADDFRIENDS_URL: userId, friendId, appId, roleAndcmptId, fromType (2 competition, 3 school,
        // 4 group, 0 contacts), fromId -> addflag 0 asked, 1 friends now, -1 failed
        server.on("addFriends", (req, store) -> req.json(obj("addflag",
                store.askFriend(req.num("userId"), req.num("friendId"), req.integer("fromType"), req.num("fromId")))));
        // GETFRIENDADDREQUESTLIST_URL: userId -> requests waiting for the user's answer
        server.on("getFriendAddRequestList", (req, store) -> {
            long userId = req.num("userId");
            List<Object> list = new ArrayList<Object>();
            for (Store.FriendRequest r : store.requests) {
                if (r.to == userId) {
                    list.add(obj("friendId", r.from, "nickName", store.user(r.from).nick(),
                            "fromName", fromName(store, r), "time", r.time));
                }
            }
            req.json(obj("friendsList", list));
        });
        // APPROVEFRIENDS_URL: userId, friendId, flag (2 agree, 0 refuse)
        server.on("approveFriends", (req, store) -> {
            long userId = req.num("userId");
            long friendId = req.num("friendId");
            Store.FriendRequest r = store.pending(friendId, userId);
            if (r == null) {
                req.json(obj("status", 1));
            } else {
                if (req.integer("flag") == 2) {
                    store.makeFriends(userId, friendId);
                } else {
                    store.requests.remove(r);
                }
                req.json(obj("status", 0));
            }
        });
        // GETUSERIDBYPHONE_URL: userId, phone -> userId (0 none), relation (2 friends, 1 asked, 0)
        server.on("getUserIdByPhone", (req, store) -> {
            long userId = req.num("userId");
            Store.User u = store.userByPhone(req.get("phone", "").replace(" ", ""));
            if (u == null) {
                req.json(obj("userId", 0, "relation", 0));
            } else {
                int relation = store.friends(userId, u.id) ? 2 : store.pending(userId, u.id) != null ? 1 : 0;
                req.json(obj("userId", u.id, "relation", relation));
            }
        });

        // GETSAMEGROUPFRIENDS_URL: userId -> the other members of each of the user's groups
        server.on("getSameGroupFriends", (req, store) -> {
            long userId = req.num("userId");
            List<Object> groups = new ArrayList<Object>();
            int size = 0;
            for (Store.Group g : store.groups.values()) {
                if (g.members.contains(userId)) {
                    List<Object> users = people(server, store, userId, g.members);
                    size += users.size();
                    groups.add(obj("groupId", g.id, "groupName", g.name, "userList", users));
                }
            }
            req.json(obj("size", size, "groupList", groups));
        });
        // GETSAMECMPTFRIENDS_URL: userId -> others who keep the same competitions as favourites
        server.on("getSameCmptFriends", (req, store) -> {
            long userId = req.num("userId");
            List<Object> cmpts = new ArrayList<Object>();
            int size = 0;
            for (JsonElement e : store.list("competitions")) {
                JsonObject c = e.getAsJsonObject();
                long cmptId = c.get("cmptId").getAsLong();
                if (!store.favourites.contains(userId + "/" + cmptId)) {
                    continue;
                }
                List<Long> ids = new ArrayList<Long>();
                for (Store.User u : store.users.values()) {
                    if (store.favourites.contains(u.id + "/" + cmptId)) {
                        ids.add(u.id);
                    }
                }
                List<Object> users = people(server, store, userId, ids);
                size += users.size();
                long[] p = Store.period(c);
                cmpts.add(obj("cmptId", cmptId, "cmptName", c.get("cmptName").getAsString(),
                        "startTime", p[0] * 1000, "endTime", (p[1] - 86400) * 1000, "userList", users));
            }
            req.json(obj("size", size, "cmptList", cmpts));
        });
        // GETSAMESCHOOLFRIENDS_URL: userId -> users whose profile names the same school
        server.on("getSameSchoolFriends", (req, store) -> {
            long userId = req.num("userId");
            Store.User me = store.user(userId);
            List<Long> ids = new ArrayList<Long>();
            for (Store.User u : store.users.values()) {
                if (me != null && !me.str("userSchool").trim().isEmpty()
                        && me.str("userSchool").trim().equals(u.str("userSchool").trim())) {
                    ids.add(u.id);
                }
            }
            List<Object> users = people(server, store, userId, ids);
            req.json(obj("size", users.size(), "friendsList", users));
        });
    }

    /** The users other than me, as the same-group/competition/school lists show them. */
    private static List<Object> people(StandInServer server, Store store, long me, List<Long> ids) {
        List<Object> list = new ArrayList<Object>();
        for (long id : ids) {
            if (id != me && store.user(id) != null) {
                list.add(obj("userId", id, "nickName", store.user(id).nick(),
                        "mileLength", (long) (store.sums(id, Long.MIN_VALUE, Long.MAX_VALUE)[0] / 1000),
                        "resVersion", server.imageBase(), "addflag", store.friends(me, id) ? 1 : 0));
            }
        }
        return list;
    }

    /** Where a request came from: the competition's or the group's name; null otherwise. */
    private static String fromName(Store store, Store.FriendRequest r) {
        if (r.fromType == 2) {
            JsonObject c = store.find("competitions", "cmptId", r.fromId);
            return c == null ? null : c.get("cmptName").getAsString();
        }
        if (r.fromType == 4 && store.groups.containsKey(r.fromId)) {
            return store.groups.get(r.fromId).name;
        }
        return null;
    }
}
