package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the monitoring server's home-page totals (part of the stand-in server, see StandInServer):
 * GET {@code Summarys} counts the stored ServiceInfos. A service whose own or whose server's EnableMonitor
 * is "N" is not running (Status00), SignalStatus "02" is a warning (Status02), any other is normal (Status01).
 * Answer: {"Result":[{Status00Count, Status01Count, Status02Count, "Details":[{ServiceType, the three counts}]}]}.
 */
public class Summaries {
    static StandInServer.Reply summarys(StandInServer s, StandInServer.Req q) {
        Set<String> stopped = new HashSet<>();
        for (JsonElement e : s.store.table("ServerInfos"))
            if ("N".equalsIgnoreCase(Store.text(e.getAsJsonObject(), "EnableMonitor")))
                stopped.add(Store.text(e.getAsJsonObject(), "ServerSeqId"));
        JsonObject all = counts(null);
        Map<String, JsonObject> types = new TreeMap<>();
        for (JsonElement e : s.store.table("ServiceInfos")) {
            JsonObject o = e.getAsJsonObject();
            String status = "N".equalsIgnoreCase(Store.text(o, "EnableMonitor")) || stopped.contains(Store.text(o, "ServerSeqId")) ? "00"
                    : "02".equals(Store.text(o, "SignalStatus")) ? "02" : "01";
            add(all, status);
            add(types.computeIfAbsent(Store.text(o, "ServiceType"), Summaries::counts), status);
        }
        JsonArray details = new JsonArray();
        types.values().forEach(details::add);
        all.add("Details", details);
        JsonArray result = new JsonArray();
        result.add(all);
        JsonObject r = new JsonObject();
        r.add("Result", result);
        return new StandInServer.Reply(200, r);
    }

    private static JsonObject counts(String type) {
        JsonObject c = new JsonObject();
        if (type != null) c.addProperty("ServiceType", type);
        for (String k : new String[]{"00", "01", "02"}) c.addProperty("Status" + k + "Count", 0);
        return c;
    }

    private static void add(JsonObject counts, String status) {
        String k = "Status" + status + "Count";
        counts.addProperty(k, counts.get(k).getAsInt() + 1);
    }
}
