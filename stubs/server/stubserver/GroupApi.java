package stubserver;

import static stubserver.Req.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server (see StandInServer): running groups (create, list,
 * detail, edit, quit, members ranked by their runs) and group events (the events are in the data
 * file; groups join them and are ranked by their members' runs in the event's period).
 */
final class GroupApi {

    private GroupApi() {
    }

    static void register(final StandInServer server) {
        // GETMYGROUP_URL: appId, userId, itemIndex (page), pageSize
        server.on("getMyGroup", (req, store) -> {
            long userId = req.num("userId");
            List<Object> mine = new ArrayList<Object>();
            for (Store.Group g : store.groups.values()) {
                if (g.members.contains(userId)) {
                    Store.User creator = store.user(g.creator);
                    mine.add(obj("groupId", String.valueOf(g.id), "groupName", g.name,
                            "memberNum", String.valueOf(g.members.size()), "imageVersion", server.imageBase(),
                            "sponsor", creator == null ? "" : creator.nick()));
                }
            }
            int size = req.params.containsKey("pageSize") ? req.integer("pageSize") : mine.size();
            int from = Math.min(req.integer("itemIndex") * size, mine.size());
            req.json(obj("total", String.valueOf(mine.size()), "list", mine.subList(from, Math.min(mine.size(), from + size))));
        });
        // CREATEGROUPV2_URL: appId, userId, lat, lng; fields groupName, joinType, needNotify,
        // alertTime, inviteIds ("12,34"); file part logo
        server.on("createGroupV2", (req, store) -> {
            long userId = req.num("userId");
            if (store.user(userId) == null) {
                req.json(obj("status", 1));
                return;
            }
            Store.Group g = new Store.Group();
            g.id = store.nextGroupId++;
            g.creator = userId;
            g.createTime = System.currentTimeMillis();
            g.members.add(userId);
            edit(g, req, store, req.get("inviteIds", ""), "logo");
            store.groups.put(g.id, g);
            req.json(obj("status", 0, "groupId", g.id));
        });
        // GETGROUPINFO_URL: appId, userId, groupId
        server.on("getGroupInfo", (req, store) -> {
            Store.Group g = store.groups.get(req.num("groupId"));
            if (g == null) {
                req.json(obj("status", 1));
                return;
            }
            List<Object> members = new ArrayList<Object>();
            for (long id : g.members) {
                members.add(obj("memberId", String.valueOf(id)));
            }
            req.json(obj("status", 0, "groupId", g.id, "groupName", g.name, "creator", String.valueOf(g.creator),
                    "imageVersion", server.imageBase(), "alertTime", g.alertTime, "needNotify", g.needNotify,
                    "members", members));
        });
        // UPDATEGROUP_URL: appId, userId, groupId, groupType, groupAuth; fields groupName, joinType,
        // needNotify, alertTime, addMembers (the whole member list after the edit); part groupImageFace
        server.on("updateGroup", (req, store) -> {
            long userId = req.num("userId");
            Store.Group g = store.groups.get(req.num("groupId"));
            if (g == null || !g.members.contains(userId)) {
                req.json(obj("status", 1));
                return;
            }
            g.members.clear();
            g.members.add(userId);
            edit(g, req, store, req.get("addMembers", ""), "groupImageFace");
            req.json(obj("status", 0));
        });
        // QUITGROUP_URL: appId, userId, groupId, type
        server.on("quitGroup", (req, store) -> {
            Store.Group g = store.groups.get(req.num("groupId"));
            if (g == null || !g.members.remove(req.num("userId"))) {
                req.json(obj("status", 1));
                return;
            }
            if (g.members.isEmpty()) {
                store.groups.remove(g.id);
                for (LinkedHashSet<Long> joined : store.eventGroups.values()) {
                    joined.remove(g.id);
                }
            }
            req.json(obj("status", 0));
        });
        // GROUPMEMBERSUMMILESRANK_URL / GROUPMEMBERSUMTIMESRANK_URL: appId, activityId, groupId,
        // from, pageSize -> the members by their runs' metres or seconds
        server.on("groupMemberSumMilesRank", (req, store) -> memberRank(req, store, 0));
        server.on("groupMemberSumTimesRank", (req, store) -> memberRank(req, store, 1));

        // JOINACTIVITY_URL: appId, activityId, groupId, proposerId -> 0 joined, 2 already, 1 failed
        server.on("joinActivity", (req, store) -> {
            long eventId = req.num("activityId");
            Store.Group g = store.groups.get(req.num("groupId"));
            if (store.find("events", "eventId", eventId) == null || g == null
                    || !g.members.contains(req.num("proposerId"))) {
                req.json(obj("status", 1));
                return;
            }
            LinkedHashSet<Long> joined = joined(store, eventId);
            req.json(obj("status", joined.add(g.id) ? 0 : 2));
        });
        // JOINACTIVITYDETAIL_URL: appId, activityId, groupId, userId -> sums and ranks in the event
        server.on("joinActivityDetail", (req, store) -> {
            long eventId = req.num("activityId");
            long groupId = req.num("groupId");
            long userId = req.num("userId");
            JsonObject event = store.find("events", "eventId", eventId);
            if (event == null || !joined(store, eventId).contains(groupId)) {
                req.json(obj("status", 1));
                return;
            }
            long[] p = Store.period(event);
            Map<Long, double[]> groupSums = groupSums(store, eventId, p[0], p[1]);
            Map<Long, double[]> personSums = personSums(store, eventId, p[0], p[1]);
            double[] g = groupSums.get(groupId);
            double[] me = personSums.containsKey(userId) ? personSums.get(userId) : new double[2];
            req.json(obj("status", 0, "sumGroupCount", groupSums.size(),
                    "groupSumMiles", g[0], "groupSumMilesRank", rank(groupSums, groupId, 0),
                    "groupSumTimes", (long) g[1], "groupSumTimesRank", rank(groupSums, groupId, 1),
                    "groupSumMembers", store.groups.get(groupId).members.size(),
                    "personalSumMiles", me[0], "personalSumMilesRank", rank(personSums, userId, 0),
                    "personalSumTimes", (long) me[1], "personalSumTimesRank", rank(personSums, userId, 1),
                    "groupName", store.groups.get(groupId).name));
        });
        // GETGROUPRANK_URL: flag (0 today, 1 this month, 2 the whole event), type (0 metres, 1 time), eventId
        server.on("getGroupRank", (req, store) -> {
            long eventId = req.num("eventId");
            long[] p = period(store, eventId, req.integer("flag"));
            if (p == null) {
                req.json(obj("status", 1));
                return;
            }
            Map<Long, double[]> sums = groupSums(store, eventId, p[0], p[1]);
            List<Object> list = new ArrayList<Object>();
            int rank = 0;
            for (long id : Store.ranked(column(sums, req.integer("type")))) {
                Store.Group g = store.groups.get(id);
                list.add(obj("rank", ++rank, "groupId", id, "groupName", g.name, "personNum", g.members.size(),
                        "length", (long) sums.get(id)[0], "time", (long) sums.get(id)[1]));
            }
            req.json(obj("status", 0, "list", list));
        });
        // GETPERSONRANK_URL: flag, type, eventId, sp (offset), pages (page size)
        server.on("getPersonRank", (req, store) -> {
            long eventId = req.num("eventId");
            long[] p = period(store, eventId, req.integer("flag"));
            if (p == null) {
                req.json(obj("size", 0));
                return;
            }
            Map<Long, double[]> sums = personSums(store, eventId, p[0], p[1]);
            Map<Long, Long> groupOf = personGroups(store, eventId);
            List<Object> all = new ArrayList<Object>();
            int rank = 0;
            for (long id : Store.ranked(column(sums, req.integer("type")))) {
                all.add(obj("rank", ++rank, "userId", id, "nickName", store.user(id).nick(),
                        "groupName", store.groups.get(groupOf.get(id)).name,
                        "length", (long) sums.get(id)[0], "time", (long) sums.get(id)[1]));
            }
            int from = Math.min(req.integer("sp"), all.size());
            int to = Math.min(all.size(), from + Math.max(0, req.integer("pages")));
            req.json(obj("size", all.size(), "list", all.subList(from, to)));
        });
        // ISATTENDACT_URL: userId -> 0 with the event and group the user runs it with, 2 not in one
        server.on("isAttendAct", (req, store) -> {
            long userId = req.num("userId");
            for (JsonElement e : store.list("events")) {
                long eventId = e.getAsJsonObject().get("eventId").getAsLong();
                Long groupId = personGroups(store, eventId).get(userId);
                if (groupId != null) {
                    req.json(obj("status", 0, "eventId", eventId, "groupId", groupId));
                    return;
                }
            }
            req.json(obj("status", 2));
        });
    }

    /** Name, options, members (ids after the first: known users only) and picture of a group. */
    private static void edit(Store.Group g, Req req, Store store, String memberIds, String picturePart) {
        g.name = req.get("groupName", g.name == null ? "" : g.name);
        g.joinType = req.get("joinType", g.joinType);
        g.needNotify = req.get("needNotify", g.needNotify);
        g.alertTime = req.get("alertTime", g.alertTime);
        for (String id : memberIds.split(",")) {
            try {
                long m = Long.parseLong(id.trim());
                if (store.user(m) != null && !g.members.contains(m)) {
                    g.members.add(m);
                }
            } catch (NumberFormatException notId) {
                // "" when nobody is chosen
            }
        }
        byte[] picture = req.part(picturePart);
        if (picture != null && picture.length > 0) {
            store.images.put("5/" + g.id, picture);
        }
    }

    private static void memberRank(Req req, Store store, int column) throws java.io.IOException {
        Store.Group g = store.groups.get(req.num("groupId"));
        if (g == null) {
            req.json(obj("status", 1));
            return;
        }
        Map<Long, double[]> sums = new LinkedHashMap<Long, double[]>();
        for (long id : g.members) {
            sums.put(id, store.sums(id, Long.MIN_VALUE, Long.MAX_VALUE));
        }
        List<Object> list = new ArrayList<Object>();
        for (long id : Store.ranked(column(sums, column))) {
            list.add(obj("memberId", id, "avatarVersion", 0, "nickName", store.user(id).nick(),
                    "sumMiles", sums.get(id)[0], "sumTimes", (long) sums.get(id)[1]));
        }
        int from = Math.min(req.integer("from"), list.size());
        int size = req.params.containsKey("pageSize") ? req.integer("pageSize") : list.size();
        req.json(obj("status", 0, "rankList", list.subList(from, Math.min(list.size(), from + size))));
    }

    private static LinkedHashSet<Long> joined(Store store, long eventId) {
        LinkedHashSet<Long> s = store.eventGroups.get(eventId);
        if (s == null) {
            s = new LinkedHashSet<Long>();
            store.eventGroups.put(eventId, s);
        }
        return s;
    }

    /** The event's days for flag 0 (today), 1 (this month) or 2 (all of it); null for no event. */
    private static long[] period(Store store, long eventId, int flag) {
        JsonObject event = store.find("events", "eventId", eventId);
        if (event == null) {
            return null;
        }
        long[] p = Store.period(event);
        long from = flag == 0 ? Store.today() : flag == 1 ? Store.monthStart() : p[0];
        return new long[] {Math.max(from, p[0]), p[1]};
    }

    /** Each person of the event with the group they run it for (the first joined group they are in). */
    private static Map<Long, Long> personGroups(Store store, long eventId) {
        Map<Long, Long> m = new LinkedHashMap<Long, Long>();
        for (long groupId : joined(store, eventId)) {
            for (long id : store.groups.get(groupId).members) {
                if (!m.containsKey(id)) {
                    m.put(id, groupId);
                }
            }
        }
        return m;
    }

    private static Map<Long, double[]> personSums(Store store, long eventId, long from, long to) {
        Map<Long, double[]> m = new LinkedHashMap<Long, double[]>();
        for (long id : personGroups(store, eventId).keySet()) {
            m.put(id, store.sums(id, from, to));
        }
        return m;
    }

    private static Map<Long, double[]> groupSums(Store store, long eventId, long from, long to) {
        Map<Long, double[]> m = new LinkedHashMap<Long, double[]>();
        for (long groupId : joined(store, eventId)) {
            double[] s = new double[2];
            for (long id : store.groups.get(groupId).members) {
                double[] p = store.sums(id, from, to);
                s[0] += p[0];
                s[1] += p[1];
            }
            m.put(groupId, s);
        }
        return m;
    }

    private static Map<Long, Double> column(Map<Long, double[]> sums, int column) {
        Map<Long, Double> m = new LinkedHashMap<Long, Double>();
        for (Map.Entry<Long, double[]> e : sums.entrySet()) {
            m.put(e.getKey(), e.getValue()[column]);
        }
        return m;
    }

    private static int rank(Map<Long, double[]> sums, long id, int column) {
        return Store.ranked(column(sums, column)).indexOf(id) + 1;
    }
}
