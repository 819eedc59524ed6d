// Stand-in for the app's backend (https://http.appserver.example/ and the DuoYou platform
// https://api.ads66.com): the in-memory state, seeded from stubserver/data.json, and every route
// the app calls. Not part of the app; tests and local runs start it through StubServer.
package cn.evvonex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** State and routes. One lock: every request runs under {@code synchronized handle}. */
final class StubBackend {
    // Error codes (success is 0). 1001, 1100 and -1 are the codes the app's screens tell apart.
    static final int BAD_PARAM = 400, BAD_TOKEN = 401, BAD_SIGN = 403, NOT_FOUND = 404,
            WX_PUBLIC = 1001, NO_ACCOUNT = 1002, WX_NEED_PHONE = 1100, WX_PHONE_FAIL = -1,
            CODE_ERR = 2001, LOGIN_ERR = 2002, PHONE_TAKEN = 2003,
            NO_BALANCE = 3001, BAD_AMOUNT = 3002, LIMIT = 3003;
    private static final Pattern DATE = Pattern.compile("\\{(date|day|epoch)([+-]\\d+)}");
    private static final long DAY = 86_400_000L;

    static final class Reply {
        int status = 200;
        String json;
        byte[] bytes;
        String type;
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A user as the data file seeds it and as the routes change it. */
    static final class User {
        long id, inviterId;
        String phone, password, name, profilePath, uuid, openid, unionid, birth, job, regDate, signStart, alipayId;
        int sex = 1, qudaoId, managerQudaoId;
        double coin;
        JsonObject vip, device;
        Map<Integer, List<String>> accounts = new HashMap<>();
        Map<Integer, List<Long>> awards = new HashMap<>();
        List<JsonObject> withdrawals = new ArrayList<>(), rewardLog = new ArrayList<>(),
                inviteIncome = new ArrayList<>(), newcomerRewards = new ArrayList<>();
        List<String> signDays = new ArrayList<>();
        Map<String, Integer> videoSigns = new HashMap<>();
        Set<String> tokens = new HashSet<>(), usedSigns = new HashSet<>();
    }

    /** One request: its parameters, plus what a route adds to the reply besides data. */
    final class Call {
        final Map<String, String> p;
        final String type;
        final byte[] body;
        String msg = "";
        final Map<String, Object> extra = new HashMap<>();

        Call(Map<String, String> p, String type, byte[] body) {
            this.p = p;
            this.type = type;
            this.body = body;
        }

        String opt(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
        }

        String str(String k) {
            String v = opt(k);
            if (v == null) throw new ApiError(BAD_PARAM, "缺少参数" + k);
            return v;
        }

        long lng(String k) {
            try {
                return Long.parseLong(str(k));
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "参数" + k + "格式不正确");
            }
        }

        int page() {
            return opt("page") == null ? 0 : (int) lng("page");
        }

        String phone(String k) {
            String v = str(k);
            if (!v.matches("1\\d{10}")) throw new ApiError(BAD_PARAM, "手机号格式不正确");
            return v;
        }

        /** The signed-in user: token must belong to tokenId; uid/id/userId, when sent, must match. */
        User user() {
            String token = opt("token"), tokenId = opt("tokenId");
            User u = tokenId == null ? null : find(x -> String.valueOf(x.id).equals(tokenId));
            if (token == null || u == null || !u.tokens.contains(token)) {
                throw new ApiError(BAD_TOKEN, "登录已失效，请重新登录");
            }
            for (String k : new String[]{"uid", "id", "userId"}) {
                if (opt(k) != null && !opt(k).equals(tokenId)) throw new ApiError(BAD_PARAM, "用户信息不匹配");
            }
            return u;
        }
    }

    private final String base;
    private final JsonObject data, config;
    private final List<User> users = new ArrayList<>();
    private final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, sentAtMillis}
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, Function<Call, Object>> routes = new HashMap<>();
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private long nextId, nextOrder = 1;

    StubBackend(String base) {
        this.base = base;
        String text;
        try (InputStream in = StubBackend.class.getResourceAsStream("/stubserver/data.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Matcher m = DATE.matcher(text.replace("{base}", base));
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            long at = System.currentTimeMillis() + Long.parseLong(m.group(2)) * DAY;
            String v = m.group(1).equals("epoch") ? String.valueOf(at / 1000)
                    : fmt(m.group(1).equals("day") ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss", at);
            m.appendReplacement(sb, v);
        }
        m.appendTail(sb);
        data = JsonParser.parseString(sb.toString()).getAsJsonObject();
        config = data.getAsJsonObject("config");
        Collections.addAll(users, gson.fromJson(data.get("users"), User[].class));
        nextId = users.stream().mapToLong(u -> u.id).max().orElse(10000) + 1;
        routes();
    }

    synchronized String smsCode(String phone) {
        String[] s = sms.get(phone);
        return s == null ? null : s[0];
    }

    synchronized void publishRelease(int versionCode, boolean forcibly) {
        JsonObject client = config.getAsJsonObject("client");
        client.addProperty("android_version_code", String.valueOf(versionCode));
        client.addProperty("android_is_forcibly", forcibly);
    }

    synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized String device(long userId) {
        User u = find(x -> x.id == userId);
        return u == null || u.device == null ? null : u.device.toString();
    }

    synchronized Reply handle(String method, String path, Map<String, String> params, String type, byte[] body) {
        Reply r = new Reply();
        int slash = path.indexOf('/');
        String dir = slash < 0 ? "" : path.substring(0, slash), name = path.substring(slash + 1);
        if (("GET".equals(method) || "HEAD".equals(method)) && file(dir, name, r)) return r;
        Call c = new Call(params, type, body);
        boolean duoyou = path.startsWith("api/advert/"); // DuoYouRetrofitService's routes and envelope
        JsonObject out = new JsonObject();
        try {
            Function<Call, Object> route = routes.get(path);
            if (route == null) {
                r.status = 404;
                throw new ApiError(NOT_FOUND, "接口不存在");
            }
            JsonElement d = gson.toJsonTree(route.apply(c));
            put(out, duoyou, 0, c.msg, d);
            c.extra.forEach((k, v) -> out.add(k, gson.toJsonTree(v)));
        } catch (ApiError e) {
            put(out, duoyou, e.code, e.getMessage(), null);
        }
        r.json = gson.toJson(out);
        return r;
    }

    private static void put(JsonObject out, boolean duoyou, int code, String msg, JsonElement d) {
        out.addProperty(duoyou ? "status_code" : "code", duoyou && code == 0 ? 200 : code);
        out.addProperty(duoyou ? "message" : "msg", msg);
        out.add("data", d);
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // Sign-in and client start (no token).
        routes.put("m/send", this::sendCode);
        routes.put("m/call", this::sendCode);
        routes.put("m/guestLogin", c -> {
            String uuid = c.str("uuid");
            User u = find(x -> uuid.equals(x.uuid) && x.phone == null && x.openid == null);
            if (u == null) {
                u = newUser(null);
                u.uuid = uuid;
                u.name = "游客" + u.id;
            }
            return login(c, u);
        });
        routes.put("m/login", c -> {
            String phone = c.phone("phone");
            User u = find(x -> phone.equals(x.phone));
            if (c.opt("password") != null) {
                if (u == null || u.password == null || !u.password.equals(c.opt("password"))) {
                    throw new ApiError(LOGIN_ERR, "手机号或密码错误");
                }
            } else {
                checkCode(phone, c.str("param"));
                if (u == null) u = newUser(phone);
            }
            if (c.opt("uuid") != null) u.uuid = c.opt("uuid");
            return login(c, u);
        });
        routes.put("m/wechatLogin", this::wechatLogin);
        routes.put("m/client/conf", c -> config.get("client"));
        routes.put("m/enableAd/get", c -> filter(data.getAsJsonArray("openScreenAds"),
                a -> a.get("category").getAsString().equals(c.str("category"))));
        routes.put("m/shortvedio/randomGet", c -> {
            List<JsonElement> all = new ArrayList<>();
            data.getAsJsonArray("videos").forEach(all::add);
            Collections.shuffle(all, random);
            return all.subList(0, Math.min(all.size(), config.get("shortVideoCount").getAsInt()));
        });
        routes.put("m/config/bind/phone", c -> obj("isBindPhone",
                forcedQudao(qudaoOf(c.opt("installParam")))));

        // Games.
        routes.put("api/home/list", c -> {
            c.user();
            return filter(data.getAsJsonArray("games"), g -> true).stream().map(this::gameJson).toArray();
        });
        routes.put("api/platform/activity/queryByTag", c -> {
            c.user();
            String tag = c.str("tag");
            return page(c, filter(data.getAsJsonArray("games"), g -> g.get("tags").toString().contains("\"" + tag + "\""))
                    .stream().map(this::gameJson).toArray());
        });
        routes.put("api/platform/activity/search", c -> {
            c.user();
            String k = c.opt("keyword");
            if (k == null) throw new ApiError(BAD_PARAM, "请输入搜索内容");
            return filter(data.getAsJsonArray("games"), g -> g.get("name").getAsString().contains(k)
                    || g.get("description").getAsString().contains(k)).stream().map(this::gameJson).toArray();
        });
        routes.put("api/platform/activity/detail", c -> gameDetail(c.user(), game("id", c.lng("platformId"))));
        routes.put("api/platform/activity/task", c -> gameDetail(c.user(), game("id", c.lng("platformId"))));
        routes.put("api/account", c -> {
            User u = c.user();
            int act = (int) game("activityId", c.lng("activityId")).get("activityId").getAsLong();
            if (!u.accounts.containsKey(act)) throw new ApiError(NO_ACCOUNT, "尚未注册游戏账号");
            return obj("accountInfo", u.accounts.get(act), "myAwards", u.awards.getOrDefault(act, List.of()));
        });
        routes.put("api/platform/canChangeQudao", c -> canChange(c.user(), game("activityId", c.lng("activityId"))));
        routes.put("api/platform/changeQudao", c -> {
            User u = c.user();
            JsonObject g = game("activityId", c.lng("activityId"));
            if (!canChange(u, g)) throw new ApiError(LIMIT, "该游戏当前无法更换试玩渠道");
            List<String> lines = new ArrayList<>();
            g.getAsJsonArray("accountTemplate").forEach(l -> lines.add(l.getAsString().replace("{account}", "YX" + u.id)));
            u.accounts.put(g.get("activityId").getAsInt(), lines);
            c.msg = "更换试玩渠道成功";
            return true;
        });
        routes.put("api/user/platform/list", c -> {
            User u = c.user();
            return filter(data.getAsJsonArray("games"), g -> u.accounts.containsKey(g.get("activityId").getAsInt()))
                    .stream().map(g -> participation(u, g)).toArray();
        });
        routes.put("api/user/card/info", c -> vip(c.user()));

        // The user.
        routes.put("api/user/info", c -> userJson(c.user(), null));
        routes.put("api/update/info", c -> {
            User u = c.user();
            String name = c.str("name");
            if (name.length() > 16) throw new ApiError(BAD_PARAM, "昵称不能超过16个字");
            String sex = c.opt("sex"), birth = c.opt("birth");
            if (sex != null && !sex.matches("[01]")) throw new ApiError(BAD_PARAM, "性别参数不正确");
            if (birth != null && parse("yyyy-MM-dd", birth) > System.currentTimeMillis()) {
                throw new ApiError(BAD_PARAM, "出生日期不正确");
            }
            u.name = name;
            if (sex != null) u.sex = Integer.parseInt(sex);
            if (birth != null) u.birth = birth;
            if (c.opt("job") != null) u.job = c.opt("job");
            c.msg = "修改成功";
            return userJson(u, null);
        });
        routes.put("api/bind", c -> {
            User u = c.user();
            String phone = c.phone("phone");
            checkCode(phone, c.str("code"));
            return bindPhone(c, u, phone);
        });
        routes.put("api/verify/mobile", c -> {
            User u = c.user();
            return bindPhone(c, u, oneTapPhone(c.str("accessToken"), BAD_PARAM));
        });
        routes.put("api/config/bind/phone", c -> {
            User u = c.user();
            return obj("isBindPhone", u.phone == null && (config.get("forceBindPhone").getAsBoolean() || forcedQudao(u.qudaoId)));
        });
        routes.put("api/deviceId/update", c -> {
            User u = c.user();
            u.device = obj("deviceId", c.str("deviceId"), "androidDeviceInfo", c.opt("androidDeviceInfo"),
                    "androidMobileModel", c.opt("androidMobileModel"), "androidSysVer", c.opt("androidSysVer"));
            return null;
        });
        routes.put("api/question/common", c -> {
            c.user();
            return data.get("faq");
        });
        routes.put("api/question/feedback", c -> {
            User u = c.user();
            String text = c.opt("content");
            if (text == null) throw new ApiError(BAD_PARAM, "反馈内容不能为空");
            if (text.length() > 500) throw new ApiError(BAD_PARAM, "反馈内容不能超过500字");
            feedback.add(u.id + ": " + text);
            c.msg = "提交成功，感谢您的反馈";
            return null;
        });
        routes.put("file/upload", this::upload);

        // Coins: daily sign-in, video sign-in, records.
        routes.put("api/user/sign/record", c -> {
            User u = c.user();
            boolean open = cycleOpen(u);
            return obj("firstDate", open ? "" : fmt("yyyy-MM-dd", System.currentTimeMillis()),
                    "signRecord", open ? u.signDays : List.of());
        });
        routes.put("api/user/sign", this::sign);
        routes.put("api/user/signIn/data", c -> videoSlots(c.user()));
        routes.put("api/user/signIn/do", this::videoSign);
        routes.put("api/user/reward/log", c -> page(c, reversed(c.user().rewardLog)));

        // Withdrawals.
        routes.put("api/user/settle/conf", c -> obj("supportOne", c.user().withdrawals.isEmpty()));
        routes.put("api/bindWxWeb", c -> {
            if (c.user().unionid == null) throw new ApiError(WX_PUBLIC, config.get("wechatPublic").getAsString());
            return null;
        });
        routes.put("api/user/pay/bind/info", c -> { // the Alipay user id from the app's authorisation
            c.user().alipayId = c.str("alipayAccountId");
            return null;
        });
        routes.put("api/withdraw", this::withdraw);
        routes.put("api/withdraw/record", c -> page(c, reversed(c.user().withdrawals)));
        routes.put("api/broadcast", c -> {
            c.user();
            List<JsonObject> done = new ArrayList<>();
            users.forEach(u -> u.withdrawals.stream().filter(w -> w.get("status").getAsInt() == 1).forEach(done::add));
            done.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            return done.subList(0, Math.min(10, done.size()));
        });

        // Invites.
        routes.put("api/user/tuiguang/info", c -> {
            User u = c.user();
            JsonObject t = config.getAsJsonObject("invite");
            double coins = u.inviteIncome.stream().mapToDouble(i -> i.get("changeBefore").getAsDouble()).sum();
            return obj("bannerUrl", t.get("bannerUrl"), "userCount", invitees(u).size(),
                    "settleMoney", yuan(coins), "message", t.get("message").toString());
        });
        routes.put("api/user/tuiguang/shareInfo", c -> obj("content", config.getAsJsonObject("invite")
                .get("shareText").getAsString().replace("{id}", String.valueOf(c.user().id))));
        routes.put("api/user/tuiguang/userList", c -> page(c, invitees(c.user()).stream()
                .map(i -> obj("id", i.id, "name", i.name, "regDate", i.regDate)).toArray()));
        routes.put("api/user/tuiguang/reward", c -> page(c, reversed(c.user().inviteIncome)));

        // Newcomer benefits.
        routes.put("api/user/fuli/hasFuli", c -> {
            User u = c.user();
            boolean fresh = System.currentTimeMillis() - parse("yyyy-MM-dd", u.regDate)
                    < config.get("newcomerDays").getAsInt() * DAY;
            return obj("openFuli", fresh && !newcomer(u, "").getAsJsonArray("allowList").isEmpty());
        });
        routes.put("api/task/newUser", c -> newcomer(c.user(), c.opt("imeis") == null ? "" : c.opt("imeis")));
        routes.put("api/reward/record/new", c -> {
            c.user();
            List<JsonObject> all = new ArrayList<>();
            for (User u : users) {
                for (JsonObject r : u.newcomerRewards) {
                    JsonObject g = game("id", r.get("gameId").getAsLong());
                    all.add(obj("profilePath", u.profilePath, "name", u.name, "platformName", g.get("name"),
                            "taskIncome", g.getAsJsonObject("newcomer").get("taskIncome"),
                            "created", r.get("created").getAsString().substring(0, 16)));
                }
            }
            all.sort((a, b) -> b.get("created").getAsString().compareTo(a.get("created").getAsString()));
            return all.subList(0, Math.min(20, all.size()));
        });
        // DuoYou platform (envelope status_code/message, 200 = success); every call is signed.
        routes.put("api/advert/banner", c -> duoyouSigned(c).get("banners"));
        routes.put("api/advert/awards", c -> {
            List<JsonElement> all = new ArrayList<>();
            duoyouSigned(c).getAsJsonArray("awards").forEach(all::add);
            all.sort((a, b) -> Long.compare(b.getAsJsonObject().get("created").getAsLong(), a.getAsJsonObject().get("created").getAsLong()));
            int size = c.opt("size") == null ? 15 : (int) c.lng("size"), page = c.opt("page") == null ? 1 : (int) c.lng("page");
            return all.subList(Math.min(all.size(), Math.max(0, page - 1) * size), Math.min(all.size(), Math.max(1, page) * size));
        });
        routes.put("api/advert/detail", c -> {
            long id = c.lng("advert_id");
            JsonObject a = filter(duoyouSigned(c).getAsJsonArray("adverts"), x -> x.get("advert_id").getAsLong() == id)
                    .stream().findFirst().orElseThrow(() -> new ApiError(NOT_FOUND, "广告不存在")).deepCopy();
            return obj("advert", a, "rules", a.remove("rules"));
        });
    }

    /**
     * SignUtil's signature: md5 of the sorted "key=value" pairs joined by "&" plus the app key,
     * over every parameter but sign and the unsigned page/size/advert_id; timestamp in seconds.
     */
    private JsonObject duoyouSigned(Call c) {
        JsonObject d = config.getAsJsonObject("duoyou");
        if (!d.get("appId").getAsString().equals(c.str("app_id"))) throw new ApiError(BAD_SIGN, "app_id无效");
        Map<String, String> signed = new java.util.TreeMap<>(c.p);
        signed.keySet().removeAll(List.of("sign", "page", "size", "advert_id"));
        StringBuilder text = new StringBuilder();
        signed.forEach((k, v) -> text.append(text.length() > 0 ? "&" : "").append(k).append('=').append(v));
        if (!c.str("sign").equalsIgnoreCase(md5(text + d.get("appKey").getAsString()))) {
            throw new ApiError(BAD_SIGN, "签名错误");
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - c.lng("timestamp")) > DAY / 1000) {
            throw new ApiError(BAD_SIGN, "请求已过期");
        }
        return data.getAsJsonObject("duoyou");
    }

    private Object sendCode(Call c) {
        String phone = c.phone("phone");
        String[] old = sms.get(phone);
        long now = System.currentTimeMillis();
        if (old != null && now - Long.parseLong(old[1]) < 60_000) {
            throw new ApiError(CODE_ERR, "验证码发送过于频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone, new String[]{code, String.valueOf(now)});
        System.out.println("[stubserver] SMS " + phone + ": " + code);
        c.msg = "验证码已发送";
        return null;
    }

    /** The code must have been sent to this phone, be under 5 minutes old, and match; it is used up. */
    private void checkCode(String phone, String code) {
        String[] s = sms.get(phone);
        if (s == null) throw new ApiError(CODE_ERR, "请先获取验证码");
        if (System.currentTimeMillis() - Long.parseLong(s[1]) > 5 * 60_000) {
            sms.remove(phone);
            throw new ApiError(CODE_ERR, "验证码已过期，请重新获取");
        }
        if (!s[0].equals(code)) throw new ApiError(CODE_ERR, "验证码错误");
        sms.remove(phone);
    }

    /**
     * A known openid signs in. A new one needs a phone: none sent gives 1100 (the app opens phone
     * binding); a one-tap token or SMS code that fails gives -1 (the app falls back to SMS binding).
     */
    private Object wechatLogin(Call c) {
        String openid = c.opt("openid") != null ? c.opt("openid") : c.opt("uid");
        if (openid == null) throw new ApiError(BAD_PARAM, "微信授权信息缺失，请重新授权");
        User u = find(x -> openid.equals(x.openid));
        if (u == null) {
            String phone;
            if (c.opt("accessToken") != null) {
                phone = oneTapPhone(c.opt("accessToken"), WX_PHONE_FAIL);
            } else if (c.opt("phone") != null && c.opt("code") != null) {
                phone = c.opt("phone");
                try {
                    checkCode(phone, c.opt("code"));
                } catch (ApiError e) {
                    throw new ApiError(WX_PHONE_FAIL, e.getMessage());
                }
            } else {
                throw new ApiError(WX_NEED_PHONE, "请先绑定手机号");
            }
            u = find(x -> phone.equals(x.phone));
            if (u != null && u.openid != null) throw new ApiError(WX_PHONE_FAIL, "该手机号已绑定其他微信");
            if (u == null) {
                u = newUser(phone);
                u.name = c.opt("name") != null ? c.opt("name") : u.name;
                u.profilePath = c.opt("iconurl");
                u.qudaoId = qudaoOf(c.opt("installParam"));
                invitedBy(u, c.opt("installParam"));
            }
            u.openid = openid;
            u.unionid = c.opt("unionid") != null ? c.opt("unionid") : openid;
        }
        return login(c, u);
    }

    private JsonObject login(Call c, User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        u.tokens.add(token);
        c.msg = "登录成功";
        return userJson(u, token);
    }

    private Object bindPhone(Call c, User u, String phone) {
        User other = find(x -> phone.equals(x.phone));
        if (other != null && other != u) throw new ApiError(PHONE_TAKEN, "该手机号已被其他账号绑定");
        u.phone = phone;
        c.msg = "绑定成功";
        return phone;
    }

    /** The phone a one-tap access token stands for (data file "oneTapTokens"). */
    private String oneTapPhone(String accessToken, int code) {
        JsonElement phone = config.getAsJsonObject("oneTapTokens").get(accessToken);
        if (phone == null) throw new ApiError(code, "本机号码验证失败，请使用短信验证码");
        return phone.getAsString();
    }

    private Object sign(Call c) {
        User u = c.user();
        String today = fmt("yyyy-MM-dd", System.currentTimeMillis());
        if (!today.equals(c.str("signDate"))) throw new ApiError(BAD_PARAM, "签到日期不正确，请检查手机日期");
        if (!cycleOpen(u)) {
            u.signStart = today;
            u.signDays.clear();
        }
        if (u.signDays.contains(today)) throw new ApiError(LIMIT, "今日已签到，明天再来吧");
        u.signDays.add(today);
        JsonObject s = config.getAsJsonObject("sign");
        int coin = s.get("coin").getAsInt() + (u.signDays.size() == s.get("days").getAsInt() ? s.get("extraCoin").getAsInt() : 0);
        addCoin(u, coin, "每日签到奖励");
        c.msg = "签到成功";
        return obj("coin", coin, "signDays", u.signDays.size());
    }

    /** A 7-day (config) cycle starts on the first sign-in and stays open until its last day. */
    private boolean cycleOpen(User u) {
        long now = parse("yyyy-MM-dd", fmt("yyyy-MM-dd", System.currentTimeMillis()));
        return u.signStart != null && now - parse("yyyy-MM-dd", u.signStart)
                < config.getAsJsonObject("sign").get("days").getAsInt() * DAY;
    }

    private List<JsonObject> videoSlots(User u) {
        List<JsonObject> slots = new ArrayList<>();
        String today = fmt("yyyy-MM-dd", System.currentTimeMillis());
        for (JsonElement e : config.getAsJsonArray("videoSign")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("current", u.videoSigns.getOrDefault(today + "#" + s.get("type").getAsInt(), 0));
            slots.add(s);
        }
        return slots;
    }

    /** Checks the signature md5(type + timestamp + key), freshness and the day's limit, then pays. */
    private Object videoSign(Call c) {
        User u = c.user();
        int type = (int) c.lng("type");
        long ts = c.lng("timestamp");
        String sign = c.str("sign");
        if (!sign.equalsIgnoreCase(md5(type + "" + ts + config.get("signKey").getAsString()))) {
            throw new ApiError(BAD_SIGN, "签名校验失败");
        }
        if (Math.abs(System.currentTimeMillis() - ts) > DAY) throw new ApiError(BAD_SIGN, "请求已过期");
        if (!u.usedSigns.add(sign)) throw new ApiError(BAD_SIGN, "请勿重复提交");
        JsonObject slot = videoSlots(u).stream().filter(s -> s.get("type").getAsInt() == type).findFirst()
                .orElseThrow(() -> new ApiError(BAD_PARAM, "签到类型不存在"));
        if (slot.get("current").getAsInt() >= slot.get("limit").getAsInt()) {
            throw new ApiError(LIMIT, "今日该签到次数已用完，明天再来吧");
        }
        double min = slot.get("minCoin").getAsDouble(), max = slot.get("maxCoin").getAsDouble();
        int coin = (int) Math.round(min + random.nextDouble() * (max - min));
        u.videoSigns.merge(fmt("yyyy-MM-dd", System.currentTimeMillis()) + "#" + type, 1, Integer::sum);
        addCoin(u, coin, "视频签到奖励");
        c.msg = "签到成功";
        c.extra.put("signType", type);
        return obj("coin", coin, "data", videoSlots(u));
    }

    /**
     * type 10 = WeChat red packet (preset amounts; 1 yuan only for the first withdrawal; needs the
     * official account), type 20 = Alipay (whole hundreds from the minimum, with name, account, phone).
     */
    private Object withdraw(Call c) {
        User u = c.user();
        int type = (int) c.lng("type");
        double coin = Double.parseDouble(c.str("coin"));
        double money = yuan(coin);
        JsonObject w = config.getAsJsonObject("withdraw");
        if (coin <= 0 || money != Math.floor(money)) throw new ApiError(BAD_AMOUNT, "提现金额不正确");
        if (type == 10) {
            if (!has(w.getAsJsonArray("wechatAmounts"), money) && !(money == 1 && u.withdrawals.isEmpty())) {
                throw new ApiError(BAD_AMOUNT, "不支持该提现金额");
            }
            if (u.unionid == null) throw new ApiError(WX_PUBLIC, config.get("wechatPublic").getAsString());
        } else if (type == 20) {
            if (money < w.get("alipayMin").getAsDouble() || money % 100 != 0) {
                throw new ApiError(BAD_AMOUNT, "支付宝提现金额须为" + w.get("alipayMin").getAsInt() + "元以上的整百金额");
            }
            c.str("alipayAccount");
            c.str("actualName");
            c.phone("phone");
        } else {
            throw new ApiError(BAD_PARAM, "不支持的提现方式");
        }
        if (u.coin < coin) throw new ApiError(NO_BALANCE, "余额不足");
        u.coin -= coin;
        String now = fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        u.withdrawals.add(obj("orderId", "W" + now.replaceAll("\\D", "") + (nextOrder++), "type", type,
                "money", money, "status", 0, "createTime", now, "name", u.name, "profilePath", u.profilePath));
        c.msg = "提现申请已提交，请耐心等待审核";
        return null;
    }

    /** Multipart "photo" file: stored and served back under upload/. */
    private Object upload(Call c) {
        Matcher m = c.type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(c.type);
        String text = new String(c.body, StandardCharsets.ISO_8859_1);
        int head = m != null && m.find() ? text.indexOf("\r\n\r\n", text.indexOf("--" + m.group(1))) : -1;
        int end = head < 0 ? -1 : text.indexOf("\r\n--" + m.group(1), head + 4);
        if (end <= head + 4) throw new ApiError(BAD_PARAM, "未收到图片");
        String id = (uploads.size() + 1) + ".png";
        uploads.put(id, text.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        c.msg = "上传成功";
        c.extra.put("url", base + "upload/" + id);
        return obj("url", base + "upload/" + id);
    }

    // ---------------------------------------------------------------- derived data

    private JsonObject gameJson(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "activityId", "platformType", "name", "logoUrl", "description",
                "taskTotalMoney", "sessionNumber", "apkSize", "apkDownloadUrl", "packageName", "taskEndTime"}) {
            o.add(k, g.get(k));
        }
        int act = g.get("activityId").getAsInt();
        o.addProperty("num", g.get("num").getAsInt() + users.stream().filter(u -> u.accounts.containsKey(act)).count());
        return o;
    }

    private JsonObject gameDetail(User u, JsonObject g) {
        JsonObject vip = vip(u);
        boolean card = vip.get("hasCard").getAsBoolean();
        double rate = vip.get("gameBonusRate").getAsDouble();
        List<Long> done = u.awards.getOrDefault(g.get("activityId").getAsInt(), List.of());
        JsonArray tasks = g.getAsJsonArray("tasks").deepCopy();
        for (JsonElement t : tasks) {
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("taskList")) {
                JsonObject entry = e.getAsJsonObject();
                boolean support = entry.get("supportCard").getAsInt() == 1;
                double money = entry.get("money").getAsDouble();
                entry.addProperty("jiachengMoney", support ? Math.round(money * (1 + rate) * 100) / 100.0 : money);
                entry.addProperty("hasJiacheng", support && card);
                entry.addProperty("done", done.contains(entry.get("id").getAsLong()));
            }
        }
        return obj("platform", gameJson(g), "task", tasks, "cardName", card ? vip.get("cardName") : "");
    }

    private JsonObject participation(User u, JsonObject g) {
        int act = g.get("activityId").getAsInt();
        List<Long> done = u.awards.getOrDefault(act, List.of());
        double won = 0;
        for (JsonElement t : g.getAsJsonArray("tasks")) {
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("taskList")) {
                if (done.contains(e.getAsJsonObject().get("id").getAsLong())) won += e.getAsJsonObject().get("money").getAsDouble();
            }
        }
        long left = parse("yyyy-MM-dd HH:mm:ss", g.get("taskEndTime").getAsString()) - System.currentTimeMillis();
        return obj("platformId", g.get("id"), "activityId", act, "platformType", g.get("platformType"),
                "logoUrl", g.get("logoUrl"), "name", g.get("name"), "winMoney", won,
                "endDays", Math.max(0, (left + DAY - 1) / DAY), "taskTotalMoney", g.get("taskTotalMoney"),
                "qishu", g.get("sessionNumber"));
    }

    private boolean canChange(User u, JsonObject g) {
        return g.get("otherChannel").getAsBoolean() && !u.accounts.containsKey(g.get("activityId").getAsInt());
    }

    private JsonObject vip(User u) {
        if (u.vip != null) return obj("hasCard", true, "cardName", u.vip.get("cardName"), "gameBonusRate", u.vip.get("gameBonusRate"));
        return obj("hasCard", false, "cardName", "", "gameBonusRate", config.getAsJsonObject("vip").get("gameBonusRate"));
    }

    /** Newcomer games: received -> myRewards; played on one of these devices -> forbidList; else allowList. */
    private JsonObject newcomer(User u, String imeis) {
        JsonArray allow = new JsonArray(), mine = new JsonArray(), forbid = new JsonArray();
        for (JsonObject g : filter(data.getAsJsonArray("games"), g -> g.has("newcomer"))) {
            JsonObject n = g.getAsJsonObject("newcomer");
            long id = g.get("id").getAsLong();
            JsonObject o = obj("platformId", id, "platformName", g.get("name"), "logoUrl", g.get("logoUrl"),
                    "taskIncome", n.get("taskIncome"));
            boolean played = false;
            for (JsonElement d : n.getAsJsonArray("playedDevices")) played |= !imeis.isEmpty() && imeis.contains(d.getAsString());
            if (u.newcomerRewards.stream().anyMatch(r -> r.get("gameId").getAsLong() == id)) {
                o.add("taskDescription", n.get("taskDescription"));
                mine.add(o);
            } else if (played) {
                forbid.add(o);
            } else {
                o.add("taskDescription", n.get("taskDescription"));
                o.add("downloadUrl", g.get("apkDownloadUrl"));
                o.add("packageName", g.get("packageName"));
                o.addProperty("status", u.accounts.containsKey(g.get("activityId").getAsInt()) ? 1 : 0);
                allow.add(o);
            }
        }
        return obj("allowList", allow, "myRewards", mine, "forbidList", forbid);
    }

    private List<User> invitees(User u) {
        List<User> list = new ArrayList<>();
        users.stream().filter(x -> x.inviterId == u.id).forEach(list::add);
        return list;
    }

    /** installParam (JSON from the attribution SDK) may carry "inviterId": the inviter gets a reward. */
    private void invitedBy(User u, String installParam) {
        JsonElement id = json(installParam).get("inviterId");
        User inviter = id == null ? null : find(x -> x.id == id.getAsLong());
        if (inviter == null) return;
        u.inviterId = inviter.id;
        int coin = config.getAsJsonObject("invite").get("rewardCoin").getAsInt();
        inviter.inviteIncome.add(obj("content", "邀请好友" + u.name + "注册", "changeBefore", coin,
                "createTime", fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())));
        addCoin(inviter, coin, "邀请好友奖励");
    }

    private int qudaoOf(String installParam) {
        JsonElement q = json(installParam).get("qudaoId");
        return q == null ? 0 : q.getAsInt();
    }

    private boolean forcedQudao(int qudaoId) {
        return has(config.getAsJsonArray("forceBindQudaoIds"), qudaoId);
    }

    /** Adds coins with a reward-log line; the inviter earns its share (config invite.shareRate). */
    private void addCoin(User u, double coin, String content) {
        u.coin += coin;
        String now = fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        u.rewardLog.add(obj("content", content, "createTime", now, "money", yuan(coin)));
        User inviter = find(x -> x.id == u.inviterId);
        double share = Math.floor(coin * config.getAsJsonObject("invite").get("shareRate").getAsDouble());
        if (inviter != null && share > 0 && !content.startsWith("邀请")) {
            inviter.inviteIncome.add(obj("content", "好友" + u.name + "获得" + content, "changeBefore", share, "createTime", now));
            addCoin(inviter, share, "邀请好友分成");
        }
    }

    private JsonObject userJson(User u, String token) {
        return obj("id", u.id, "token", token, "phone", u.phone == null ? "" : u.phone, "name", u.name,
                "coin", u.coin, "balance", yuan(u.coin), "profilePath", u.profilePath == null ? "" : u.profilePath,
                "qudaoId", u.qudaoId, "managerQudaoId", u.managerQudaoId, "sex", u.sex,
                "birth", u.birth == null ? "" : u.birth, "job", u.job == null ? "" : u.job);
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.name = phone == null ? "用户" + u.id : "用户" + phone.substring(7);
        u.regDate = fmt("yyyy-MM-dd", System.currentTimeMillis());
        users.add(u);
        return u;
    }

    // ---------------------------------------------------------------- files

    /** img/*.png generated pictures, download/*.apk generated packages, media/* bytes, upload/* stored. */
    private boolean file(String dir, String name, Reply r) {
        switch (dir) {
            case "img":
                r.bytes = png(name.hashCode());
                r.type = "image/png";
                return true;
            case "download":
                r.bytes = apk(name);
                r.type = "application/vnd.android.package-archive";
                return true;
            case "media":
                r.bytes = new byte[64 * 1024];
                new Random(name.hashCode()).nextBytes(r.bytes);
                r.type = name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
                return true;
            case "upload":
                r.bytes = uploads.get(name);
                r.type = "image/png";
                return r.bytes != null;
            default:
                return false;
        }
    }

    /** A 96x96 PNG in a colour taken from the seed, with a lighter square in the middle. */
    private static byte[] png(int seed) {
        int n = 96;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < n; y++) {
            raw.write(0);
            for (int x = 0; x < n; x++) {
                boolean inner = x > n / 4 && x < 3 * n / 4 && y > n / 4 && y < 3 * n / 4;
                for (int shift : new int[]{16, 8, 0}) raw.write(((seed >> shift) & 0x7f) + (inner ? 128 : 64));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[raw.size() + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        int32(out, body.length);
        out.writeBytes(t);
        out.writeBytes(body);
        int32(out, crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, long v) {
        for (int s = 24; s >= 0; s -= 8) out.write((int) (v >> s) & 0xff);
    }

    /** A zip shaped like an APK (manifest, dex, resources; about 200 KB), the same for the same name. */
    private static byte[] apk(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Random rnd = new Random(name.hashCode());
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(entry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"stub." + name.replaceAll("\\W", "_") + "\"/>").getBytes(StandardCharsets.UTF_8));
            for (String e : new String[]{"classes.dex", "resources.arsc"}) {
                byte[] b = new byte[100 * 1024];
                rnd.nextBytes(b);
                zip.putNextEntry(entry(e));
                zip.write(b);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A zip entry with a fixed time, so every request gets the same bytes. */
    private static ZipEntry entry(String name) {
        ZipEntry e = new ZipEntry(name);
        e.setTime(0);
        return e;
    }

    // ---------------------------------------------------------------- helpers

    private User find(Predicate<User> test) {
        return users.stream().filter(test).findFirst().orElse(null);
    }

    private JsonObject game(String key, long value) {
        return filter(data.getAsJsonArray("games"), g -> g.get(key).getAsLong() == value).stream().findFirst()
                .orElseThrow(() -> new ApiError(NOT_FOUND, "游戏不存在"));
    }

    private static boolean has(JsonArray array, double value) {
        for (JsonElement e : array) if (e.getAsDouble() == value) return true;
        return false;
    }

    private static List<JsonObject> filter(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) if (test.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return list;
    }

    /** Zero-based page of "size" (default 20) items. */
    private static List<Object> page(Call c, Object[] all) {
        int size = c.opt("size") == null ? 20 : (int) c.lng("size"), from = c.page() * size;
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, from); i < Math.min(all.length, from + size); i++) list.add(all[i]);
        return list;
    }

    private static List<Object> page(Call c, List<?> all) {
        return page(c, all.toArray());
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject json(String text) {
        try {
            JsonElement e = text == null ? null : JsonParser.parseString(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private double yuan(double coin) {
        return coin / config.get("coinPerYuan").getAsDouble();
    }

    private static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private static long parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new ApiError(BAD_PARAM, "日期格式不正确");
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
