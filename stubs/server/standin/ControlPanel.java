package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

/**
 * Stand-in for the monitoring server's control-panel resources (part of the stand-in server, see StandInServer),
 * all computed from the store: a server with its monitor types ("ServerServiceTypes" rows, made on first
 * use, visible where the server has monitors) and monitors; new-server and copy-a-host templates; adding
 * (one per ServerNameList name, refused for a name already kept), deleting with its monitors; the
 * machines the server can reach (seed table "NetworkHosts": Name, IP) for TestConnect and IPScans;
 * monitoring/notification switches and batch settings applied to the stored monitors; server groups renamed; the item
 * pickers answered from the seed table "HostItems" (ServerName, ServiceType, what else the request names, DisplayText, Value).
 */
public class ControlPanel {
    /** The monitor types the app knows (01..51; 17 has none). */
    static final List<String> TYPES = new ArrayList<>();

    static {
        for (int t = 1; t <= 51; t++)
            if (t != 17) TYPES.add(String.format("%02d", t));
    }

    static Reply ok(Object body) {
        return new Reply(200, body);
    }

    static JsonObject byId(StandInServer s, String resource, String field, String id) {
        for (JsonElement e : s.store.table(resource))
            if (Store.text(e.getAsJsonObject(), field).equals(id)) return e.getAsJsonObject();
        return null;
    }

    static List<JsonObject> where(StandInServer s, String resource, String field, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : s.store.table(resource))
            if (Store.text(e.getAsJsonObject(), field).equalsIgnoreCase(value)) r.add(e.getAsJsonObject());
        return r;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static JsonObject result(JsonArray a) {
        JsonObject r = new JsonObject();
        r.add("Result", a);
        r.addProperty("TotalCount", String.valueOf(a.size()));
        return r;
    }

    /** Keeps a monitor-type row under the next free map id. */
    static void keepType(StandInServer s, JsonObject row) {
        int max = 0;
        for (JsonElement e : s.store.table("ServerServiceTypes"))
            max = Math.max(max, e.getAsJsonObject().get("ServerServiceTypeMapSeqId").getAsInt());
        row.addProperty("ServerServiceTypeMapSeqId", max + 1);
        s.store.table("ServerServiceTypes").add(row);
    }

    /** The server's monitor-type rows, adding those it lacks (kept only for a kept server). */
    static List<JsonObject> types(StandInServer s, String serverSeqId) {
        List<JsonObject> rows = where(s, "ServerServiceTypes", "ServerSeqId", serverSeqId);
        List<JsonObject> services = where(s, "ServiceInfos", "ServerSeqId", serverSeqId);
        for (String t : TYPES) {
            JsonObject row = null;
            for (JsonObject r : rows)
                if (Store.text(r, "ServiceType").equals(t)) row = r;
            int count = 0;
            for (JsonObject v : services)
                if (Store.text(v, "ServiceType").equals(t)) count++;
            if (row == null) {
                row = new JsonObject();
                row.addProperty("ServerServiceTypeMapSeqId", 0);
                row.addProperty("ServerSeqId", Integer.parseInt(serverSeqId));
                row.addProperty("ServiceType", t);
                row.addProperty("EnableMonitor", "Y");
                row.addProperty("Visible", count > 0 ? "Y" : "N");
                row.addProperty("Description", "");
                row.addProperty("RoleType", "admin");
                if (!serverSeqId.equals("0")) keepType(s, row);
                rows.add(row);
            }
            row.addProperty("ServiceCount", count);
        }
        return rows;
    }

    /** A server as GET ServerInfos/{id} gives it: the record, its sets and the defaults the screens read. */
    static JsonObject full(StandInServer s, JsonObject server) {
        JsonObject r = server.deepCopy();
        for (String f : new String[]{"DomainUserId", "DomainPWD", "Domain", "DBUserId", "DBPWD", "Port", "SNMPCommunity",
                "SNMPSecurityName", "SNMPAuthSecret", "SNMPPrivSecret", "IPMIAccount", "IPMIPWD", "IPMIInterface", "ServerMetaData"})
            if (Store.field(r, f) == null) r.addProperty(f, "");
        if (Store.field(r, "SNMPVersion") == null) r.addProperty("SNMPVersion", "0");
        if (Store.field(r, "SNMPAuthenticationDigests") == null) r.addProperty("SNMPAuthenticationDigests", "MD5");
        if (Store.field(r, "SNMPPrivacyProtocols") == null) r.addProperty("SNMPPrivacyProtocols", "None");
        for (String f : new String[]{"TemplateScheduleModelSet", "TemplateScheduleIdSet"})
            if (Store.field(r, f) == null) r.add(f, new JsonArray());
        String id = Store.text(server, "ServerSeqId");
        r.add("ServerServiceTypeSet", array(types(s, id)).deepCopy());
        r.add("ServiceInfoSet", array(where(s, "ServiceInfos", "ServerSeqId", id)).deepCopy());
        return r;
    }

    /** ServerInfos: computed reads of one server, templates, add with its sets, delete with its monitors. */
    static Reply serverInfos(StandInServer s, Req q) {
        String name = q.query.getOrDefault("servername", ""), display = q.query.getOrDefault("displayservername", "");
        if (q.method.equals("GET") && "0".equals(q.id)) {
            JsonObject blank = new JsonObject();
            blank.addProperty("ServerSeqId", 0);
            blank.addProperty("ServerName", name);
            blank.addProperty("DisplayServerName", display);
            blank.addProperty("EnableMonitor", "Y");
            blank.addProperty("SignalStatus", "00");
            blank.addProperty("RoleType", "admin");
            return ok(full(s, blank));
        }
        JsonObject found = q.id == null ? null : s.store.find("ServerInfos", q.id);
        if (q.method.equals("GET") && found != null) {
            JsonObject r = full(s, found);
            if ("fortemplate".equalsIgnoreCase(q.query.get("getmode"))) {
                // A copy of the host's settings for a new server: no ids of its own yet; it and its monitors (which watch
                // the new server) were never checked, so carry no results (a plain POST then gives "00" and 0 unread).
                r.addProperty("ServerSeqId", 0);
                for (String f : new String[]{"SignalStatus", "LastCheckTime", "UnReadMsgCount"})
                    if (Store.field(r, f) != null) r.remove(Store.field(r, f));
                r.addProperty("ServerName", name);
                r.addProperty("DisplayServerName", display);
                for (JsonElement e : r.getAsJsonArray("ServiceInfoSet")) {
                    e.getAsJsonObject().addProperty("ServiceSeqId", 0);
                    e.getAsJsonObject().addProperty("ServerSeqId", 0);
                    e.getAsJsonObject().addProperty("ServerIP", name);
                    for (String f : new String[]{"SignalStatus", "LastStatus", "LastCheckTime", "LastMessage", "LastResponseTime", "LastExcuteStatus"})
                        if (Store.field(e.getAsJsonObject(), f) != null) e.getAsJsonObject().remove(Store.field(e.getAsJsonObject(), f));
                }
                for (JsonElement e : r.getAsJsonArray("ServerServiceTypeSet")) {
                    e.getAsJsonObject().addProperty("ServerServiceTypeMapSeqId", 0);
                    e.getAsJsonObject().addProperty("ServerSeqId", 0);
                }
            }
            return ok(r);
        }
        if (q.method.equals("POST") && q.id == null && q.body != null && q.body.isJsonObject())
            return add(s, q.body.getAsJsonObject());
        if (q.method.equals("DELETE") && found != null) {
            String id = Store.text(found, "ServerSeqId");
            for (String t : new String[]{"ServiceInfos", "ServerServiceTypes"})
                s.store.table(t).asList().removeIf(e -> Store.text(e.getAsJsonObject(), "ServerSeqId").equals(id));
        }
        if (q.method.equals("PUT") && q.body != null && q.body.isJsonObject()) {
            q.body.getAsJsonObject().remove("ServiceInfoSet");
            q.body.getAsJsonObject().remove("ServerServiceTypeSet");
        }
        return s.rest(q);
    }

    static Reply add(StandInServer s, JsonObject sent) {
        List<String> names = new ArrayList<>();
        JsonArray list = sent.has("ServerNameList") ? sent.getAsJsonArray("ServerNameList") : null;
        if (list != null) list.forEach(e -> names.add(e.getAsString()));
        else names.add(Store.text(sent, "ServerName"));
        for (String n : names)
            if (n.isEmpty() || !where(s, "ServerInfos", "ServerName", n).isEmpty())
                return new Reply(400, StandInServer.message("Server '" + n + "' already exists or has no name"));
        JsonObject last = null;
        for (String n : names) {
            JsonObject server = sent.deepCopy();
            for (String f : new String[]{"ServiceInfoSet", "ServerServiceTypeSet", "ServerNameList", "TemplateScheduleModelSet", "FuncMode"})
                server.remove(f);
            server.addProperty("ServerName", n);
            if (list != null || Store.text(server, "DisplayServerName").isEmpty()) server.addProperty("DisplayServerName", n);
            if (Store.field(server, "SignalStatus") == null) server.addProperty("SignalStatus", "00");
            if (Store.field(server, "RoleType") == null) server.addProperty("RoleType", "admin");
            if (Store.field(server, "UnReadMsgCount") == null) server.addProperty("UnReadMsgCount", 0);
            last = s.store.add("ServerInfos", server);
            int id = last.get("ServerSeqId").getAsInt();
            if (sent.has("ServerServiceTypeSet"))
                for (JsonElement e : sent.getAsJsonArray("ServerServiceTypeSet")) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    t.addProperty("ServerSeqId", id);
                    keepType(s, t);
                }
            if (sent.has("ServiceInfoSet"))
                for (JsonElement e : sent.getAsJsonArray("ServiceInfoSet")) {
                    JsonObject v = e.getAsJsonObject().deepCopy();
                    v.addProperty("ServerSeqId", id);
                    if (Store.text(v, "ServerIP").equals(Store.text(sent, "ServerName"))) v.addProperty("ServerIP", n);
                    if (Store.field(v, "SignalStatus") == null) v.addProperty("SignalStatus", "00");
                    s.store.add("ServiceInfos", v);
                }
        }
        return new Reply(201, last);
    }

    /** PUT ServerGroups/{name} {ServerGroupName}: renames the group (an empty name removes it), in its servers too. */
    static Reply serverGroups(StandInServer s, Req q) {
        if (!q.method.equals("PUT") || q.id == null) return s.rest(q);
        String to = q.body != null && q.body.isJsonObject() ? Store.text(q.body.getAsJsonObject(), "ServerGroupName") : "";
        JsonArray groups = s.store.table("ServerGroups");
        int at = -1;
        for (int i = 0; i < groups.size(); i++)
            if (groups.get(i).isJsonPrimitive() && groups.get(i).getAsString().equalsIgnoreCase(q.id)) at = i;
        if (at < 0) return new Reply(404, StandInServer.message("No group " + q.id));
        if (to.isEmpty()) groups.remove(at);
        else groups.set(at, new com.google.gson.JsonPrimitive(to));
        for (JsonObject server : where(s, "ServerInfos", "ServerGroupName", q.id))
            server.addProperty("ServerGroupName", to);
        JsonObject r = new JsonObject();
        r.addProperty("ServerGroupName", to);
        return ok(r);
    }

    /** The reachable machine with this name or IP, or null. */
    static JsonObject host(StandInServer s, String nameOrIp) {
        for (JsonElement e : s.store.table("NetworkHosts")) {
            JsonObject h = e.getAsJsonObject();
            if (!nameOrIp.isEmpty() && (Store.text(h, "Name").equalsIgnoreCase(nameOrIp) || Store.text(h, "IP").equals(nameOrIp)))
                return h;
        }
        return null;
    }

    /** POST TestConnect {ServerName}: passes for a machine the server reaches. */
    static Reply testConnect(StandInServer s, Req q) {
        String name = q.body != null && q.body.isJsonObject() ? Store.text(q.body.getAsJsonObject(), "ServerName") : "";
        JsonObject h = host(s, name);
        return h != null ? ok(h) : new Reply(400, StandInServer.message("Cannot connect to " + name));
    }

    static long ip(String ip) {
        long r = 0;
        for (String p : ip.split("\\.")) r = r * 256 + Long.parseLong(p.trim());
        return r;
    }

    /** GET IPScans/?startip=A&endip=B: the reachable machines' IPs in the range. */
    static Reply ipScans(StandInServer s, Req q) {
        long from = ip(q.query.get("startip")), to = ip(q.query.get("endip"));
        JsonArray a = new JsonArray();
        for (JsonElement e : s.store.table("NetworkHosts")) {
            String ip = Store.text(e.getAsJsonObject(), "IP");
            if (!ip.isEmpty() && ip(ip) >= from && ip(ip) <= to) a.add(ip);
        }
        return ok(result(a));
    }

    /** GET ServerBriefLists: id and names of every server. */
    static Reply serverBriefLists(StandInServer s, Req q) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.store.table("ServerInfos")) {
            JsonObject b = new JsonObject();
            for (String f : new String[]{"ServerSeqId", "ServerName", "DisplayServerName"})
                b.add(f, e.getAsJsonObject().get(Store.field(e.getAsJsonObject(), f)));
            a.add(b);
        }
        return ok(result(a));
    }

    static String nonEmpty(String v, String otherwise) {
        return v.isEmpty() ? otherwise : v;
    }

    /**
     * MonitorEnables: POST {EnableMonitor, ServerList "1,2,"} switches those servers; GET ?ServerSeqId lists the
     * server's monitors with their switch and interval; PUT /{ServiceSeqId} switches one monitor.
     */
    static Reply monitorEnables(StandInServer s, Req q) {
        if (q.method.equals("POST") && q.body != null && q.body.isJsonObject()) {
            JsonObject b = q.body.getAsJsonObject();
            int n = 0;
            for (String id : Store.text(b, "ServerList").split(","))
                if (!id.trim().isEmpty() && s.store.find("ServerInfos", id.trim()) != null) {
                    s.store.find("ServerInfos", id.trim()).addProperty("EnableMonitor", Store.text(b, "EnableMonitor"));
                    n++;
                }
            JsonObject r = new JsonObject();
            r.addProperty("Count", n);
            return ok(r);
        }
        return perService(s, q, "EnableMonitor", v -> {
            JsonObject m = new JsonObject();
            for (String f : new String[]{"ServiceSeqId", "DisplayServiceName", "ServiceType", "EnableMonitor"})
                m.add(f, v.get(Store.field(v, f)));
            m.addProperty("Interval", nonEmpty(Store.text(v, "Interval"), "5"));
            m.addProperty("IntervalUnit", nonEmpty(Store.text(v, "IntervalUnit"), "min"));
            return m;
        });
    }

    /** NotificationEnables: GET ?ServerSeqId lists the server's monitors with their notification targets; PUT /{id} switches one. */
    static Reply notificationEnables(StandInServer s, Req q) {
        return perService(s, q, "EnableNotification", v -> {
            JsonObject m = new JsonObject();
            m.add("NotificationId", v.get(Store.field(v, "ServiceSeqId")));
            for (String f : new String[]{"DisplayServiceName", "ServiceType"})
                m.add(f, v.get(Store.field(v, f)));
            m.addProperty("EnableNotification", nonEmpty(Store.text(v, "EnableNotification"), "Y"));
            List<String> push = new ArrayList<>(), mailGroup = new ArrayList<>(), mail = new ArrayList<>();
            JsonElement set = v.get("NotifyDetailSet");
            if (set != null && set.isJsonArray())
                for (JsonElement d : set.getAsJsonArray()) {
                    JsonObject o = d.getAsJsonObject();
                    String who = nonEmpty(Store.text(o, "NotifyUserName"), Store.text(o, "NotifyUser"));
                    (Store.text(o, "NotifyType").equals("01") ? push : Store.text(o, "NotifyUserType").equals("02") ? mailGroup : mail).add(who);
                }
            m.addProperty("PushInfo", String.join(",", push));
            m.addProperty("MailGroupInfo", String.join(",", mailGroup));
            m.addProperty("MailInfo", String.join(",", mail));
            return m;
        });
    }

    static Reply perService(StandInServer s, Req q, String flag, java.util.function.Function<JsonObject, JsonObject> shape) {
        if (q.method.equals("GET") && q.id == null) {
            JsonArray a = new JsonArray();
            for (JsonObject v : where(s, "ServiceInfos", "ServerSeqId", q.query.getOrDefault("serverseqid", "")))
                a.add(shape.apply(v));
            return ok(result(a));
        }
        JsonObject v = q.id == null ? null : s.store.find("ServiceInfos", q.id);
        if (q.method.equals("PUT") && v != null && q.body != null && q.body.isJsonObject()) {
            v.addProperty(flag, Store.text(q.body.getAsJsonObject(), flag));
            return ok(shape.apply(v));
        }
        return new Reply(404, StandInServer.message("No monitor " + q.id));
    }

    /** POST BatchMonitorsettings / BatchNotifications {ServerSeqId, ...}: the sent settings go into every monitor of the server. */
    static Reply batch(StandInServer s, Req q) {
        if (!q.method.equals("POST") || q.body == null || !q.body.isJsonObject())
            return new Reply(400, StandInServer.message("A JSON object is needed"));
        JsonObject b = q.body.getAsJsonObject().deepCopy();
        String server = Store.text(b, "ServerSeqId");
        if (s.store.find("ServerInfos", server) == null) return new Reply(404, StandInServer.message("No server " + server));
        for (String f : new String[]{"ServerSeqId", "UserId", "MonitorSettingId", "NotificationId"})
            if (Store.field(b, f) != null) b.remove(Store.field(b, f));
        List<JsonObject> services = where(s, "ServiceInfos", "ServerSeqId", server);
        for (JsonObject v : services) s.store.merge("ServiceInfos", v, b);
        JsonObject r = new JsonObject();
        r.addProperty("Count", services.size());
        return ok(r);
    }

    /**
     * POST ListItems: the kept items whose every field but DisplayText and Value is what the request sends for it
     * (a field not sent is empty). Their ServerName is the host: the ServerSeqId's server, or ServerIP, ZabbixServer,
     * MailServerAddress, cAdvisorServer ("a,b" names either), so a request that names no host gets items that name none.
     */
    static Reply listItems(StandInServer s, Req q) {
        JsonObject b = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : new JsonObject();
        JsonObject server = s.store.find("ServerInfos", Store.text(b, "ServerSeqId"));
        String host = server != null ? Store.text(server, "ServerName") : Store.text(b, "ServerIP");
        for (String f : new String[]{"ZabbixServer", "MailServerAddress", "cAdvisorServer"})
            if (host.isEmpty()) host = Store.text(b, f);
        JsonArray a = new JsonArray();
        for (JsonElement e : s.store.table("HostItems")) {
            JsonObject item = e.getAsJsonObject(), o = new JsonObject();
            boolean match = true;
            for (String f : item.keySet())
                if (!f.equals("DisplayText") && !f.equals("Value"))
                    match &= anyOf(f.equalsIgnoreCase("ServerName") ? host : Store.text(b, f), Store.text(item, f));
            if (!match) continue;
            o.add("DisplayText", item.get("DisplayText"));
            o.add("Value", item.get("Value"));
            a.add(o);
        }
        return ok(result(a));
    }

    /** Whether one of the sent values ("a,b") is the kept one. */
    static boolean anyOf(String sent, String kept) {
        for (String v : sent.split(","))
            if (v.trim().equalsIgnoreCase(kept)) return true;
        return false;
    }
}
