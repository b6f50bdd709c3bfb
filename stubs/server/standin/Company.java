package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the company (CAMP) API the company flavour calls on its fixed host (part of the
 * stand-in server, see StandInServer): {@code CampAPI/api/CampApp/<action>}, answered from the seed's
 * "Companies" and "CampAccounts" lists in the {"code","message","data"} form the app reads.
 * GetCompanyInformation?CompanyId= gives a company's branding; Login (POST {CompanyId, Account, Password})
 * gives the account's user and names with its company's branding; a wrong company, account or password gets 401.
 */
public class Company {
    static StandInServer.Reply campApp(StandInServer s, StandInServer.Req q) {
        if ("GetCompanyInformation".equalsIgnoreCase(q.id)) {
            JsonObject company = company(s, q.query.getOrDefault("companyid", ""));
            return company == null ? answer(200, "104", "No company with this id", null) : answer(200, "0", "", branding(company));
        }
        if ("Login".equalsIgnoreCase(q.id) && q.body != null && q.body.isJsonObject()) {
            JsonObject sent = q.body.getAsJsonObject();
            JsonObject company = company(s, Store.text(sent, "CompanyId"));
            for (JsonElement e : s.store.table("CampAccounts")) {
                JsonObject a = e.getAsJsonObject();
                if (company != null && Store.text(a, "CompanyId").equalsIgnoreCase(Store.text(sent, "CompanyId"))
                        && Store.text(a, "Account").equals(Store.text(sent, "Account")) && Store.text(a, "Password").equals(Store.text(sent, "Password"))) {
                    JsonObject data = branding(company);
                    for (String f : new String[]{"UserId", "ChineseName", "EnglishName", "Email"}) data.addProperty(f, Store.text(a, f));
                    return answer(200, "0", "", data);
                }
            }
            return answer(401, "403", "Wrong company, account or password", null);
        }
        return answer(404, "104", "No such action", null);
    }

    private static JsonObject company(StandInServer s, String id) {
        for (JsonElement e : s.store.table("Companies"))
            if (!id.isEmpty() && Store.text(e.getAsJsonObject(), "CompanyId").equalsIgnoreCase(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject branding(JsonObject company) {
        JsonObject d = new JsonObject();
        for (String f : new String[]{"LoginShortDescription", "LoginLongDescription", "CompanyLogoPath", "CompanyName"}) d.addProperty(f, Store.text(company, f));
        return d;
    }

    private static StandInServer.Reply answer(int status, String code, String message, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.addProperty("data", data == null ? "" : data.toString());
        return new StandInServer.Reply(status, r);
    }
}
