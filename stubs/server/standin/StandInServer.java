package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the monitoring server the app talks to (its REST API, {@code <any>/<app>/api/[vX_YY/]<Resource>[/<id>][?query]}).
 * That server commands other machines, so this only keeps what the app sends, in a {@link Store}
 * started from a seed file, on loopback over http and, when asked, https.
 * Resources that compute are in {@link #endpoints} (lower-case name to handler); the rest are plain
 * records: GET lists or gets by id, POST adds (or merges into an existing id), PUT merges, DELETE removes.
 * By hand: {@code java -cp <gson.jar>:<classes> standin.StandInServer <port> <seed.json> [<httpsPort> <keystore.p12>]}.
 */
public class StandInServer {
    /** Password of the keystores stubs/make-cert.sh writes. */
    public static final String PASSWORD = "changeit";

    /** One request as the handlers see it. */
    public static final class Req {
        public String method, resource, id;
        /** Query parameters, names in lower case, values decoded. */
        public final Map<String, String> query = new HashMap<>();
        /** The parsed body, or null when empty or not JSON. */
        public JsonElement body;
    }

    public static final class Reply {
        public final int status;
        public final String body;

        /** {@code body}: a JsonElement, or text sent as it is. */
        public Reply(int status, Object body) {
            this.status = status;
            this.body = body == null ? "" : body.toString();
        }
    }

    public interface Endpoint {
        Reply serve(StandInServer server, Req req) throws Exception;
    }

    public final Store store;
    public final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Turns a sent sign-in value back to the seed's form (tests give it the app's own decryption). */
    public UnaryOperator<String> decode = s -> s;
    private final List<HttpServer> listeners = new ArrayList<>();

    public StandInServer(String seedJson) {
        store = new Store(JsonParser.parseString(seedJson).getAsJsonObject());
        endpoints.put("ads", Accounts::signIn);
        endpoints.put("useraccounts", Accounts::userAccounts);
        endpoints.put("summarys", Summaries::summarys);
        endpoints.put("templateschedules", Settings::templateSchedules);
        endpoints.put("templatemonitorsettings", Settings::templateMonitorSettings);
        endpoints.put("templatenotifications", Settings::templateNotifications);
        endpoints.put("serverschedulemaps", Settings::serverScheduleMaps);
        endpoints.put("serviceschedulemaps", Settings::serviceScheduleMaps);
        endpoints.put("contactmails", Settings::contactMails);
        endpoints.put("contactgroups", Settings::contactGroups);
        endpoints.put("usergroups", Settings::userGroups);
        endpoints.put("users", Settings::users);
        endpoints.put("exporthosthtmls", Settings::exportHostHtmls);
        endpoints.put("serverinfos", ControlPanel::serverInfos);
        endpoints.put("testconnect", ControlPanel::testConnect);
        endpoints.put("ipscans", ControlPanel::ipScans);
        endpoints.put("serverbrieflists", ControlPanel::serverBriefLists);
        endpoints.put("monitorenables", ControlPanel::monitorEnables);
        endpoints.put("notificationenables", ControlPanel::notificationEnables);
        endpoints.put("batchmonitorsettings", ControlPanel::batch);
        endpoints.put("batchnotifications", ControlPanel::batch);
        endpoints.put("listitems", ControlPanel::listItems);
        endpoints.put("servergroups", ControlPanel::serverGroups);
        // Purchases stay in force: no module is ever owned (an empty answer).
        endpoints.put("privatepurchaseitems", (s, q) -> new Reply(200, ""));
        endpoints.put("allalertmessages", Messages::allAlertMessages);
        endpoints.put("news", Messages::news);
        endpoints.put("watch", Messages::watch);
        endpoints.put("serviceinfos", WindowsMonitors::serviceInfos);
        endpoints.put("servicetestconnect", WindowsMonitors::serviceTestConnect);
        endpoints.put("windowsservices", WindowsMonitors::windowsServices);
        endpoints.put("iisapppools", WindowsMonitors::iisAppPools);
        endpoints.put("ipmiresult", NetworkMonitors::ipmiResult);
        endpoints.put("admin", Admin::admin);
        endpoints.put("export", Admin::export);
        endpoints.put("exportfilelist", Admin::exportFileList);
        endpoints.put("import", Admin::importFile);
        endpoints.put("importexportlog", Admin::importExportLog);
        endpoints.put("campapp", Company::campApp);
    }

    /** Listens on 127.0.0.1:port (0 = a free one); returns the port. */
    public int start(int port) throws IOException {
        return listen(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    /** Listens over TLS on 127.0.0.1:port with the key in a PKCS12 keystore (stubs/make-cert.sh); returns the port. */
    public int startTls(int port, String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(keystore))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, PASSWORD.toCharArray());
        // The first provider's TLS: under Robolectric that is Conscrypt, where SunJSSE's engine fails to start.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return listen(https);
    }

    private int listen(HttpServer s) {
        s.createContext("/", this::handle);
        s.start();
        listeners.add(s);
        return s.getAddress().getPort();
    }

    public void stop() {
        for (HttpServer s : listeners) s.stop(0);
        listeners.clear();
    }

    private void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            Req q = parse(x);
            synchronized (this) {
                Endpoint e = q.resource == null ? null : endpoints.get(q.resource.toLowerCase(Locale.ROOT));
                r = q.resource == null ? new Reply(404, message("No resource")) : e != null ? e.serve(this, q) : rest(q);
            }
        } catch (Exception e) {
            r = new Reply(500, message(e.toString()));
        }
        byte[] b = r.body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(r.status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) x.getResponseBody().write(b);
        x.close();
    }

    private static Req parse(HttpExchange x) throws IOException {
        Req q = new Req();
        q.method = x.getRequestMethod().toUpperCase(Locale.ROOT);
        List<String> segs = new ArrayList<>();
        for (String s : x.getRequestURI().getRawPath().split("/"))
            if (!s.isEmpty()) segs.add(decode(s));
        int i = 0;
        while (i < segs.size() && !segs.get(i).equalsIgnoreCase("api")) i++;
        if (++i < segs.size() && segs.get(i).matches("(?i)v\\d+(_\\d+)?")) i++;
        if (i < segs.size()) q.resource = segs.get(i);
        if (i + 1 < segs.size()) q.id = String.join("/", segs.subList(i + 1, segs.size()));
        String query = x.getRequestURI().getRawQuery();
        if (query != null)
            for (String p : query.split("&")) {
                int eq = p.indexOf('=');
                if (!p.isEmpty())
                    q.query.put(decode(eq < 0 ? p : p.substring(0, eq)).toLowerCase(Locale.ROOT), eq < 0 ? "" : decode(p.substring(eq + 1)));
            }
        String text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            q.body = text.isBlank() ? null : JsonParser.parseString(text);
        } catch (RuntimeException notJson) {
            q.body = null;
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The plain record behaviour; computed endpoints may fall back to it. */
    public Reply rest(Req q) {
        JsonObject found = q.id == null ? null : store.find(q.resource, q.id);
        JsonObject sent = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : null;
        switch (q.method) {
            case "GET":
                return q.id == null ? new Reply(200, store.list(q.resource, q.query)) : found != null ? new Reply(200, found) : notFound(q);
            case "POST":
                if (sent == null) return new Reply(400, message("A JSON object is needed"));
                return found != null ? new Reply(200, store.merge(q.resource, found, sent)) : new Reply(201, store.add(q.resource, sent));
            case "PUT":
                if (sent == null) return new Reply(400, message("A JSON object is needed"));
                return found != null ? new Reply(200, store.merge(q.resource, found, sent)) : notFound(q);
            case "DELETE":
                if (found == null) return notFound(q);
                store.remove(q.resource, found);
                return new Reply(200, found);
            default:
                return new Reply(405, message("Method not allowed"));
        }
    }

    private static Reply notFound(Req q) {
        return new Reply(404, message("No " + q.resource + " " + q.id));
    }

    /** {"Message": text}, the server's error body. */
    public static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(Files.readString(Path.of(args[1])));
        System.out.println("stand-in server: http://localhost:" + s.start(Integer.parseInt(args[0])) + "/NIMBUSWatch/api/");
        if (args.length > 3)
            System.out.println("stand-in server: https port " + s.startTls(Integer.parseInt(args[2]), args[3]));
    }
}
