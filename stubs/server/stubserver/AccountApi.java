package stubserver;

import static stubserver.Req.obj;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's server (see StandInServer): accounts and profiles. Sign-up
 * and password reset go phone -> SMS code (printed and kept, not sent) -> check -> register or
 * reset; passwords arrive DESede-encrypted with the key of the calling screen ("YOUR_DESEDE_KEY",
 * the register screen "YOUR_DES_KEY") and are kept decrypted. Also the profile, the avatar
 * pictures, privacy, push settings and the update check.
 */
final class AccountApi {

    private static final String KEY = "YOUR_DESEDE_KEY";
    private static final String REGISTER_KEY = "YOUR_DES_KEY";
    private static final Set<String> INT_KEYS = new HashSet<String>(Arrays.asList("height", "weight", "age",
            "caloriGoal", "warnSet", "publicObject", "publicContent"));

    private AccountApi() {
    }

    static void register(final StandInServer server) {
        // a. LOGIN_URL: appId, accountNo (DES), password (DES), areaCode
        server.on("login", (req, store) -> {
            String phone = Codec.desDecrypt(KEY, req.get("accountNo", ""));
            String pwd = Codec.desDecrypt(KEY, req.get("password", ""));
            Store.User u = phone == null ? null : store.userByPhone(phone);
            if (u == null || pwd == null || !pwd.equals(u.password)) {
                req.json(obj("status", 1));
            } else {
                req.json(obj("status", 0, "userId", u.id, "nickName", u.nick(), "userGender", u.str("userGender")));
            }
        });
        // b. REGISTER_CODE_URL: appId, accountNo (DES), accountType, areaCode
        server.on("registerCode", (req, store) -> sendCode(server, req, store, false));
        // d. HTTP_FORGETPWD_URL_NEW: the same, for a phone that has an account
        server.on("forgetPwdNew", (req, store) -> sendCode(server, req, store, true));
        // c. CHECK_CODE_URL: appId, token, code
        server.on("checkCode", (req, store) -> {
            Store.Token t = store.tokens.get(req.get("token", ""));
            if (t != null && t.code.equals(req.get("code"))) {
                t.checked = true;
                req.json(obj("status", 0));
            } else {
                req.json(obj("status", 1));
            }
        });
        // e. REGISTER_URL: appId, token, password (DES with the register screen's key), nickName
        server.on("register", (req, store) -> {
            Store.Token t = store.tokens.get(req.get("token", ""));
            String pwd = Codec.desDecrypt(REGISTER_KEY, req.get("password", ""));
            if (t == null || t.reset || !t.checked || pwd == null || store.userByPhone(t.phone) != null) {
                req.json(obj("status", 1));
                return;
            }
            store.tokens.remove(req.get("token"));
            Store.User u = new Store.User();
            u.id = store.nextUserId++;
            u.phone = t.phone;
            u.areaCode = t.areaCode;
            u.password = pwd;
            u.profile.put("nickName", req.get("nickName", ""));
            u.profile.put("userGender", "男");
            store.users.put(u.id, u);
            req.json(obj("status", 0, "userId", u.id));
        });
        // HTTP_RESETPWD_URL: appId, pwd (DES), token
        server.on("resetPwd", (req, store) -> {
            Store.Token t = store.tokens.get(req.get("token", ""));
            String pwd = Codec.desDecrypt(KEY, req.get("pwd", ""));
            Store.User u = t == null ? null : store.userByPhone(t.phone);
            if (u == null || !t.reset || !t.checked || pwd == null) {
                req.json(obj("status", 1));
                return;
            }
            store.tokens.remove(req.get("token"));
            u.password = pwd;
            req.json(obj("status", 0));
        });

        // SETTING_PERSON_INFO_URL: uId
        server.on("settingPersonInfo", (req, store) -> {
            Store.User u = store.user(req.num("uId"));
            if (u == null) {
                req.json(obj("status", 1));
                return;
            }
            Map<String, Object> p = obj("userName", "", "userCity", "", "userGender", "男", "userSchool", "",
                    "nickName", "", "weight", 0, "height", 0, "age", 0, "caloriGoal", 0, "warnSet", 0,
                    "publicObject", 1, "publicContent", 4);
            p.putAll(u.profile);
            req.json(p);
        });
        // SETTING_UPLOAD_PERSON_INFO_URL: [appId,] uId; part "str" = the profile as JSON
        server.on("settingUploadPersonInfo", (req, store) -> {
            Store.User u = store.user(req.num("uId"));
            if (u == null) {
                req.json(obj("status", 1));
                return;
            }
            for (Map.Entry<String, JsonElement> e : req.jsonPart("str").entrySet()) {
                if (!e.getValue().isJsonPrimitive()) {
                    continue;
                }
                String v = e.getValue().getAsString();
                if (!INT_KEYS.contains(e.getKey())) {
                    u.profile.put(e.getKey(), v);
                } else {
                    try {
                        u.profile.put(e.getKey(), (int) Double.parseDouble(v.trim()));
                    } catch (NumberFormatException notNumber) {
                        // a blank number leaves the stored one
                    }
                }
            }
            req.json(obj("status", 0));
        });
        // SETTING_UPLOAD_PERSON_PRIVACY_URL: uId, publicObject, publicContent
        server.on("settingUploadPersonPrivacy", (req, store) -> {
            Store.User u = store.user(req.num("uId"));
            if (u == null) {
                req.json(obj("status", 1));
                return;
            }
            u.profile.put("publicObject", req.integer("publicObject"));
            u.profile.put("publicContent", req.integer("publicContent"));
            req.json(obj("status", 0));
        });
        // HOME_PERSON_INFO_URL: uId -> totals of the stored runs
        server.on("homePersonInfo", (req, store) -> {
            Store.User u = store.user(req.num("uId"));
            if (u == null) {
                req.json(obj("status", 1));
                return;
            }
            double[] s = store.sums(u.id, Long.MIN_VALUE, Long.MAX_VALUE);
            Object publicObject = u.profile.containsKey("publicObject") ? u.profile.get("publicObject") : 1;
            Object publicContent = u.profile.containsKey("publicContent") ? u.profile.get("publicContent") : 4;
            req.json(obj("userId", u.id, "mileage", (long) s[0], "runCount", (long) s[2], "withTime", (long) s[1],
                    "publicObject", publicObject, "publicContent", publicContent,
                    "runRank", store.totalRank(u.id)));
        });

        // UPLOAD_IMG: resId, resType, format; file part "photo"
        server.on("uploadImg", (req, store) -> {
            byte[] photo = req.part("photo");
            if (photo == null || photo.length == 0) {
                req.json(obj("status", 1, "id", -1));
                return;
            }
            store.images.put(req.get("resType", "0") + "/" + req.get("resId"), photo);
            req.json(obj("status", 0, "id", req.num("resId")));
        });
        // IMAGE_URL: resType (0 user, 5 group), format, resId -> the stored picture
        server.on("image", (req, store) -> {
            byte[] img = store.images.get(req.get("resType", "0") + "/" + req.get("resId", "").trim());
            if (img == null) {
                req.send(404, new byte[0], "text/plain");
            } else {
                boolean jpeg = img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
                req.bytes(img, jpeg ? "image/jpeg" : "image/png");
            }
        });

        // DOWNLOADPUSHSET_URL / HTTP_downloadPushset_URL: userId
        server.on("downloadPushset", (req, store) -> {
            Store.User u = store.user(req.num("userId"));
            if (u == null) {
                req.json(obj("status", 1));
            } else {
                req.json(obj("isPush", u.isPush, "pushTime", u.pushTime));
            }
        });
        // HTTP_SETPUSH_URL: userId, isPush, pushTime (HHmm)
        server.on("setPush", (req, store) -> {
            Store.User u = store.user(req.num("userId"));
            if (u == null) {
                req.json(obj("status", 1));
                return;
            }
            u.isPush = req.integer("isPush");
            u.pushTime = req.get("pushTime", u.pushTime);
            req.json(obj("status", 0));
        });

        // UPDATE_SERVER: appId "<app>_<version>" -> the latest version of the data file
        server.on("updateServer", (req, store) -> {
            JsonObject v = store.data.getAsJsonObject("version");
            String appId = req.get("appId", "");
            String mine = appId.substring(appId.lastIndexOf('_') + 1);
            String latest = v.get("latestVersion").getAsString();
            req.json(obj("latestVersion", latest, "downloadURL", server.address() + v.get("downloadURL").getAsString(),
                    "versionText", v.get("versionText").getAsString(),
                    "needUpdate", newer(latest, mine) ? "1" : "0"));
        });
    }

    /** REGISTER_CODE_URL (no account may have the phone) and HTTP_FORGETPWD_URL_NEW (one must). */
    private static void sendCode(StandInServer server, Req req, Store store, boolean reset) throws java.io.IOException {
        String phone = Codec.desDecrypt(KEY, req.get("accountNo", ""));
        if (phone == null || (store.userByPhone(phone) != null) != reset) {
            req.json(obj("status", 1));
            return;
        }
        Store.Token t = new Store.Token();
        t.phone = phone;
        t.areaCode = req.get("areaCode", "");
        t.reset = reset;
        t.code = server.sendSms(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, t);
        req.json(obj("status", 0, "token", token));
    }

    /** True when version a ("1.0.7") is later than b. */
    static boolean newer(String a, String b) {
        List<String> x = Arrays.asList(a.split("\\."));
        List<String> y = Arrays.asList(b.split("\\."));
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            int p = i < x.size() ? parse(x.get(i)) : 0;
            int q = i < y.size() ? parse(y.get(i)) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
