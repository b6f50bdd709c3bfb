package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the monitoring server's account check (part of the stand-in server, see StandInServer):
 * POST {@code ads/?userId=<account>} with {"DomainName","PWD","UserName"} passes only for an account
 * in the seed's "ads" list (each sent value, through {@link StandInServer#decode}, equal to the seed's),
 * answering its {"IsAdmin","RPAEnable"}; anything else gets 401.
 * POST {@code UserAccounts} keeps what is sent and keeps the account's {@code userDevices} rows in step.
 */
public class Accounts {
    /** A robot run again within this time asks to be forced. */
    static final long RERUN_MS = 5 * 60 * 1000;

    static StandInServer.Reply signIn(StandInServer s, StandInServer.Req q) {
        if (q.body != null && q.body.isJsonObject())
            for (JsonElement e : s.store.table("ads")) {
                JsonObject a = e.getAsJsonObject();
                if (same(s, a, q.body.getAsJsonObject(), "UserName") && same(s, a, q.body.getAsJsonObject(), "PWD")
                        && same(s, a, q.body.getAsJsonObject(), "DomainName")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("IsAdmin", Store.text(a, "IsAdmin"));
                    r.addProperty("RPAEnable", Store.text(a, "RPAEnable"));
                    return new StandInServer.Reply(200, r);
                }
            }
        return new StandInServer.Reply(401, StandInServer.message("Authorization has been denied for this request."));
    }

    private static boolean same(StandInServer s, JsonObject account, JsonObject sent, String field) {
        String got = Store.text(sent, field).isEmpty() ? "" : s.decode.apply(Store.text(sent, field));
        return Store.text(account, field).equals(got == null ? "" : got);
    }

    /**
     * POST UserAccounts {Account, Action}: "00" (register) makes the account's userDevices rows' EnablePush "Y"
     * (adding one when it has none), "01" makes them "N", "02" (delete account) removes them. "04" runs the robot
     * of ServiceSeqId: 204 when that monitor ran within RERUN_MS and Force is not "Y", else kept (with RunAt) and 201.
     */
    static StandInServer.Reply userAccounts(StandInServer s, StandInServer.Req q) {
        JsonObject b = q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : null;
        if (!q.method.equals("POST") || q.id != null || b == null) return s.rest(q);
        String user = Store.text(b, "Account"), action = Store.text(b, "Action");
        if (action.equals("04")) {
            long now = System.currentTimeMillis();
            for (JsonElement e : s.store.table("UserAccounts")) {
                JsonObject run = e.getAsJsonObject();
                if (run.has("RunAt") && Store.text(run, "ServiceSeqId").equals(Store.text(b, "ServiceSeqId"))
                        && now - run.get("RunAt").getAsLong() < RERUN_MS && !"Y".equalsIgnoreCase(Store.text(b, "Force")))
                    return new StandInServer.Reply(204, null);
            }
            b.addProperty("RunAt", now);
        }
        List<JsonObject> devices = ControlPanel.where(s, "userDevices", "UserId", user);
        if (action.equals("00") && devices.isEmpty() && !user.isEmpty()) {
            JsonObject d = new JsonObject(), known = ControlPanel.byId(s, "users", "UserId", user);
            d.addProperty("UserId", user);
            if (known != null) d.addProperty("AccountSource", Store.text(known, "AccountSource"));
            devices.add(s.store.add("userDevices", d));
        }
        for (JsonObject d : devices)
            if (action.equals("02")) s.store.remove("userDevices", d);
            else if (action.equals("00") || action.equals("01")) d.addProperty("EnablePush", action.equals("00") ? "Y" : "N");
        return s.rest(q);
    }
}
