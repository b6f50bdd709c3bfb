package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the monitoring server's alert-message actions, its news (announcement) service and
 * its robot (RPA) service (part of the stand-in server, see StandInServer):
 * POST AllAlertMessages applies ActionType AllReaded / AllDelete to the stored AlertMessages;
 * News answers IsRead per account and PUT News/{id} marks it read for the sent LoginAccount;
 * POST Watch/GetRobots answers the seed's Robots of the sent campuserid.
 */
public class Messages {
    static StandInServer.Reply allAlertMessages(StandInServer s, StandInServer.Req q) {
        JsonObject b = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : null;
        String action = b == null ? "" : Store.text(b, "ActionType");
        if (!q.method.equals("POST") || !(action.equals("AllReaded") || action.equals("AllDelete")))
            return new StandInServer.Reply(400, StandInServer.message("Unknown ActionType " + action));
        List<String> ids = null;
        if (b.has("MessageSeqIdSet")) {
            ids = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("MessageSeqIdSet")) ids.add(e.getAsString());
        }
        List<String> types = Arrays.asList(Store.text(b, "ServiceType").split(","));
        String readType = Store.text(b, "DeleteIsReadType");
        int n = 0;
        for (JsonElement e : new ArrayList<>(s.store.table("AlertMessages").asList())) {
            JsonObject m = e.getAsJsonObject();
            if ((ids == null || ids.contains(Store.text(m, "MessageSeqId")))
                    && (Store.text(b, "ServiceType").isEmpty() || types.contains(Store.text(m, "ServiceType")))
                    && (readType.isEmpty() || readType.equalsIgnoreCase(Store.text(m, "IsRead")))) {
                if (action.equals("AllDelete")) s.store.remove("AlertMessages", m);
                else m.addProperty("IsRead", "Y");
                n++;
            }
        }
        return new StandInServer.Reply(200, StandInServer.message(n + " messages"));
    }

    static StandInServer.Reply news(StandInServer s, StandInServer.Req q) {
        JsonArray reads = s.store.table("NewsReads");
        if (q.method.equals("PUT") && q.id != null) {
            JsonObject n = s.store.find("News", q.id), b = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : null;
            if (n == null || b == null || Store.text(b, "LoginAccount").isEmpty())
                return new StandInServer.Reply(n == null ? 404 : 400, StandInServer.message("No News " + q.id + " or no LoginAccount"));
            JsonObject read = new JsonObject();
            read.addProperty("NewsSqeId", q.id);
            read.addProperty("LoginAccount", Store.text(b, "LoginAccount"));
            if (!reads.contains(read)) reads.add(read);
            return new StandInServer.Reply(200, read);
        }
        if (!q.method.equals("GET") || q.id != null) return s.rest(q);
        JsonObject list = s.store.list("News", q.query).deepCopy();
        for (JsonElement e : list.getAsJsonArray("Result")) {
            JsonObject read = new JsonObject();
            read.addProperty("NewsSqeId", Store.text(e.getAsJsonObject(), "NewsSqeId"));
            read.addProperty("LoginAccount", q.query.getOrDefault("userid", ""));
            e.getAsJsonObject().addProperty("IsRead", reads.contains(read) ? "Y" : "N");
        }
        return new StandInServer.Reply(200, list);
    }

    static StandInServer.Reply watch(StandInServer s, StandInServer.Req q) {
        if (!"GetRobots".equalsIgnoreCase(q.id) || q.body == null || !q.body.isJsonObject())
            return new StandInServer.Reply(404, StandInServer.message("No Watch " + q.id));
        String user = Store.text(q.body.getAsJsonObject(), "campuserid");
        JsonObject r = new JsonObject();
        JsonArray data = new JsonArray();
        for (JsonElement e : s.store.table("Robots"))
            if (!user.isEmpty() && user.equals(Store.text(e.getAsJsonObject(), "campuserid"))) data.add(e);
        r.addProperty("message", user.isEmpty() ? "campuserid can't be empty" : "success");
        r.add("data", data);
        return new StandInServer.Reply(200, r);
    }
}
