package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

/**
 * Stand-in for the monitoring server's IPMI reading (part of the stand-in server, see StandInServer):
 * the sensors a board management controller reports, kept in the seed table "IPMISensors"
 * (IPMIManagementIP, IPMIType "01" disks / "02" power supplies, name, status).
 */
public class NetworkMonitors {
    /**
     * POST IPMIResult {IPMIManagementIP, IPMIType, IPMIAccount | ServerSeqId}: the controller's sensors of that kind;
     * refused without an IPMI account or for a controller the server does not reach.
     */
    static Reply ipmiResult(StandInServer s, Req q) {
        JsonObject b = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : new JsonObject();
        JsonObject server = s.store.find("ServerInfos", Store.text(b, "ServerSeqId"));
        String account = server != null ? Store.text(server, "IPMIAccount") : Store.text(b, "IPMIAccount");
        String ip = Store.text(b, "IPMIManagementIP");
        if (account.isEmpty()) return WindowsMonitors.error(401, "No IPMI account");
        if (ControlPanel.host(s, ip) == null) return WindowsMonitors.error(400, "Cannot connect to " + ip);
        JsonArray a = new JsonArray();
        for (JsonObject e : ControlPanel.where(s, "IPMISensors", "IPMIManagementIP", ip))
            if (Store.text(e, "IPMIType").equals(Store.text(b, "IPMIType"))) {
                JsonObject o = new JsonObject();
                o.add("name", e.get("name"));
                o.add("status", e.get("status"));
                a.add(o);
            }
        return ControlPanel.ok(ControlPanel.result(a));
    }
}
