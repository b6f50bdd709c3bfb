package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

/**
 * Stand-in for the monitoring server's settings resources (part of the stand-in server, see StandInServer):
 * schedule templates with the hosts and services they apply to, their monitor settings and notifications,
 * the template sets of servers and services, the members of contact and push groups, the last change of
 * contacts and groups, the user picker and the existing-settings report. Everything is read from and
 * written to the store.
 */
public class Settings {

    private static JsonObject find(StandInServer s, String resource, String field, String id) {
        for (JsonElement e : s.store.table(resource))
            if (e.isJsonObject() && Store.text(e.getAsJsonObject(), field).equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static boolean contains(JsonObject o, String field, String value) {
        String f = Store.field(o, field);
        if (f != null && o.get(f).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(f))
                if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        return false;
    }

    /** The ServerInfos or ServiceInfos records whose template set holds the template, as apply entries. */
    private static JsonArray applied(StandInServer s, String resource, String id, boolean host) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.store.table(resource)) {
            JsonObject o = e.getAsJsonObject();
            if (!contains(o, "TemplateScheduleIdSet", id)) continue;
            JsonObject a = new JsonObject();
            a.addProperty("TemplateScheduleId", Integer.parseInt(id));
            a.add("ServerSeqId", o.get(Store.field(o, "ServerSeqId")));
            JsonObject server = find(s, "ServerInfos", "ServerSeqId", Store.text(o, "ServerSeqId"));
            a.addProperty("DisplayServerName", server == null ? "" : Store.text(server, "DisplayServerName"));
            if (!host) {
                a.add("ServiceSeqId", o.get(Store.field(o, "ServiceSeqId")));
                a.addProperty("DisplayServiceName", Store.text(o, "DisplayServiceName"));
            }
            a.addProperty(host ? "ServerTemplateUse" : "ServiceTemplateUse", o.getAsJsonArray(Store.field(o, "TemplateScheduleIdSet")).size());
            out.add(a);
        }
        return out;
    }

    /**
     * GET: each template with ApplyHost/ApplyService and their counts. POST: a new template, its setting and notification get ids.
     * DELETE: the template, and its id and model in every server's and service's template sets.
     */
    static Reply templateSchedules(StandInServer s, Req q) {
        JsonArray table = s.store.table("TemplateSchedules");
        if (q.method.equals("POST") && q.id == null && q.body != null && q.body.isJsonObject()) {
            JsonObject t = q.body.getAsJsonObject();
            int id = 0, setting = 0, notification = 0;
            for (JsonElement e : table) {
                JsonObject o = e.getAsJsonObject();
                id = Math.max(id, o.get("TemplateScheduleId").getAsInt());
                setting = Math.max(setting, o.getAsJsonObject("TemplateMonitorSetting").get("TemplateMonitorSettingId").getAsInt());
                notification = Math.max(notification, o.getAsJsonObject("TemplateNotification").get("TemplateNotificationId").getAsInt());
            }
            t.addProperty("TemplateScheduleId", id + 1);
            t.getAsJsonObject("TemplateMonitorSetting").addProperty("TemplateMonitorSettingId", setting + 1);
            t.getAsJsonObject("TemplateMonitorSetting").addProperty("TemplateScheduleId", id + 1);
            t.getAsJsonObject("TemplateNotification").addProperty("TemplateNotificationId", notification + 1);
            t.getAsJsonObject("TemplateNotification").addProperty("TemplateScheduleId", id + 1);
            t.remove("FuncMode");
            table.add(t);
            return new Reply(201, t);
        }
        JsonObject found = q.id == null ? null : find(s, "TemplateSchedules", "TemplateScheduleId", q.id);
        if (q.id != null && found == null) return new Reply(404, StandInServer.message("No template " + q.id));
        switch (q.method) {
            case "PUT":
                return new Reply(200, s.store.merge("TemplateSchedules", found, q.body.getAsJsonObject()));
            case "DELETE":
                s.store.remove("TemplateSchedules", found);
                for (String resource : new String[]{"ServerInfos", "ServiceInfos"})
                    for (JsonElement e : s.store.table(resource))
                        for (String set : new String[]{"TemplateScheduleIdSet", "TemplateScheduleModelSet"}) {
                            String f = Store.field(e.getAsJsonObject(), set);
                            if (f != null && e.getAsJsonObject().get(f).isJsonArray())
                                e.getAsJsonObject().getAsJsonArray(f).asList().removeIf(t -> q.id.equals(t.isJsonObject()
                                        ? Store.text(t.getAsJsonObject(), "TemplateScheduleId") : t.getAsString()));
                        }
                return new Reply(200, found);
            default:
                for (JsonElement e : table) {
                    JsonObject t = e.getAsJsonObject();
                    String id = Store.text(t, "TemplateScheduleId");
                    t.add("ApplyHost", applied(s, "ServerInfos", id, true));
                    t.add("ApplyService", applied(s, "ServiceInfos", id, false));
                    t.addProperty("ApplyHostCount", t.getAsJsonArray("ApplyHost").size());
                    t.addProperty("ApplyServiceCount", t.getAsJsonArray("ApplyService").size());
                }
                return found != null ? new Reply(200, found) : new Reply(200, s.store.list("TemplateSchedules", q.query));
        }
    }

    /** PUT {id}: the sent values go into the template's nested object with that id. */
    private static Reply nested(StandInServer s, Req q, String member, String idField) {
        if (!q.method.equals("PUT") || q.body == null || !q.body.isJsonObject()) return s.rest(q);
        for (JsonElement e : s.store.table("TemplateSchedules")) {
            JsonObject n = e.getAsJsonObject().getAsJsonObject(member);
            if (n != null && Store.text(n, idField).equals(q.id)) {
                for (String k : q.body.getAsJsonObject().keySet())
                    if (!k.equalsIgnoreCase(idField)) n.add(k, q.body.getAsJsonObject().get(k));
                return new Reply(200, n);
            }
        }
        return new Reply(404, StandInServer.message("No " + member + " " + q.id));
    }

    static Reply templateMonitorSettings(StandInServer s, Req q) {
        return nested(s, q, "TemplateMonitorSetting", "TemplateMonitorSettingId");
    }

    static Reply templateNotifications(StandInServer s, Req q) {
        return nested(s, q, "TemplateNotification", "TemplateNotificationId");
    }

    /** PUT {seq} {TemplateScheduleIdSet}: the server's or service's template set and its models. */
    private static Reply scheduleMap(StandInServer s, Req q, String resource, String idField) {
        JsonObject target = q.id == null ? null : find(s, resource, idField, q.id);
        if (!q.method.equals("PUT") || target == null || q.body == null || !q.body.isJsonObject())
            return new Reply(404, StandInServer.message("No " + resource + " " + q.id));
        JsonArray ids = new JsonArray(), models = new JsonArray();
        for (JsonElement e : q.body.getAsJsonObject().getAsJsonArray("TemplateScheduleIdSet")) {
            JsonObject t = find(s, "TemplateSchedules", "TemplateScheduleId", e.getAsString());
            if (t == null) return new Reply(400, StandInServer.message("No template " + e.getAsString()));
            ids.add(t.get("TemplateScheduleId").getAsInt());
            JsonObject m = new JsonObject();
            m.add("TemplateScheduleId", t.get("TemplateScheduleId"));
            m.add("TemplateScheduleName", t.get("TemplateScheduleName"));
            models.add(m);
        }
        target.add("TemplateScheduleIdSet", ids);
        target.add("TemplateScheduleModelSet", models);
        return new Reply(200, target);
    }

    static Reply serverScheduleMaps(StandInServer s, Req q) {
        return scheduleMap(s, q, "ServerInfos", "ServerSeqId");
    }

    static Reply serviceScheduleMaps(StandInServer s, Req q) {
        return scheduleMap(s, q, "ServiceInfos", "ServiceSeqId");
    }

    /** POST/PUT: the sent record's last change is the request's user (its UserId query) and now, in the seed's form. */
    private static Req stamped(Req q) {
        if ((q.method.equals("POST") || q.method.equals("PUT")) && q.body != null && q.body.isJsonObject()) {
            q.body.getAsJsonObject().addProperty("ModifyUser", q.query.get("userid"));
            q.body.getAsJsonObject().addProperty("ModifyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        return q;
    }

    static Reply contactMails(StandInServer s, Req q) {
        return s.rest(stamped(q));
    }

    /** Adds to each record of the resource the records of another whose key is in its id set; stamps what is sent. */
    private static Reply withMembers(StandInServer s, Req q, String resource, String idSet, String members, String memberResource, String memberKey) {
        if (q.method.equals("GET"))
            for (JsonElement e : s.store.table(resource)) {
                JsonObject o = e.getAsJsonObject(), m;
                JsonArray set = new JsonArray();
                if (o.has(idSet))
                    for (JsonElement id : o.getAsJsonArray(idSet))
                        if ((m = find(s, memberResource, memberKey, id.getAsString())) != null) set.add(m);
                o.add(members, set);
            }
        return s.rest(stamped(q));
    }

    static Reply contactGroups(StandInServer s, Req q) {
        return withMembers(s, q, "ContactGroups", "ContactMailSeqIdSet", "ContactMailSet", "ContactMails", "ContactMailSeqId");
    }

    static Reply userGroups(StandInServer s, Req q) {
        return withMembers(s, q, "UserGroups", "GroupUserIdSet", "UserModelSet", "users", "UserId");
    }

    /** GET with PackageName: every user of the app (the picker), not only the caller. POST to no known id: saves the user by UserId. */
    static Reply users(StandInServer s, Req q) {
        if (q.method.equals("GET") && q.query.containsKey("packagename")) q.query.remove("userid");
        JsonObject user = q.method.equals("POST") && (q.id == null || s.store.find("users", q.id) == null) && q.body != null && q.body.isJsonObject()
                ? find(s, "users", "UserId", Store.text(q.body.getAsJsonObject(), "UserId")) : null;
        return user != null ? new Reply(200, s.store.merge("users", user, q.body.getAsJsonObject())) : s.rest(q);
    }

    /** POST {UserId, htmlType}: the report of the servers and their services, summary and complete joined by U+9C7B twice. */
    static Reply exportHostHtmls(StandInServer s, Req q) {
        StringBuilder summary = new StringBuilder("<html><body><h3>Existing settings</h3><ul>");
        StringBuilder complete = new StringBuilder("<html><body><h3>Existing settings</h3>");
        for (JsonElement e : s.store.table("ServerInfos")) {
            JsonObject server = e.getAsJsonObject();
            int count = 0;
            complete.append("<h4>").append(Store.text(server, "DisplayServerName")).append("</h4><ul>");
            for (JsonElement f : s.store.table("ServiceInfos"))
                if (Store.text(f.getAsJsonObject(), "ServerSeqId").equals(Store.text(server, "ServerSeqId"))) {
                    count++;
                    complete.append("<li>").append(Store.text(f.getAsJsonObject(), "DisplayServiceName")).append("</li>");
                }
            complete.append("</ul>");
            summary.append("<li>").append(Store.text(server, "DisplayServerName")).append(": ").append(count).append(" services</li>");
        }
        return new Reply(200, summary.append("</ul></body></html>") + "\u9c7b\u9c7b" + complete.append("</body></html>"));
    }
}
