package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

/**
 * Stand-in for the monitoring server's administration and settings export/import (part of the
 * stand-in server, see StandInServer). GET admin?mode=00 answers the stored AdminSettings record;
 * POST Admin stores what its mode sends (01 admList, 02 proxySetting, 03 mailSetting, 04 keyList,
 * 05 Authority, 06 queueSetting) or deletes the listed users (07), answering 201. Export keeps a
 * copy of the settings resources as a file of ExportFiles; ExportFileList names them; Import puts a
 * file's copy back in place of those resources (logged as 03, a clearing import, with delete=Y); ImportExportLog lists both actions.
 */
public class Admin {
    private static final String[] SETTINGS = {"ServerInfos", "ServiceInfos", "TemplateSchedules", "ContactMails", "ContactGroups", "UserGroups"};
    private static final String[][] MODES = {{"01", "admList"}, {"02", "proxySetting"}, {"03", "mailSetting"}, {"04", "keyList"}, {"05", "Authority"}, {"06", "queueSetting"}};

    private static JsonObject settings(StandInServer s) {
        JsonArray t = s.store.table("AdminSettings");
        if (t.isEmpty()) t.add(new JsonObject());
        return t.get(0).getAsJsonObject();
    }

    static Reply admin(StandInServer s, Req q) {
        if (q.method.equals("GET") && "00".equals(q.query.get("mode"))) return new Reply(200, settings(s));
        JsonObject b = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : new JsonObject();
        String mode = Store.text(b, "mode");
        if (q.method.equals("POST") && mode.equals("07") && b.has("lstUsers")) {
            for (JsonElement id : b.getAsJsonArray("lstUsers"))
                s.store.table("users").asList().removeIf(u -> Store.text(u.getAsJsonObject(), "UserId").equals(id.getAsString()));
            return new Reply(201, StandInServer.message("Deleted"));
        }
        for (String[] m : MODES)
            if (q.method.equals("POST") && m[0].equals(mode) && b.has(m[1])) {
                settings(s).add(m[1], b.get(m[1]));
                return new Reply(201, settings(s));
            }
        return new Reply(400, StandInServer.message("Unknown mode " + mode));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static void log(StandInServer s, String type, String file, String user, String error) {
        JsonArray t = s.store.table("ImportExportLog");
        JsonObject l = new JsonObject();
        l.addProperty("LogIndex", t.size() + 1);
        l.addProperty("LogType", type);
        l.addProperty("LogFileName", file);
        l.addProperty("CreateUser", user);
        l.addProperty("CreateDate", now("yyyy-MM-dd HH:mm:ss"));
        l.addProperty("LogResult", error == null ? "01" : "02");
        if (error != null) l.addProperty("LogErrorMessage", error);
        t.add(l);
    }

    static Reply export(StandInServer s, Req q) {
        JsonObject f = new JsonObject(), copy = new JsonObject();
        for (String r : SETTINGS) copy.add(r, s.store.table(r).deepCopy());
        f.addProperty("FileName", "Export_" + now("yyyyMMddHHmmss") + "_" + (s.store.table("ExportFiles").size() + 1) + ".json");
        f.add("Settings", copy);
        s.store.table("ExportFiles").add(f);
        log(s, "01", Store.text(f, "FileName"), q.query.getOrDefault("userid", ""), null);
        return new Reply(200, f);
    }

    static Reply exportFileList(StandInServer s, Req q) {
        JsonArray names = new JsonArray();
        for (JsonElement e : s.store.table("ExportFiles")) names.add(Store.text(e.getAsJsonObject(), "FileName"));
        JsonObject r = new JsonObject();
        r.add("Result", names);
        r.addProperty("TotalCount", String.valueOf(names.size()));
        return new Reply(200, r);
    }

    static Reply importFile(StandInServer s, Req q) {
        String name = q.query.getOrDefault("filename", ""), user = q.query.getOrDefault("userid", "");
        boolean clear = "Y".equalsIgnoreCase(q.query.get("delete"));
        for (JsonElement e : s.store.table("ExportFiles"))
            if (Store.text(e.getAsJsonObject(), "FileName").equals(name)) {
                JsonObject copy = e.getAsJsonObject().getAsJsonObject("Settings");
                for (String r : copy.keySet()) {
                    s.store.table(r).asList().clear();
                    s.store.table(r).addAll(copy.getAsJsonArray(r).deepCopy());
                }
                log(s, clear ? "03" : "02", name, user, null);
                return new Reply(200, StandInServer.message("Imported " + name));
            }
        log(s, clear ? "03" : "02", name, user, "No file " + name);
        return new Reply(404, StandInServer.message("No file " + name));
    }

    static Reply importExportLog(StandInServer s, Req q) {
        return new Reply(200, s.store.list("ImportExportLog", q.query));
    }
}
