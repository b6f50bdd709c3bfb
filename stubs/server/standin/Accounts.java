package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the monitoring server's account check (part of the stand-in server, see StandInServer):
 * POST {@code ads/?userId=<account>} with {"DomainName","PWD","UserName"} passes only for an account
 * in the seed's "ads" list (each sent value, through {@link StandInServer#decode}, equal to the seed's),
 * answering its {"IsAdmin","RPAEnable"}; anything else gets 401.
 */
public class Accounts {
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
}
