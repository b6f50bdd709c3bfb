package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the monitoring server's database (part of the stand-in server, see StandInServer):
 * one JSON array of records per resource, names matched case-insensitively, started from a seed.
 */
public class Store {
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    /** Id fields the app reads under another name than {@link #idField}'s rule gives. */
    private static final Map<String, String> ID_NAMES = Map.of("websuccessconditions", "WebConditionSeqId");

    public Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray()) {
                names.put(key(e.getKey()), e.getKey());
                tables.put(key(e.getKey()), e.getValue().getAsJsonArray().deepCopy());
            }
    }

    private static String key(String resource) {
        return resource.toLowerCase(Locale.ROOT);
    }

    /** The records of a resource (an empty table is made on first use). */
    public synchronized JsonArray table(String resource) {
        names.putIfAbsent(key(resource), resource);
        return tables.computeIfAbsent(key(resource), k -> new JsonArray());
    }

    /** The record's own name for a field, matched case-insensitively, or null. */
    public static String field(JsonObject o, String name) {
        for (String k : o.keySet())
            if (k.equalsIgnoreCase(name)) return k;
        return null;
    }

    /** A field's value as text ("" when absent or not a plain value). */
    public static String text(JsonObject o, String name) {
        String f = field(o, name);
        return f != null && o.get(f).isJsonPrimitive() ? o.get(f).getAsString() : "";
    }

    /** The id field: the app's own name (ID_NAMES) or {@code <Resource without s>SeqId} if the records have it, else their first field ending in SeqId, else in Id. */
    public String idField(String resource) {
        String own = ID_NAMES.getOrDefault(key(resource), names.getOrDefault(key(resource), resource).replaceAll("s$", "") + "SeqId");
        for (JsonElement e : table(resource)) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            if (field(o, own) != null) return field(o, own);
            for (String suffix : new String[]{"SeqId", "Id"})
                for (String k : o.keySet())
                    if (k.endsWith(suffix)) return k;
        }
        return own;
    }

    public JsonObject find(String resource, String id) {
        String f = idField(resource);
        for (JsonElement e : table(resource))
            if (e.isJsonObject() && text(e.getAsJsonObject(), f).equalsIgnoreCase(id)) return e.getAsJsonObject();
        return null;
    }

    /**
     * {"Result":[...],"TotalCount":"n"}: the records whose fields match the query (a field the record
     * lacks, or an empty value, doesn't filter; "a,b" matches either), page PageIndex (from 1) of PageSize.
     */
    public JsonObject list(String resource, Map<String, String> query) {
        JsonArray hits = new JsonArray();
        for (JsonElement e : table(resource))
            if (!e.isJsonObject() || matches(e.getAsJsonObject(), query)) hits.add(e);
        int size = number(query.get("pagesize"), 0), index = Math.max(1, number(query.get("pageindex"), 1));
        JsonArray page = new JsonArray();
        for (int i = 0; i < hits.size(); i++)
            if (size <= 0 || (i >= (index - 1) * size && i < index * size)) page.add(hits.get(i));
        JsonObject r = new JsonObject();
        r.add("Result", page);
        r.addProperty("TotalCount", String.valueOf(hits.size()));
        return r;
    }

    private static boolean matches(JsonObject o, Map<String, String> query) {
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (q.getValue().isEmpty() || q.getKey().equals("pageindex") || q.getKey().equals("pagesize")
                    || field(o, q.getKey()) == null) continue;
            boolean any = false;
            for (String v : q.getValue().split(","))
                any |= v.trim().equalsIgnoreCase(text(o, q.getKey()));
            if (!any) return false;
        }
        return true;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** Adds the record with the next free id in the resource's id field; returns it. */
    public JsonObject add(String resource, JsonObject record) {
        String f = idField(resource);
        long max = 0;
        for (JsonElement e : table(resource))
            if (e.isJsonObject()) max = Math.max(max, number(text(e.getAsJsonObject(), f), 0));
        if (field(record, f) != null) record.remove(field(record, f));
        record.addProperty(f, max + 1);
        table(resource).add(record);
        return record;
    }

    /** Copies the sent fields into the record (under the record's own field names), keeping its id. */
    public JsonObject merge(String resource, JsonObject record, JsonObject sent) {
        String id = idField(resource);
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (e.getKey().equalsIgnoreCase(id)) continue;
            String f = field(record, e.getKey());
            record.add(f != null ? f : e.getKey(), e.getValue());
        }
        return record;
    }

    public void remove(String resource, JsonObject record) {
        table(resource).remove(record);
    }
}
