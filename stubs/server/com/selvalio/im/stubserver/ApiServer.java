// Replacement for the app's own HTTP API (UrlUtils.APIHTTP), written for this project: a small server
// on 127.0.0.1 (JDK HttpServer + Gson) keeping users, wallets, bank cards, bills and red envelopes in
// memory, seeded from stubserver/seed.json; every answer is the envelope {status, info, data}. The image
// addresses it gives point at itself, and it answers each *.png with the file of that name beside the seed.
package com.selvalio.im.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class User {
        String id, token, user_emchat_id, nickname, user_logo, staccount, mobile, background_picture, pay_pwd, ncount_user_id;
        BigDecimal balance;
        List<Map<String, String>> cards = new ArrayList<>();
        List<Map<String, Object>> bills = new ArrayList<>();
    }

    static class Gift {
        String id, type, to, title, time;
        User from;
        BigDecimal money;
        int quantity;
        LinkedList<BigDecimal> shares = new LinkedList<>();
        List<Map<String, Object>> claims = new ArrayList<>();
    }

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>(); // by token
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private int cardSeq = 100;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        seed = GSON.fromJson(readSeed().replaceAll("http://127\\.0\\.0\\.1/(\\w+\\.png)", "http://127.0.0.1:" + port() + "/$1"), JsonObject.class);
        for (User u : GSON.fromJson(seed.get("users"), User[].class)) {
            List<Map<String, String>> cards = new ArrayList<>();
            for (Map<String, String> c : u.cards) cards.add(card(u, c.get("id"), c.get("account"), c.get("bankname"), c.get("name")));
            u.cards = cards;
            users.put(u.token, u);
        }
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with a fresh copy of the seed state; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/index.php/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private static String readSeed() throws IOException {
        return new String(read("seed.json"), StandardCharsets.UTF_8);
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("stubserver/" + name)) {
            if (in != null) return in.readAllBytes();
        }
        return Files.readAllBytes(Paths.get("stubs/server", name));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith(".png")) {
            servePng(ex, path.substring(path.lastIndexOf('/') + 1));
            return;
        }
        int code = 200;
        Map<String, Object> res;
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (this) {
                res = handle(norm(ex.getRequestURI().getPath()), q);
            }
            if (res == null) {
                code = 404;
                res = r(0, "接口不存在", null);
            }
        } catch (RuntimeException e) {
            code = 500;
            res = r(0, "服务器错误: " + e, null);
        }
        byte[] out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private void servePng(HttpExchange ex, String name) throws IOException {
        byte[] png;
        try {
            png = read(name);
        } catch (IOException e) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        ex.getResponseBody().write(png);
        ex.close();
    }

    /** "/index.php//Api/UserApi/getInfo " -> "api/userapi/getinfo" */
    static String norm(String path) {
        return path.trim().replaceAll("(?i)index\\.php", "").replaceAll("/+", "/")
                .replaceAll("^/|/$", "").toLowerCase();
    }

    static Map<String, String> params(String s) {
        Map<String, String> q = new HashMap<>();
        if (s == null || s.isEmpty()) return q;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        return q;
    }

    private Map<String, Object> handle(String p, Map<String, String> q) {
        if (p.startsWith("api/articleapi/")) {
            JsonObject a = seed.getAsJsonObject("articles");
            return a.has(p.substring(15)) ? ok("获取成功", a.get(p.substring(15)).getAsString()) : null;
        }
        if (p.equals("api/publicapi/checkversionup")) return ok("获取成功", seed.get("version"));
        String token = q.get("token");
        User u = users.get(token);
        if (p.equals("api/community/get_test_text") && token == null) u = users.values().iterator().next();
        if (u == null) return fail("请先登录");
        switch (p) {
            case "api/userapi/getinfo":
                return ok("获取成功", m("id", u.id, "nickname", u.nickname, "user_logo", u.user_logo, "staccount", u.staccount,
                        "user_emchat_id", u.user_emchat_id, "mobile", u.mobile));
            case "api/userapi/kefu":
                return ok("获取成功", seed.get("kefu"));
            case "api/userapi/log_out":
                users.remove(token);
                return ok("注销成功", m());
            case "api/community/get_test_text":
                return ok("获取成功", m("community", seed.get("community"), "user_info",
                        m("background_picture", u.background_picture, "nickname", u.nickname, "user_logo", u.user_logo)));
            case "api/userapi/mywallet":
                return ok("获取成功", m("user_balance", fmt(u.balance), "withdraw_lower", wallet("withdraw_lower"),
                        "withdraw_explanation", wallet("withdraw_explanation"), "withdraw_describe", wallet("withdraw_describe")));
            case "api/ncountpay/openncountaccount":
                if (!blank(u.ncount_user_id)) return fail("钱包账户已开通");
                u.ncount_user_id = "nc_" + u.id;
                return ok("开通成功", m("ncount_user_id", u.ncount_user_id));
            case "api/userapi/paypwdstatus":
                return blank(u.pay_pwd) ? fail("未设置支付密码") : ok("已设置支付密码", m());
            case "api/userapi/editpaypwd": {
                String pwd = q.getOrDefault("pay_pwd", "");
                if (!pwd.matches("\\d{6}")) return fail("支付密码须为6位数字");
                u.pay_pwd = pwd;
                return ok("设置成功", new ArrayList<>());
            }
            case "api/userapi/withdrawcash":
                return withdraw(u, q);
            case "api/userapi/getuseraccount": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> c : u.cards) if (!q.containsKey("type") || c.get("type").equals(q.get("type"))) list.add(c);
                return ok("获取成功", list);
            }
            case "api/userapi/edituseraccount": {
                String account = q.getOrDefault("account", "");
                if (!"2".equals(q.getOrDefault("type", "2"))) return fail("参数错误");
                if (!account.matches("\\d{12,19}")) return fail("银行卡号格式错误");
                if (blank(q.get("bankname")) || blank(q.get("name"))) return fail("请填写完整的银行卡信息");
                for (Map<String, String> c : u.cards) if (c.get("account").equals(account)) return fail("该银行卡已绑定");
                Map<String, String> c = card(u, String.valueOf(cardSeq++), account, q.get("bankname"), q.get("name"));
                u.cards.add(c);
                return ok("绑定成功", c);
            }
            case "api/userapi/delaccount": {
                String err = payErr(u, q.get("pay_pwd"));
                if (err != null) return fail(err);
                Map<String, String> c = findCard(u, q.get("id"));
                if (c == null) return fail("银行卡不存在");
                u.cards.remove(c);
                return ok("解绑成功", m());
            }
            case "api/userapi/getaccountdetails":
                return ok("获取成功", u.bills);
            case "api/alipay/quickalipay":
                return recharge(u, q);
            case "api/giftapi/give_gift":
                return give(u, q);
            default:
                break;
        }
        if (!p.startsWith("api/giftapi/")) return null;
        Gift g = null;
        for (Gift x : gifts) if (x.id.equals(q.get("gift_id"))) g = x;
        switch (p) {
            case "api/giftapi/seestate":
                if (g == null) return fail("红包不存在");
                return ok(g.shares.isEmpty() ? "已领完" : "正常", m("gift_id", g.id, "quantity", "" + g.quantity,
                        "surplus_quantity", "" + g.shares.size()));
            case "api/giftapi/click_gift":
                return g == null ? fail("红包不存在") : click(u, g);
            case "api/giftapi/gift_childlist": {
                if (g == null) return fail("红包不存在");
                Map<String, Object> mine = claimOf(g, u);
                return ok("获取成功", m("child", page(g.claims, q.get("p")), "my_money", mine == null ? "0.00" : mine.get("money"),
                        "nick_name", g.from.nickname, "logo_thumb", g.from.user_logo, "title", g.title, "money", fmt(g.money),
                        "quantity", "" + g.quantity, "received", "" + g.claims.size()));
            }
            case "api/giftapi/mygift":
                return myGift(u, q);
            default:
                return null;
        }
    }

    private Map<String, Object> withdraw(User u, Map<String, String> q) {
        String err = payErr(u, q.get("user_pay_pwd"));
        if (err != null) return fail(err);
        BigDecimal amount = amount(q.get("apply_money"));
        if (amount == null) return fail("请输入正确的提现金额");
        BigDecimal lower = new BigDecimal(wallet("withdraw_lower"));
        if (amount.compareTo(lower) < 0) return fail("提现金额不能低于" + fmt(lower) + "元");
        if (amount.compareTo(u.balance) > 0) return fail("余额不足");
        String desc;
        if ("1".equals(q.get("type"))) {
            if (blank(q.get("name")) || blank(q.get("alipay_acount"))) return fail("请填写支付宝姓名和账号");
            desc = "提现到支付宝";
        } else if ("2".equals(q.get("type"))) {
            Map<String, String> c = findCard(u, q.get("number_id"));
            if (c == null) return fail("请选择银行卡");
            String acc = c.get("account");
            desc = "提现到" + c.get("bankname") + "(" + acc.substring(acc.length() - 4) + ")";
        } else {
            return fail("参数错误");
        }
        u.balance = u.balance.subtract(amount);
        bill(u, "-" + fmt(amount), desc);
        return ok("提现申请已提交", fmt(u.balance));
    }

    private Map<String, Object> recharge(User u, Map<String, String> q) {
        BigDecimal amount = amount(q.get("order_amount"));
        if (amount == null) return fail("请输入正确的充值金额");
        String no = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
        orders.add(m("out_trade_no", no, "user_id", u.id, "amount", fmt(amount), "pay_type", q.get("pay_type")));
        String biz = GSON.toJson(m("out_trade_no", no, "total_amount", fmt(amount), "subject", "余额充值",
                "product_code", "QUICK_MSECURITY_PAY"));
        // This string names sign_type but has no sign parameter, unlike an Alipay app-payment
        // order string, which carries a sign that Alipay checks.
        return ok("下单成功", "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&out_trade_no=" + no + "&sign_type=RSA2&timestamp=" + enc(now() + ":00") + "&version=1.0");
    }

    private Map<String, Object> give(User u, Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        String to = q.get("0".equals(type) ? "user_emchat_id" : "group_emchat_id");
        if (!type.matches("[01]") || blank(to)) return fail("参数错误");
        BigDecimal money = amount(q.get("money"));
        if (money == null) return fail("请输入正确的红包金额");
        int n = num(q.get("quantity"), 0);
        if (n < 1 || (type.equals("0") && n != 1)) return fail("请输入正确的红包个数");
        long cents = money.movePointRight(2).longValue();
        if (cents < n) return fail("单个红包金额不能低于0.01元");
        String err = payErr(u, q.get("pay_pwd"));
        if (err != null) return fail(err);
        if (money.compareTo(u.balance) > 0) return fail("余额不足");
        u.balance = u.balance.subtract(money);
        Gift g = new Gift();
        g.id = String.valueOf(gifts.size() + 1);
        g.type = type;
        g.to = to;
        g.title = blank(q.get("title")) ? "大吉大利" : q.get("title");
        g.time = now();
        g.from = u;
        g.money = money;
        g.quantity = n;
        // 平均拆分，余下的分逐个加到前面的份额
        for (int i = 0; i < n; i++) g.shares.add(BigDecimal.valueOf(cents / n + (i < cents % n ? 1 : 0), 2));
        gifts.add(g);
        bill(u, "-" + fmt(money), "发红包");
        return ok("发送成功", g.id);
    }

    private Map<String, Object> click(User u, Gift g) {
        Map<String, Object> mine = claimOf(g, u);
        if (mine != null) return r(3, "您已经抢过了", clicked(g, u, (String) mine.get("money")));
        if (g.type.equals("0") && g.from == u)
            return r(1, g.claims.isEmpty() ? "等待对方领取" : "已被领取", clicked(g, u, fmt(g.money)));
        if (g.type.equals("0") && !g.to.equals(u.user_emchat_id)) return fail("这不是发给你的红包");
        if (g.shares.isEmpty()) return fail("红包已领完");
        BigDecimal share = g.shares.poll();
        u.balance = u.balance.add(share);
        g.claims.add(m("user_id", u.id, "nick_name", u.nickname, "logo_thumb", u.user_logo, "money", fmt(share), "add_time", now()));
        bill(u, "+" + fmt(share), "领取红包");
        return r(2, "领取成功", clicked(g, u, fmt(share)));
    }

    private Map<String, Object> clicked(Gift g, User u, String money) {
        return m("child", g.claims, "gift_money", money, "gift_title", g.title, "get_logo_thumb", u.user_logo,
                "get_nick_name", u.nickname);
    }

    private Map<String, Object> myGift(User u, Map<String, String> q) {
        String type = q.get("type");
        if (!"1".equals(type) && !"2".equals(type)) return fail("参数错误");
        String month = blank(q.get("month")) ? now().substring(0, 7) : q.get("month");
        List<Map<String, Object>> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = gifts.size() - 1; i >= 0; i--) {
            Gift g = gifts.get(i);
            Map<String, Object> c = claimOf(g, u);
            if (type.equals("2") && g.from == u && g.time.startsWith(month)) {
                rows.add(m("gift_id", g.id, "title", g.title, "money", fmt(g.money), "nick_name", u.nickname, "add_time", g.time));
                total = total.add(g.money);
            } else if (type.equals("1") && c != null && ((String) c.get("add_time")).startsWith(month)) {
                rows.add(m("gift_id", g.id, "title", g.title, "money", c.get("money"), "nick_name", g.from.nickname, "add_time", c.get("add_time")));
                total = total.add(new BigDecimal((String) c.get("money")));
            }
        }
        return ok("获取成功", m("total_money", fmt(total), "count", "" + rows.size(), "list", page(rows, q.get("p"))));
    }

    private String wallet(String key) {
        return seed.getAsJsonObject("wallet").get(key).getAsString();
    }

    private static Map<String, Object> claimOf(Gift g, User u) {
        for (Map<String, Object> c : g.claims) if (c.get("user_id").equals(u.id)) return c;
        return null;
    }

    private static Map<String, String> findCard(User u, String id) {
        for (Map<String, String> c : u.cards) if (c.get("id").equals(id)) return c;
        return null;
    }

    private Map<String, String> card(User u, String id, String account, String bankname, String name) {
        String t = now();
        return m("id", id, "user_id", u.id, "type", "2", "account", account, "bankimage", "http://127.0.0.1:" + port() + "/bank.png",
                "bankname", bankname, "name", name, "mobile", u.mobile, "id_card", "", "bank_branch", "", "card_type", "1",
                "bind_card_agr_no", "agr_" + id, "status", "1", "is_default", "0", "add_time", t, "update_time", t,
                "remark", "", "sort", "0", "delete_time", "");
    }

    /** null when the pay password is right, else the reason. */
    private static String payErr(User u, String pwd) {
        if (blank(u.pay_pwd)) return "请先设置支付密码";
        return u.pay_pwd.equals(pwd) ? null : "支付密码错误";
    }

    private static void bill(User u, String amount, String desc) {
        u.bills.add(0, m("add_time", now(), "amount", amount, "desc", desc));
    }

    /** A positive amount with at most two decimals, else null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal b = new BigDecimal(s.trim());
            return b.signum() > 0 && b.stripTrailingZeros().scale() <= 2 ? b.setScale(2) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Page p (from 1) of 10 rows. */
    private static <T> List<T> page(List<T> all, String p) {
        int n = Math.max(1, num(p, 1));
        int from = Math.min(all.size(), (n - 1) * 10);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10)));
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String fmt(BigDecimal b) {
        return b.setScale(2).toPlainString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return (Map<String, V>) r;
    }

    private static Map<String, Object> r(int status, String info, Object data) {
        return m("status", status, "info", info, "data", data);
    }

    private static Map<String, Object> ok(String info, Object data) { return r(1, info, data); }

    private static Map<String, Object> fail(String info) { return r(0, info, null); }
}
