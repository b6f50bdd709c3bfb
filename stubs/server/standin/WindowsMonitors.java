package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

/**
 * Stand-in for the monitoring server's monitor resources the Windows monitor screens use (part of the
 * stand-in server, see StandInServer), computed from the store: monitors read with their schedule
 * templates, the test of a new monitor against the host it watches, and the start/stop actions on a
 * watched Windows service or IIS application pool (kept as the monitor's LastStatus).
 */
public class WindowsMonitors {
    /** The types checked with the host's Windows account. */
    static final List<String> WINDOWS = Arrays.asList("04", "05", "06", "07", "13", "14", "15", "18", "20", "48", "51");

    static Reply error(int status, String text) {
        return new Reply(status, StandInServer.message(text));
    }

    /**
     * ServiceInfos: plain records; reads also carry the models of their TemplateScheduleIdSet, new ones a status.
     * A new service, IIS pool or schedule monitor (04/05/06) with several items, one a line, is kept as one
     * record per line, named after its line (cut to 50); the reply is the first.
     */
    static Reply serviceInfos(StandInServer s, Req q) {
        if (q.method.equals("POST") && q.id == null && q.body != null && q.body.isJsonObject()) {
            JsonObject b = q.body.getAsJsonObject();
            if (Store.field(b, "SignalStatus") == null) b.addProperty("SignalStatus", "00");
            if (Store.text(b, "EnableMonitor").isEmpty()) b.addProperty("EnableMonitor", "Y");
            String type = Store.text(b, "ServiceType");
            String items = type.equals("04") ? "WindowsService" : type.equals("05") ? "ApplicationPool" : type.equals("06") ? "WinScheduleName" : null;
            String[] lines = items == null ? new String[0] : Store.text(b, items).split("\n"), paths = Store.text(b, "WindowsSchedulePath").split("\n");
            JsonObject first = null;
            for (int i = 0; lines.length > 1 && i < lines.length; i++) {
                JsonObject v = b.deepCopy();
                v.addProperty(items, lines[i]);
                v.addProperty("DisplayServiceName", lines[i].length() > 50 ? lines[i].substring(0, 50) : lines[i]);
                if (type.equals("04")) v.addProperty("ServiceName", lines[i]);
                if (type.equals("06")) {
                    v.addProperty("WindowsSchedule", lines[i]);
                    v.addProperty("WinSchedulePath", paths[i]);
                    v.addProperty("WindowsSchedulePath", paths[i]);
                }
                JsonObject added = s.store.add("ServiceInfos", v);
                if (first == null) first = added;
            }
            if (first != null) return new Reply(201, first);
        }
        if (!q.method.equals("GET") || q.id != null) return s.rest(q);
        JsonObject list = s.store.list("ServiceInfos", q.query);
        JsonArray out = new JsonArray();
        for (JsonElement e : list.getAsJsonArray("Result")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            JsonArray models = new JsonArray();
            String f = Store.field(v, "TemplateScheduleIdSet");
            if (f != null && v.get(f).isJsonArray())
                for (JsonElement id : v.getAsJsonArray(f)) {
                    JsonObject t = ControlPanel.byId(s, "TemplateSchedules", "TemplateScheduleId", id.getAsString());
                    if (t != null) models.add(t);
                }
            v.add("TemplateScheduleModelSet", models);
            if (Store.text(v, "RoleType").isEmpty()) v.addProperty("RoleType", "admin");
            out.add(v);
        }
        list.add("Result", out);
        return ControlPanel.ok(list);
    }

    /**
     * POST ServiceTestConnect {ServiceType, ServerIP, DomainUserId, ...}: passes when the server reaches the
     * host and, for a Windows type, a Windows account was given.
     */
    static Reply serviceTestConnect(StandInServer s, Req q) {
        JsonObject b = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : new JsonObject();
        String host = Store.text(b, "ServerIP");
        if (ControlPanel.host(s, host) == null) return error(400, "Cannot connect to " + host);
        if (WINDOWS.contains(Store.text(b, "ServiceType")) && Store.text(b, "DomainUserId").isEmpty())
            return error(401, "No Windows account for " + host);
        return ControlPanel.ok(b);
    }

    /** POST WindowsServices {ServiceId, Action: start|stop|restart}: the service is Running or Stopped. */
    static Reply windowsServices(StandInServer s, Req q) {
        return act(s, q, "restart", "Running");
    }

    /** POST IISAppPools {ServiceId, Action: start|stop|recycle}: the pool is Started or Stopped. */
    static Reply iisAppPools(StandInServer s, Req q) {
        return act(s, q, "recycle", "Started");
    }

    /** Starts, stops or restarts the monitor's target: its LastStatus becomes running or Stopped; a restart needs it running. */
    static Reply act(StandInServer s, Req q, String restart, String running) {
        JsonObject b = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : new JsonObject();
        JsonObject v = s.store.find("ServiceInfos", Store.text(b, "ServiceId"));
        if (!q.method.equals("POST") || v == null) return error(404, "No monitor " + Store.text(b, "ServiceId"));
        String action = Store.text(b, "Action");
        if (action.equals(restart) && !Store.text(v, "LastStatus").equals(running)) return error(409, "Not " + running);
        if (!action.equals("start") && !action.equals("stop") && !action.equals(restart)) return error(400, "Unknown action " + action);
        v.addProperty("LastStatus", action.equals("stop") ? "Stopped" : running);
        return ControlPanel.ok(v);
    }
}
