package com.welvoria.stubs.server;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * What the stand-in answers: the app's backend (/iface2/...), the geocoder (/v3/geocode/geo), the
 * update check (/iface/getapkversion) and the files they name, plus the back office (/backoffice/...).
 * Replies use the field names of the app's model classes (read by Gson): {"ret":"1","msg":...,"data":...},
 * any other ret with a msg when input is wrong or missing, ret "-1" for a token the server does not know.
 */
class Backend {

    private static final String API_URL = "https://" + StubServer.API_HOST;
    private static final String APP_URL = "http://" + StubServer.APP_HOST;

    /** A member: the account from regnew1, the details from regnew2, the profile from modifymember. */
    static class Member {
        String id;
        String username;
        String phone;
        String salt;
        String password;
        String realname;
        String email;
        String address;
        String portrait;
        /** 1 货主, 2 司机, 3 物流, 4 搬运 (Register2Activity's moduletype). */
        String membertype;
        /** 1 个人, 2 企业, 3 个体 (Register2Activity's usertype). */
        String usertype;
        /** "4" until regnew2, then "0" (waiting for review). */
        String confirmstate = "4";
        /** "0" until the back office approves, then "1". */
        String status = "0";
        int score;
        final Map<String, String> files = new LinkedHashMap<>();
    }

    /** The listings: table (the path's middle part), then the names of list, detail (if any), add and delete. */
    private static final String[][] LISTINGS = {
            {"stgoods", "sendgoodslist", "getsendgoods", "addsendgoods", "delsendgoods"},
            {"stroutsub", "list", null, "add", "del"},
            {"stlogistics", "stlogisticslist", "getstlogistics", "addstlogistics", "delstlogistics"},
            {"stshipping", "stshippinglist", "getstshipping", "addstshipping", "delstshipping"},
            {"stgoodsres", "stgoodsreslist", "getstgoodsres", "addstgoodsres", "delstgoodsres"},
            {"publichelp", "publichelplist", "getpublichelp", "addpublichelp", "delpublichelp"},
    };

    /** Which list fields filter a table, and how (see matches). */
    private static final Map<String, String[][]> FILTERS = new HashMap<>();
    /** Fields an add must carry, with the name shown when one is missing. */
    private static final Map<String, String[][]> REQUIRED = new HashMap<>();

    static {
        FILTERS.put("stgoods", new String[][]{{"username", "create_by", "same"}, {"sendgoodstype", "sendgoodstype", "type"},
                {"fromaddr", "fromaddr", "place"}, {"toaddr", "toaddr", "place"}, {"cartypename", "cartypename", "cartype"}});
        FILTERS.put("stroutsub", new String[][]{{"username", "create_by", "same"}});
        FILTERS.put("stlogistics", new String[][]{{"username", "create_by", "same"}, {"fromaddr", "fromaddr", "place"},
                {"toaddr", "toaddr", "place"}});
        FILTERS.put("stshipping", new String[][]{{"username", "create_by", "same"}, {"haddr", "citycode", "same"},
                {"areacode", "areacode", "same"}});
        FILTERS.put("stgoodsres", new String[][]{{"username", "create_by", "same"}});
        FILTERS.put("publichelp", new String[][]{{"username", "create_by", "same"}, {"haddr", "haddr", "place"}});

        REQUIRED.put("stgoods", new String[][]{{"fromaddr", "发货地址"}, {"toaddr", "收货地址"}, {"fromphone", "发货人电话"}});
        REQUIRED.put("stroutsub", new String[][]{{"startname", "发货地址"}, {"endname", "收货地址"}});
        REQUIRED.put("stlogistics", new String[][]{{"logisname", "物流名称"}, {"fromaddr", "发货地址"}, {"toaddr", "收货地址"},
                {"logisphone", "联系电话"}});
        REQUIRED.put("stshipping", new String[][]{{"shipname", "姓名"}, {"shipphone", "电话"}, {"shipaddr", "搬运地址"}});
        REQUIRED.put("stgoodsres", new String[][]{{"fromaddr", "发货地址"}, {"toaddr", "收货地址"}});
        REQUIRED.put("publichelp", new String[][]{{"husername", "求助人"}, {"htel", "联系电话"}, {"haddr", "地址"},
                {"content", "求助内容"}});
    }

    private final Path dataDir;
    private final Path uploadDir;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> code "sent" and not used yet. */
    private final Map<String, String> verifyCodes = new HashMap<>();
    /** Listings by table (the middle part of the path: stgoods, stroutsub, ...), newest last. */
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final List<Map<String, String>> creditRecords = new ArrayList<>();
    private final List<Map<String, String>> complaints = new ArrayList<>();
    private final List<Map<String, String>> advices = new ArrayList<>();
    /** phone -> last uploaded location. */
    private final Map<String, Map<String, String>> locations = new HashMap<>();
    /** The latest version the back office set; null: the one in data/appversion.properties. */
    private String latestVersion;

    Backend(Path dataDir, Path uploadDir) {
        this.dataDir = dataDir;
        this.uploadDir = uploadDir;
    }

    synchronized StubServer.Reply dispatch(StubServer.Request req) throws Exception {
        String path = req.path;
        if (path.startsWith("/upload/")) {
            return file(uploadDir, path.substring("/upload/".length()));
        }
        if (path.startsWith("/apk/")) {
            return file(dataDir.resolve("apk"), path.substring("/apk/".length()));
        }
        if (path.equals("/v3/geocode/geo")) {
            return geocode(req);
        }
        if (path.equals("/iface/getapkversion")) {
            return StubServer.Reply.json(ok("", version()));
        }
        if (path.equals("/backoffice/approve")) {
            return StubServer.Reply.json(approve(req));
        }
        if (path.equals("/backoffice/verifycode")) {
            String code = verifyCodes.get(req.get("phone"));
            return StubServer.Reply.json(code == null ? fail("没有待用的验证码") : ok("", code));
        }
        if (path.equals("/backoffice/location")) {
            Map<String, String> location = locations.get(req.get("phone"));
            return StubServer.Reply.json(location == null ? fail("没有位置信息") : ok("", location));
        }
        if (path.equals("/backoffice/version")) {
            String previous = version().get("version");
            latestVersion = req.get("version");
            return StubServer.Reply.json(ok("", previous));
        }
        if (!path.startsWith("/iface2/")) {
            return null;
        }
        String token = req.get("token") != null ? req.get("token") : req.get("usertoken");
        if (token != null && !tokens.containsKey(token)) {
            return StubServer.Reply.json(reply("-1", "登录已失效，请重新登录", null));
        }
        Member user = token == null ? null : members.get(tokens.get(token));
        Map<String, Object> result = api(path.substring("/iface2/".length()), req, user);
        return result == null ? null : StubServer.Reply.json(result);
    }

    private Map<String, Object> api(String name, StubServer.Request req, Member user) throws Exception {
        for (String[] paths : LISTINGS) {
            String table = paths[0];
            if (name.equals(table + "/" + paths[1])) {
                return list(table, req);
            } else if (paths[2] != null && name.equals(table + "/" + paths[2])) {
                return detail(table, req);
            } else if (name.equals(table + "/" + paths[3])) {
                return add(table, req, user);
            } else if (name.equals(table + "/" + paths[4])) {
                return delete(table, req, user);
            }
        }
        switch (name) {
            case "getVerifyCode":
                return sendVerifyCode(firstOf(req, "phone", "phoneNum"), false);
            case "monomember/modifypwdone":
                return sendVerifyCode(firstOf(req, "username", "tel", "phoneNum"), true);
            case "regnew1":
                return registerOne(req);
            case "regnew2":
                return registerTwo(req);
            case "regnewone":
                if (!typesGiven(req)) {
                    return fail("请选择用户类型");
                }
                Map<String, Object> one = registerOne(req);
                return "1".equals(one.get("ret")) ? registerTwo(req) : one;
            case "login":
                return login(req);
            case "getpersoninfo":
                return personInfo(req, user);
            case "monomember/modifymember":
                return modifyMember(req, user);
            case "monomember/modifypwdtwo":
                return modifyPassword(req, user);
            case "upload/idcard0":
            case "upload/idcard1":
                if (req.files.isEmpty()) {
                    return fail("请选择图片");
                }
                return ok("上传成功", save(req.files.values().iterator().next()));
            case "complain/addstcomplain":
                return complain(req, user);
            case "coreservlet/advisecommit":
                return advise(req, user);
            case "dianzan/adddianzan":
                return like(req);
            case "monomember/addmemberscore":
                return score(req, user, "add");
            case "monomember/submemberscore":
                return score(req, user, "sub");
            case "monomember/getcreditrecordlist":
                return creditRecords(req, user);
            case "dict":
                return dictionary(req);
            case "getapkversion":
                return ok("", version());
            case "mapinfo/upinsertmapinfo":
                return location(req);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> sendVerifyCode(String phone, boolean forPassword) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号码");
        }
        if (forPassword && !members.containsKey(phone)) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(phone, code);
        System.out.println("[stub-server] verify code for " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    /** Checks the code last sent to phone; a right code is used up. */
    private boolean useVerifyCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(verifyCodes.get(phone))) {
            return false;
        }
        verifyCodes.remove(phone);
        return true;
    }

    private Map<String, Object> registerOne(StubServer.Request req) throws Exception {
        String phone = firstOf(req, "phone", "username");
        String password = req.get("password");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号码");
        }
        if (password == null) {
            return fail("请输入密码");
        }
        if (members.containsKey(phone)) {
            return fail("该手机号已被注册");
        }
        if (!useVerifyCode(phone, req.get("vcode"))) {
            return fail("验证码错误");
        }
        Member member = new Member();
        member.id = newId();
        member.username = phone;
        member.phone = phone;
        member.salt = StubServer.newToken().substring(0, 16);
        member.password = hash(member.salt, password);
        members.put(phone, member);
        return ok("注册成功", null);
    }

    private Map<String, Object> registerTwo(StubServer.Request req) throws Exception {
        Member member = members.get(firstOf(req, "username", "phone"));
        if (member == null) {
            return fail("用户不存在");
        }
        if (!typesGiven(req)) {
            return fail("请选择用户类型");
        }
        member.membertype = req.get("moduletype");
        member.usertype = req.get("usertype");
        for (Map.Entry<String, StubServer.Upload> file : req.files.entrySet()) {
            member.files.put(file.getKey(), save(file.getValue()));
        }
        member.confirmstate = "0";
        return ok("资料已提交，等待审核", null);
    }

    /** moduletype 1 to 4 and usertype 1 to 3, as Register2Activity sends them. */
    private static boolean typesGiven(StubServer.Request req) {
        String moduletype = req.get("moduletype");
        String usertype = req.get("usertype");
        return moduletype != null && moduletype.matches("[1-4]") && usertype != null && usertype.matches("[1-3]");
    }

    private Map<String, Object> login(StubServer.Request req) throws Exception {
        Member member = members.get(req.get("username"));
        String password = req.get("password");
        if (member == null || password == null || !member.password.equals(hash(member.salt, password))) {
            return fail("用户名或密码错误");
        }
        String token = StubServer.newToken();
        tokens.put(token, member.username);
        return ok("登录成功", userJson(member, token));
    }

    /** The member as UserInfo reads it; password, salt and token only for the member themself. */
    private Map<String, Object> userJson(Member member, String token) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", member.id);
        user.put("username", member.username);
        user.put("realname", member.realname);
        user.put("portrait", member.portrait);
        user.put("email", member.email);
        user.put("phone", member.phone);
        user.put("status", member.status);
        user.put("confirmstate", member.confirmstate);
        user.put("address", member.address);
        user.put("userType", member.membertype);
        user.put("userState", member.status);
        user.put("credits", String.valueOf(member.score));
        if (token != null) {
            user.put("password", member.password);
            user.put("salt", member.salt);
            user.put("usertoken", token);
        }
        return user;
    }

    private Map<String, Object> personInfo(StubServer.Request req, Member user) {
        Member member = req.get("username") != null ? members.get(req.get("username")) : user;
        if (member == null) {
            return fail("用户不存在");
        }
        String token = member == user ? firstOf(req, "token", "usertoken") : null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("createBy", userJson(member, token));
        data.put("memberaddr", member.address);
        data.put("memberemail", member.email);
        data.put("membertype", member.membertype);
        data.put("usertype", member.usertype);
        data.put("state", member.status);
        data.put("score", String.valueOf(member.score));
        data.put("portrait", member.portrait);
        return ok("", data);
    }

    private Map<String, Object> modifyMember(StubServer.Request req, Member user) throws Exception {
        if (user == null) {
            return fail("请先登录");
        }
        String email = req.get("email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+")) {
            return fail("邮箱格式不正确");
        }
        if (req.get("realname") != null) {
            user.realname = req.get("realname");
        }
        if (req.get("tel") != null) {
            user.phone = req.get("tel");
        }
        if (req.get("addr") != null) {
            user.address = req.get("addr");
        }
        if (email != null) {
            user.email = email;
        }
        StubServer.Upload portrait = req.files.get("portraitpic");
        if (portrait != null) {
            user.portrait = save(portrait);
        }
        return ok("修改成功", null);
    }

    private Map<String, Object> modifyPassword(StubServer.Request req, Member user) throws Exception {
        Member member = req.get("username") != null ? members.get(req.get("username")) : user;
        String password = req.get("password");
        if (member == null) {
            return fail("用户不存在");
        }
        if (password == null) {
            return fail("请输入新密码");
        }
        if (!useVerifyCode(member.username, req.get("vcode"))) {
            return fail("验证码错误");
        }
        member.password = hash(member.salt, password);
        return ok("修改成功", null);
    }

    /** Back office: approves a member who has sent the details of step two. */
    private Map<String, Object> approve(StubServer.Request req) {
        Member member = members.get(firstOf(req, "phone", "username"));
        if (member == null) {
            return fail("用户不存在");
        }
        if ("4".equals(member.confirmstate)) {
            return fail("用户尚未提交资料");
        }
        member.status = "1";
        System.out.println("[stub-server] approved " + member.username);
        return ok("审核通过", null);
    }

    // ---------------------------------------------------------------- listings

    private Map<String, Object> add(String table, StubServer.Request req, Member user) throws Exception {
        if (user == null) {
            return fail("请先登录");
        }
        for (String[] field : REQUIRED.get(table)) {
            if (req.get(field[0]) == null) {
                return fail("请填写" + field[1]);
            }
        }
        Map<String, String> record = new LinkedHashMap<>();
        for (Map.Entry<String, String> param : req.params.entrySet()) {
            if (!param.getKey().equals("token") && !param.getKey().equals("usertoken") && !param.getKey().equals("authcode")) {
                record.put(param.getKey(), param.getValue());
            }
        }
        // Photos: logistics shoppic1 -> shoppic; rescue helpfile, helpfile1, helpfile2 -> hpic, hpic1, hpic2.
        for (Map.Entry<String, StubServer.Upload> file : req.files.entrySet()) {
            String url = save(file.getValue());
            String key = file.getKey();
            record.put(key, url);
            if (key.equals("shoppic1")) {
                record.put("shoppic", url);
            } else if (key.startsWith("helpfile")) {
                record.put("hpic" + key.substring("helpfile".length()), url);
            }
        }
        // The freight form sends its load time as uploadtime1; the detail reads uploadtime.
        if (record.get("uploadtime") == null && record.get("uploadtime1") != null) {
            record.put("uploadtime", record.get("uploadtime1"));
        }
        String now = now();
        record.put("id", newId());
        record.put("create_by", user.username);
        record.put("createBy", user.username);
        record.put("create_date", now);
        record.put("createDate", now);
        record.put("update_by", user.username);
        record.put("update_date", now);
        record.put("del_flag", "0");
        record.put("delFlag", "0");
        record.put("dianzannum", "0");
        table(table).add(record);
        return ok("提交成功", null);
    }

    private Map<String, Object> list(String table, StubServer.Request req) {
        List<Map<String, String>> found = new ArrayList<>();
        List<Map<String, String>> all = new ArrayList<>(table(table));
        Collections.reverse(all);
        for (Map<String, String> record : all) {
            boolean keep = true;
            for (String[] filter : FILTERS.get(table)) {
                String wanted = req.get(filter[0]);
                if (wanted != null && !matches(filter[2], wanted, record.get(filter[1]))) {
                    keep = false;
                }
            }
            if (keep) {
                found.add(shown(record));
            }
        }
        int rows = number(req.get("rows"), 10);
        int from = Math.min(found.size(), number(req.get("page"), 0) * rows);
        Map<String, Object> reply = ok("", new ArrayList<>(found.subList(from, Math.min(found.size(), from + rows))));
        reply.put("rows", String.valueOf(rows));
        reply.put("total", String.valueOf(found.size()));
        return reply;
    }

    /**
     * same: equal; type: a send type, "0" meaning any; place: a comma path ("省,市,区") that the
     * record's comma path starts with; cartype: "use type,lengths…,types…" whose use type is the
     * record's and which shares a length and a car type with it.
     */
    private static boolean matches(String how, String wanted, String value) {
        if (how.equals("type") && wanted.equals("0")) {
            return true;
        }
        if (value == null) {
            return false;
        }
        if (how.equals("place")) {
            List<String> want = Arrays.asList(wanted.split(","));
            List<String> have = Arrays.asList(value.split(","));
            return have.size() >= want.size() && have.subList(0, want.size()).equals(want);
        }
        if (how.equals("cartype")) {
            List<String> want = Arrays.asList(wanted.split(","));
            List<String> have = Arrays.asList(value.split(","));
            return have.get(0).equals(want.get(0)) && shares(want, have, true) && shares(want, have, false);
        }
        return wanted.equals(value);
    }

    /** Whether the two car-type texts share a length (a part ending in 米) or, lengths false, a car type. */
    private static boolean shares(List<String> want, List<String> have, boolean lengths) {
        for (String one : want.subList(1, want.size())) {
            if (one.endsWith("米") == lengths && have.subList(1, have.size()).contains(one)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> detail(String table, StubServer.Request req) {
        Map<String, String> record = find(table, req.get("id"));
        return record == null ? fail("信息不存在或已撤销") : ok("", shown(record));
    }

    private Map<String, Object> delete(String table, StubServer.Request req, Member user) {
        if (user == null) {
            return fail("请先登录");
        }
        Map<String, String> record = find(table, req.get("id"));
        if (record == null) {
            return fail("信息不存在或已撤销");
        }
        if (!user.username.equals(record.get("create_by"))) {
            return fail("只能撤销自己发布的信息");
        }
        table(table).remove(record);
        return ok("撤销成功", null);
    }

    /** A record as the lists and details read it: what was posted plus the poster's standing. */
    private Map<String, String> shown(Map<String, String> record) {
        Map<String, String> shown = new LinkedHashMap<>(record);
        Member owner = members.get(record.get("create_by"));
        if (owner != null) {
            shown.put("creditscore", String.valueOf(owner.score));
            shown.put("conterusertype", owner.usertype);
            shown.put("conterusertypename", "2".equals(owner.usertype) ? "企业" : "3".equals(owner.usertype) ? "个体" : "个人");
            shown.put("memberportrait", owner.portrait);
        }
        return shown;
    }

    private Map<String, String> find(String table, String id) {
        for (Map<String, String> record : table(table)) {
            if (record.get("id").equals(id)) {
                return record;
            }
        }
        return null;
    }

    private List<Map<String, String>> table(String name) {
        List<Map<String, String>> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    // ---------------------------------------------------------------- the rest

    private Map<String, Object> complain(StubServer.Request req, Member user) throws Exception {
        if (req.get("complaincontent") == null) {
            return fail("请填写投诉内容");
        }
        Map<String, String> complaint = new LinkedHashMap<>(req.params);
        complaint.remove("token");
        complaint.remove("usertoken");
        complaint.remove("authcode");
        for (Map.Entry<String, StubServer.Upload> file : req.files.entrySet()) {
            complaint.put(file.getKey(), save(file.getValue()));
        }
        complaint.put("create_by", user == null ? null : user.username);
        complaint.put("create_date", now());
        complaints.add(complaint);
        System.out.println("[stub-server] complaint: " + complaint);
        return ok("投诉已提交", null);
    }

    private Map<String, Object> advise(StubServer.Request req, Member user) {
        if (req.get("advise") == null) {
            return fail("请填写建议内容");
        }
        Map<String, String> advice = new LinkedHashMap<>();
        advice.put("advise", req.get("advise"));
        advice.put("advisor", req.get("advisor"));
        advice.put("telephone", req.get("telephone"));
        advice.put("create_by", user == null ? null : user.username);
        advice.put("create_date", now());
        advices.add(advice);
        System.out.println("[stub-server] advice: " + advice);
        return ok("提交成功", null);
    }

    /** A like for any listing, named by its id (ids are unique over all tables). */
    private Map<String, Object> like(StubServer.Request req) {
        String id = firstOf(req, "id", "entityid");
        for (String table : tables.keySet()) {
            Map<String, String> record = find(table, id);
            if (record != null) {
                record.put("dianzannum", String.valueOf(number(record.get("dianzannum"), 0) + 1));
                return ok("点赞成功", null);
            }
        }
        return fail("信息不存在或已撤销");
    }

    private Map<String, Object> score(StubServer.Request req, Member user, String direction) {
        Member member = req.get("username") != null ? members.get(req.get("username")) : user;
        if (user == null) {
            return fail("请先登录");
        }
        if (member == null) {
            return fail("用户不存在");
        }
        int score = number(req.get("score"), -1);
        if (score <= 0) {
            return fail("积分不正确");
        }
        member.score += direction.equals("add") ? score : -score;
        Map<String, String> record = new LinkedHashMap<>();
        record.put("membername", member.username);
        record.put("direction", direction);
        record.put("score", String.valueOf(score));
        record.put("busitype", req.get("busitype"));
        record.put("remark", req.get("remark"));
        record.put("createDate", now());
        creditRecords.add(record);
        return ok("积分已记录", null);
    }

    private Map<String, Object> creditRecords(StubServer.Request req, Member user) {
        String name = req.get("membername") != null ? req.get("membername") : user == null ? null : user.username;
        if (name == null) {
            return fail("请指定用户");
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : creditRecords) {
            if (name.equals(record.get("membername"))) {
                found.add(0, record);
            }
        }
        return ok("", found);
    }

    /** The dictionary named by code, from data/dict/CODE.json. */
    private Map<String, Object> dictionary(StubServer.Request req) throws IOException {
        String code = req.get("code");
        Path file = code == null || !code.matches("[a-z]+") ? null : dataDir.resolve("dict").resolve(code + ".json");
        if (file == null || !Files.exists(file)) {
            return fail("没有这个字典");
        }
        try (Reader in = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
            List<Map<String, String>> entries = StubServer.GSON.fromJson(in, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            return ok("", entries);
        }
    }

    /** Latest version (as the back office set it, if it did), its notes and the apk's url, from data/appversion.properties. */
    private Map<String, String> version() throws IOException {
        Properties settings = new Properties();
        try (Reader in = new InputStreamReader(Files.newInputStream(dataDir.resolve("appversion.properties")), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        Map<String, String> version = new LinkedHashMap<>();
        version.put("version", latestVersion != null ? latestVersion : settings.getProperty("version"));
        version.put("notes", settings.getProperty("notes"));
        version.put("downurl", APP_URL + "/apk/" + settings.getProperty("apk"));
        return version;
    }

    private Map<String, Object> location(StubServer.Request req) {
        String phone = firstOf(req, "phone", "phoneNum");
        String lng = req.get("jingdu");
        String lat = req.get("weidu");
        if (phone == null || lng == null || lat == null || !lng.matches("-?[0-9.]+") || !lat.matches("-?[0-9.]+")) {
            return fail("位置信息不完整");
        }
        Map<String, String> location = new LinkedHashMap<>();
        location.put("phone", phone);
        location.put("jingdu", lng);
        location.put("weidu", lat);
        location.put("update_date", now());
        locations.put(phone, location);
        return ok("", null);
    }

    /** AMap-like geocoding: the first gazetteer place (most specific first) that the address names. */
    private StubServer.Reply geocode(StubServer.Request req) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        String address = req.get("address");
        if (req.get("key") == null) {
            reply.put("status", "0");
            reply.put("info", "INVALID_USER_KEY");
            reply.put("infocode", "10001");
            return StubServer.Reply.json(reply);
        }
        if (address == null) {
            reply.put("status", "0");
            reply.put("info", "INVALID_PARAMS");
            reply.put("infocode", "20000");
            return StubServer.Reply.json(reply);
        }
        // The real service can return several geocodes, and each carries more than these two
        // fields, such as province, city, district, adcode and level; here there is at most one
        // match. Its formatted_address echoes the address as sent instead of a normalised one, and
        // its location comes from the first gazetteer line whose place name appears in the
        // address.
        List<Map<String, String>> geocodes = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve("gazetteer.txt"), StandardCharsets.UTF_8)) {
            String[] place = line.trim().split("\\s+");
            if (place.length == 2 && !place[0].startsWith("#") && address.contains(place[0])) {
                Map<String, String> geocode = new LinkedHashMap<>();
                geocode.put("formatted_address", address);
                geocode.put("location", place[1]);
                geocodes.add(geocode);
                break;
            }
        }
        reply.put("status", "1");
        reply.put("info", "OK");
        reply.put("infocode", "10000");
        reply.put("count", String.valueOf(geocodes.size()));
        reply.put("geocodes", geocodes);
        return StubServer.Reply.json(reply);
    }

    // ---------------------------------------------------------------- helpers

    /** Keeps an uploaded file and gives the url it is served at. */
    private String save(StubServer.Upload upload) throws IOException {
        String name = upload.fileName == null ? "" : upload.fileName;
        String extension = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : "";
        String stored = StubServer.newToken() + extension;
        Files.write(uploadDir.resolve(stored), upload.content);
        return API_URL + "/upload/" + stored;
    }

    private static StubServer.Reply file(Path dir, String name) throws IOException {
        Path file = dir.resolve(name).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            return null;
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : Files.probeContentType(file) != null ? Files.probeContentType(file) : "application/octet-stream";
        return new StubServer.Reply(200, type, Files.readAllBytes(file));
    }

    private static String hash(String salt, String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((salt + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String firstOf(StubServer.Request req, String... keys) {
        for (String key : keys) {
            if (req.get(key) != null) {
                return req.get(key);
            }
        }
        return null;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return reply("1", msg, data);
    }

    private static Map<String, Object> fail(String msg) {
        return reply("0", msg, null);
    }

    private static Map<String, Object> reply(String ret, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", ret);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}
