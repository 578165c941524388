// Stand-in for the SDK's sign-in and billing server (no such service is reachable): a loopback HTTP server
// that answers the SDK's form posts from what was posted. Orders stay unpaid: nothing is ever notified.
package com.valmelor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class SdkServer {
    public static final int DEFAULT_RELEASE_ID = 2001;

    private static final Map<Integer, SdkServer> RUNNING = new HashMap<Integer, SdkServer>();

    private final HttpServer server;
    private final int port;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Map<String, String>> forms = new ConcurrentHashMap<String, Map<String, String>>();
    private final Map<String, byte[]> downloads = new ConcurrentHashMap<String, byte[]>();
    private final Set<String> sessions = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final AtomicLong orderSeq = new AtomicLong();

    private int releaseId;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private boolean forceUpdate;
    private int teaEnabled;
    private int teaPayNum;
    private int teaIsRegDate;
    private int gdtType = 1;
    private int gdtPayNum = -1;
    private int gdtIsRegDate = 0;
    private int gdtIsPayMoney = 1;
    private int gdtRetain = 1;

    private SdkServer(int wantedPort) throws IOException {
        resetSettings();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "sdk-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        port = server.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1:port, or returns the one this class already runs there (0 = any free port). */
    public static synchronized SdkServer start(int port) {
        SdkServer running = RUNNING.get(port);
        if (running != null) {
            return running;
        }
        try {
            SdkServer started = new SdkServer(port);
            RUNNING.put(started.port, started);
            return started;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the SDK server on port " + port, e);
        }
    }

    /** "http://127.0.0.1:PORT/", the value for KY_SERVER_URL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The last form sent to the path (e.g. "index/login"), null when none came yet. */
    public Map<String, String> lastForm(String path) {
        Map<String, String> form = forms.get(normalize(path));
        return form == null ? null : Collections.unmodifiableMap(form);
    }

    public synchronized void setReleaseId(int releaseId) {
        this.releaseId = releaseId;
    }

    /** The version index/updategame_v2 reports; downloadUrl null means none. */
    public synchronized void setVersion(int code, String name, String downloadUrl, boolean force) {
        this.versionCode = code;
        this.versionName = name;
        this.downloadUrl = downloadUrl == null ? "" : downloadUrl;
        this.forceUpdate = force;
    }

    /** The "toutiao" part of game/report_config: enabled (toutiao_type), pay_num (-1 = no limit), is_reg_date. */
    public synchronized void setTeaConfig(int enabled, int payNum, int isRegDate) {
        this.teaEnabled = enabled;
        this.teaPayNum = payNum;
        this.teaIsRegDate = isRegDate;
    }

    /** Serves content to GET http://127.0.0.1:PORT/path. */
    public void setDownload(String path, byte[] content) {
        downloads.put(normalize(path), content.clone());
    }

    /** Back to the defaults: release id 2001, version 1 / "1.0", tea on without limits; forgets forms, sessions, downloads. */
    public synchronized void reset() {
        resetSettings();
        forms.clear();
        sessions.clear();
        downloads.clear();
    }

    private void resetSettings() {
        releaseId = DEFAULT_RELEASE_ID;
        versionCode = 1;
        versionName = "1.0";
        downloadUrl = "";
        forceUpdate = false;
        teaEnabled = 1;
        teaPayNum = -1;
        teaIsRegDate = 0;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = normalize(exchange.getRequestURI().getPath());
            byte[] file = downloads.get(path);
            if (file != null && "GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Type",
                        path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
                send(exchange, 200, file);
                return;
            }
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Map<String, Object> reply = answer(path, form);
            if (reply == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The reply for a known path, null for any other. */
    private synchronized Map<String, Object> answer(String path, Map<String, String> form) {
        if ("index/login".equals(path)) {
            forms.put(path, form);
            return login(form);
        } else if ("index/pay".equals(path)) {
            forms.put(path, form);
            return pay(form);
        } else if ("index/updateRole".equals(path) || "userinfoingame/gameDuration".equals(path)) {
            forms.put(path, form);
            return reply(0, "", null);
        } else if ("game/report_config".equals(path)) {
            forms.put(path, form);
            return reply(0, "", reportConfig());
        } else if ("index/updategame_v2".equals(path)) {
            forms.put(path, form);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("version_code", versionCode);
            data.put("version_name", versionName);
            data.put("download_url", downloadUrl);
            data.put("force_update", forceUpdate);
            return reply(0, "", data);
        }
        return null;
    }

    private Map<String, Object> login(Map<String, String> form) {
        String username = form.get("username");
        if (username == null || username.trim().isEmpty()) {
            return reply(1, "用户名不能为空", null);
        }
        String isid = form.get("isid");
        if (isid != null && !String.valueOf(releaseId).equals(isid.trim())) {
            return reply(1037, "非法渠道", null);
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.add(sessionId);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        // String.hashCode is fixed by the language, so the same name always gets the same id.
        data.put("userid", String.valueOf(10000000L + (username.hashCode() & 0x7fffffffL)));
        data.put("username", username);
        data.put("sessionid", sessionId);
        data.put("mobile", "");
        return reply(0, "", data);
    }

    private Map<String, Object> pay(Map<String, String> form) {
        String sessionId = form.get("sessionid");
        if (sessionId == null || !sessions.contains(sessionId)) {
            return reply(2, "登录已失效，请重新登录", null);
        }
        int price;
        try {
            price = Integer.parseInt(String.valueOf(form.get("price")).trim());
        } catch (NumberFormatException e) {
            price = 0;
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("orderid", "KY" + System.currentTimeMillis() + String.format("%04d", orderSeq.incrementAndGet()));
        data.put("price", price);
        data.put("product_name", form.get("product_name"));
        return reply("true".equals(form.get("fx_order_for_yyb")) ? 1 : 0, "", data);
    }

    private Map<String, Object> reportConfig() {
        Map<String, Object> gdt = new LinkedHashMap<String, Object>();
        gdt.put("gd_type", gdtType);
        gdt.put("gd_pay_num", gdtPayNum);
        gdt.put("gd_is_reg_date", gdtIsRegDate);
        gdt.put("gd_is_pay_money", gdtIsPayMoney);
        gdt.put("gd_retain", gdtRetain);
        Map<String, Object> tea = new LinkedHashMap<String, Object>();
        tea.put("toutiao_type", teaEnabled);
        tea.put("pay_num", teaPayNum);
        tea.put("is_reg_date", teaIsRegDate);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("gdt", gdt);
        data.put("toutiao", tea);
        return data;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(key), decode(value));
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String normalize(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
