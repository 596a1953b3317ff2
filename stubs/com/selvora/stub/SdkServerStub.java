/*
 * Stand-in for the SDK's account, message, gift and payment server, which is not here: a small
 * HTTP server on 127.0.0.1 that answers each YJConnector call (POST /<tag>, form params) from what
 * it holds in memory, filled by the run that starts it. As a billing stand-in, an uploaded order
 * stays unpaid and a balance stays empty unless the run's own call (markPaid, setBalance) sets it.
 */
package com.selvora.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkServerStub implements HttpHandler {
    private static SdkServerStub running;
    private final Gson gson = new Gson();
    private final int port;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    private final Map<String, Set<Object>> takenGifts = new HashMap<>(); // by user
    private final List<String> calls = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private Map<String, String> contact;
    private boolean realName;
    private String nppaPi;

    private SdkServerStub(int port) {
        this.port = port;
    }

    /**
     * Starts the server on 127.0.0.1:port (0: a free port), or empties the one already running.
     */
    public static synchronized SdkServerStub start(int port) throws Exception {
        if (running == null) {
            HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            running = new SdkServerStub(server.getAddress().getPort());
            server.createContext("/", running);
            server.start();
        }
        running.clear();
        return running;
    }

    /**
     * The server URL to put in the settings.
     */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    private synchronized void clear() {
        sessions.clear();
        balances.clear();
        orders.clear();
        messages.clear();
        gifts.clear();
        takenGifts.clear();
        calls.clear();
        images.clear();
        contact = null;
        realName = false;
        nppaPi = null;
    }

    public synchronized void addUser(String username, String token) {
        sessions.put(username, token);
    }

    public synchronized void addMessage(String id, String title, boolean read) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("id", id);
        msg.put("title", title);
        msg.put("read", read ? 1 : 0);
        messages.add(msg);
    }

    public synchronized void addGift(String id, String name, String code) {
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("id", id);
        gift.put("name", name);
        gift.put("code", code);
        gifts.add(gift);
    }

    public synchronized void setContact(String phone, String qq, String url) {
        contact = new HashMap<>();
        contact.put("phone", phone);
        contact.put("qq", qq);
        contact.put("url", url);
    }

    public synchronized void setRealName(boolean verified, String pi) {
        realName = verified;
        nppaPi = pi;
    }

    /**
     * Serves png at /img/name (GET), e.g. a QR code image.
     */
    public synchronized void addImage(String name, byte[] png) {
        images.put("img/" + name, png);
    }

    public synchronized void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    public synchronized void setBalance(String username, int amount) {
        balances.put(username, amount);
    }

    /**
     * The tags called so far, in order.
     */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    body.write(b, 0, n);
                }
            }
            Map<String, String> params = new HashMap<>();
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] image;
            synchronized (this) {
                image = images.get(path);
            }
            Map<String, Object> answer = image != null ? result(1, "") : answer(path, params);
            byte[] out = image != null ? image : gson.toJson(answer).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private synchronized Map<String, Object> answer(String tag, Map<String, String> p) {
        calls.add(tag);
        String user = p.get("username");
        if (user == null || !p.get("token").equals(sessions.get(user))) {
            return result(0, "登录已失效，请重新登录");
        }
        Map<String, Object> r = result(1, "成功");
        switch (tag) {
            case "getUserStatus":
                Map<String, Object> status = new HashMap<>();
                status.put("unreadMsg", unread());
                Set<Object> taken = takenGifts.getOrDefault(user, new HashSet<>());
                List<Object> unreceived = new ArrayList<>();
                for (Map<String, Object> gift : gifts) {
                    if (!taken.contains(gift.get("id"))) {
                        unreceived.add(gift.get("id"));
                    }
                }
                status.put("unreceivedGift", unreceived);
                status.put("isRealNameVerify", realName);
                status.put("nppaPi", nppaPi);
                r.put("data", status);
                return r;
            case "nppaRealNameQuery":
                return realName && nppaPi != null ? r : result(0, "未查询到实名信息");
            case "getRealNameVerifiedState":
                return realName ? r : result(0, "未实名认证");
            case "getMessageInfo":
                r.put("data", messages);
                return r;
            case "updateMsgReadState":
                Map<String, Object> msg = find(messages, p.get("msg_id"));
                if (msg == null) {
                    return result(0, "消息不存在");
                }
                msg.put("read", 1);
                return r;
            case "getGiftInfo":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> gift : gifts) {
                    Map<String, Object> shown = new LinkedHashMap<>(gift);
                    shown.remove("code");
                    list.add(shown);
                }
                r.put("data", list);
                return r;
            case "getGiftCode":
                Map<String, Object> gift = find(gifts, p.get("gift_id"));
                if (gift == null) {
                    return result(0, "礼包不存在");
                }
                takenGifts.computeIfAbsent(user, k -> new HashSet<>()).add(gift.get("id"));
                r.put("data", gift.get("code"));
                return r;
            case "getCustomerServiceContact":
                if (contact == null) {
                    return result(0, "暂无客服信息");
                }
                r.put("data", contact);
                return r;
            case "uploadsWechatInfo":
            case "uploadsAlipayInfo":
            case "uploadsUpmpOrderInfo":
                String orderId = p.get("order_id");
                if (orderId.isEmpty() || money(p) <= 0) {
                    return result(0, "订单参数错误");
                }
                orders.put(orderId, false);
                r.put("orderid", orderId);
                // The pay URL points back at this server, which serves no page under /pay/.
                // Fetching it reaches answer with no username, so it gets the login-expired reply,
                // where a real payment link would open a payment page.
                r.put("pay_url", url() + "/pay/" + tag + "?order=" + orderId);
                r.put("referer_url", url());
                return r;
            case "getOrderPayState":
                Boolean paid = orders.get(p.get("order_id"));
                if (paid == null) {
                    return result(0, "订单不存在");
                }
                r.put("state", paid ? 1 : 0);
                r.put("msg", paid ? "支付成功" : "订单未支付");
                return r;
            case "expandPayment":
                Integer balance = balances.get(user);
                int money = money(p);
                if (balance == null || money <= 0 || balance < money) {
                    return result(0, "余额不足");
                }
                balances.put(user, balance - money);
                orders.put(p.get("order_id"), true);
                r.put("data", "1");
                return r;
            case "uploadPayData":
                return r;
            default:
                return null;
        }
    }

    private int unread() {
        int n = 0;
        for (Map<String, Object> msg : messages) {
            n += msg.get("read").equals(0) ? 1 : 0;
        }
        return n;
    }

    private static int money(Map<String, String> p) {
        try {
            return Integer.parseInt(p.get("money"));
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> item : list) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> result(int ret, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", ret);
        r.put("msg", msg);
        return r;
    }
}
