/*
 * Replacement of the operator's API servers for local runs and tests: the state (seeded from
 * stubs/data/seed.json) and the answers of the mobile API, the content server and the alert server.
 * ApiServer serves it over HTTP(S); every method here runs under ApiServer's lock.
 */
package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MobileApi {

    /** An answer other than 200: the status and the JSON body the client reads. */
    static final class Fail extends RuntimeException {
        final int status;
        final JsonElement body;

        Fail(int status, JsonElement body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }

        Fail(int status, String message) {
            this(status, obj("Message", message));
        }
    }

    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    // Accepts what the client sends: 2024-05-3T14:10:00+0200, 2024-05-03T14:10:00.000+02:00, no offset.
    private static final DateTimeFormatter IN = new DateTimeFormatterBuilder().appendPattern("uuuu-M-d'T'H:m[:s]")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd().toFormatter();
    private static final Pattern RELATIVE = Pattern.compile("(now|today)(?:([+-]\\d+)([mhd]))?(?:@(\\d\\d):(\\d\\d))?");
    // UsageStatusDO fields typed Number; every other numeric usage value is sent as a string.
    private static final Set<String> USAGE_NUMBERS = new HashSet<>(Arrays.asList(
            "InitialSubscriptionData", "TopUpData", "GiftsReceived", "RolloverRemaining", "DataRolledOver"));
    private static final List<String> USER_FIELDS = Arrays.asList("UserName", "UserAddress", "UserPostCode", "UserCity",
            "UserEmail", "CustomerId", "Name", "Address", "Zip", "City", "ShowInPhonebook");

    final JsonObject state;
    private final Random random = new Random();

    MobileApi(JsonObject seed) {
        state = (JsonObject) resolveTimes(seed);
        JsonObject defaults = state.getAsJsonObject("Defaults");
        JsonObject subscribers = new JsonObject();
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("Subscribers").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            merge(s, defaults);
            s.addProperty("Number", norm(e.getKey()));
            subscribers.add(norm(e.getKey()), s);
        }
        state.add("Subscribers", subscribers);
    }

    JsonObject sub(String number) {
        JsonElement s = state.getAsJsonObject("Subscribers").get(norm(number));
        return s == null ? null : s.getAsJsonObject();
    }

    // ---- mobile API ---------------------------------------------------------------------------

    JsonElement mobile(String method, String path, Map<String, String> q, JsonElement body, String authorization) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.equals("/user/generatepassword") && method.equals("POST")) return generatePassword(str(body, "Val"));
        JsonObject me = authenticate(authorization);
        switch (method + " " + p) {
            case "GET /subscriptionlogin":
            case "GET /subscriptionuser": return me.get("User").deepCopy();
            case "POST /user/changepassword": return changePassword(me, str(body, "Val"));
            case "GET /subscription": return subscription(me);
            case "GET /subscriptionservices": return obj("ProcessId", "P-" + me.get("Number").getAsString(), "ServiceList", me.get("Services").deepCopy());
            case "POST /updatesubscriptionuser": return updateUser(me, body);
            case "GET /usagestatus": return usage(me);
            case "GET /useddatapercentage": return obj("Percentage", usage(me).get("Percentage"));
            case "GET /detailedusage": return detailedUsage(me);
            case "GET /subscription/datagifting/isvalidgifter": return new JsonPrimitive(me.get("CanGift").getAsBoolean());
            case "GET /subscription/datagifting/isvalidrecipient": return validRecipient(me, q.get("msisdn"));
            case "POST /subscription/gift-data": return giftData(me, body);
            case "GET /iceapi/roamingcountries": return countries();
            case "GET /iceapi/roamingprices": return roamingPrices(q.get("id"));
            case "GET /absence/v2/settings": return absenceSettings(me);
            case "POST /absence/setlogoutqueues": return setFlag(me, "LogoutQueues", body);
            case "POST /absence/setreadreason": return setFlag(me, "ReadAbsenceReason", body);
            case "POST /absence/setreadinterval": return setFlag(me, "ReadAbsenceInterval", body);
            case "POST /absence/setavailableprofileconfiguration": return setAvailableProfile(me, body);
            case "POST /absence/v2/setabsence": return setAbsence(me, body);
            case "POST /absence/v2/removeabsence": endCurrentAbsence(settings(me)); return planned(settings(me));
            case "GET /absence/absences": return planned(settings(me));
            case "POST /absence/removeabsencebyid": return removeAbsence(me, str(body, "Val"));
            case "GET /absence/vipnumbers": return vipNumbers(me, false);
            case "POST /absence/addvipnumber": return addVip(me, str(body, "Name"), str(body, "Number"));
            case "POST /absence/removevipnumber": return removeVip(me, str(body, "Msisdn"));
            case "GET /absence/companynumbers": return companyNumbers(me);
            case "POST /absence/displaycompanynumber": return displayCompanyNumber(me, body);
            case "GET /v1.5/departmentusers": return departmentUsers(me, q.get("company"), q.get("id"));
            case "GET /v1.5/departments": return company(me, q.get("company")).get("Departments").deepCopy();
            case "GET /queue/queues": return queues(me);
            case "POST /queue/loginqueues": return logInOut(me, true);
            case "POST /queue/logoutqueues": return logInOut(me, false);
            case "POST /queue/addtoqueue": return setQueueActive(me, str(body, "Val"), true);
            case "POST /queue/removefromqueue": return setQueueActive(me, str(body, "Val"), false);
            case "GET /queue/queuemembers": return queueMembers(me, q.get("qid"));
            case "GET /conference/all": return conferences(me);
            case "POST /conference/createplanned": return planConference(me, body);
            case "POST /conference/start": return startConference(me, body);
            case "GET /usermessages": return me.get("Messages").deepCopy();
            default: break;
        }
        String[] parts = path.split("/");
        if (method.equals("GET") && p.startsWith("/subscription/addtopupbucket/") && parts.length == 4) return topUp(me, parts[3]);
        if (method.equals("GET") && p.startsWith("/v1.5/enduserext/") && parts.length == 4) return endUserExt(me, parts[3]);
        if (method.equals("POST") && p.startsWith("/calltransfer/") && parts.length == 3) return transferCall(me, parts[2]);
        throw new Fail(404, "No such endpoint: " + method + " " + path);
    }

    private JsonObject authenticate(String authorization) {
        if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            // The client's Base64.DEFAULT value may hold newlines: the MIME decoder skips them.
            String pair = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            JsonObject s = colon < 0 ? null : sub(pair.substring(0, colon));
            if (s != null && s.get("Password").getAsString().equals(pair.substring(colon + 1))) return s;
        }
        throw new Fail(401, "Authorization has been denied for this request.");
    }

    // ---- login, subscription, personal details -----------------------------------------------

    private JsonObject generatePassword(String number) {
        JsonObject s = sub(number);
        if (s == null) return obj("Response", "Nummeret er ikke registrert hos oss.");
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        s.addProperty("Password", pw.toString());
        System.out.println("ApiServer: new password for " + s.get("Number").getAsString() + ": " + pw);
        return obj("Response", "OK");
    }

    private JsonObject changePassword(JsonObject me, String password) {
        if (password.trim().isEmpty()) return obj("Response", "Passordet kan ikke være tomt.");
        me.addProperty("Password", password);
        return obj("Response", "OK");
    }

    private JsonObject subscription(JsonObject me) {
        JsonObject o = me.getAsJsonObject("Subscription").deepCopy();
        JsonObject user = me.getAsJsonObject("User");
        o.add("Msisdn", user.get("Msisdn"));
        o.add("CustomerId", user.get("CustomerId"));
        o.add("User", user.deepCopy());
        return o;
    }

    private JsonObject updateUser(JsonObject me, JsonElement body) {
        JsonObject user = me.getAsJsonObject("User");
        for (String key : USER_FIELDS) {
            JsonElement v = body.isJsonObject() ? body.getAsJsonObject().get(key) : null;
            if (v != null && !v.isJsonNull()) user.add(key, v.deepCopy());
        }
        return obj("Response", "OK");
    }

    // ---- usage, top-ups, gifts ----------------------------------------------------------------

    private JsonObject usage(JsonObject me) {
        JsonObject u = me.getAsJsonObject("Usage");
        double total = num(u, "InitialSubscriptionData") + num(u, "DataRolledOver") + num(u, "TopUpData")
                + num(u, "GiftsReceived") - num(u, "GiftsGiven");
        double used = num(u, "DomesticDataUsed");
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            JsonElement v = e.getValue();
            if (e.getKey().equals("GiftsGiven")) continue;
            boolean asText = v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && !USAGE_NUMBERS.contains(e.getKey());
            o.add(e.getKey(), asText ? new JsonPrimitive(fmt(v.getAsDouble())) : v.deepCopy());
        }
        o.addProperty("DomesticDataTotal", fmt(total));
        o.addProperty("DomesticDataRemaining", fmt(Math.max(0, total - used)));
        o.addProperty("Percentage", fmt(total > 0 ? Math.round(used * 1000 / total) / 10.0 : 0));
        o.addProperty("IncludedQuota", fmt(num(u, "InitialSubscriptionData")));
        o.addProperty("VolumeOfTopups", fmt(num(u, "TopUpData")));
        return o;
    }

    private JsonObject detailedUsage(JsonObject me) {
        JsonObject o = me.getAsJsonObject("DetailedUsage").deepCopy();
        JsonObject usage = usage(me);
        o.add("UserName", me.getAsJsonObject("User").get("UserName"));
        o.add("ProductId", me.getAsJsonObject("User").get("ProductId"));
        o.add("HasEuPlus", usage.get("HasEuPlus"));
        o.add("SubscriptionType", usage.get("SubscriptionType"));
        o.add("UnbilledUsage", usage.get("UnbilledUsage"));
        // written with a decimal comma, as the other detailed amounts
        o.addProperty("DomesticDataTotalMB", usage.get("DomesticDataUsed").getAsString().replace('.', ','));
        return o;
    }

    private JsonObject topUp(JsonObject me, String item) {
        int mb = item.equalsIgnoreCase("Item1GB") ? 1024 : item.equalsIgnoreCase("Item3GB") ? 3072 : 0;
        if (mb == 0) throw new Fail(404, "Unknown top-up " + item);
        JsonObject u = me.getAsJsonObject("Usage");
        double limit = num(me, "TopUpLimitMB");
        if (num(u, "TopUpData") + mb > limit) {
            return obj("Status", 2, "StatusText", "", "Ref", "",
                    "ErrorText", "Du kan kjøpe høyst " + fmt(limit / 1024) + " GB ekstra data i måneden.");
        }
        add(u, "TopUpData", mb);
        add(u, "NumberOfTopups", 1);
        String ref = "TU" + nextId();
        log(me, "TopUps", obj("Ref", ref, "Bucket", item, "MB", mb, "Time", OUT.format(ZonedDateTime.now(ZONE))));
        return obj("Status", 0, "StatusText", mb / 1024 + " GB ekstra data er lagt til.", "ErrorText", "", "Ref", ref);
    }

    /** Why {@code to} can't receive a gift from {@code me}, or null. */
    private String recipientProblem(JsonObject me, String to) {
        String n = norm(to);
        if (n.length() != 8) return "Ugyldig mobilnummer.";
        if (n.equals(me.get("Number").getAsString())) return "Du kan ikke gi data til deg selv.";
        JsonObject r = sub(n);
        if (r == null) return "Nummeret er ikke kunde hos oss.";
        if (!r.get("CanReceiveGifts").getAsBoolean()) return "Mottakeren kan ikke motta datagaver.";
        return null;
    }

    private JsonObject validRecipient(JsonObject me, String to) {
        String problem = recipientProblem(me, to);
        return obj("UserCanReceiveDataGift", problem == null, "Message", problem == null ? "" : problem);
    }

    private JsonObject giftData(JsonObject me, JsonElement body) {
        String to = str(body, "RecipientMsisdn");
        JsonElement amount = body.isJsonObject() ? body.getAsJsonObject().get("MegabytesToGift") : null;
        long mb = amount == null || amount.isJsonNull() ? 0 : Math.round(amount.getAsDouble());
        JsonObject u = me.getAsJsonObject("Usage");
        if (!me.get("CanGift").getAsBoolean()) throw new Fail(400, "Du kan ikke gi bort data.");
        String problem = recipientProblem(me, to);
        if (problem != null) throw new Fail(400, problem);
        if (mb <= 0 || mb > num(u, "RolloverRemaining")) {
            throw new Fail(400, "Du kan gi bort inntil " + fmt(num(u, "RolloverRemaining")) + " MB.");
        }
        add(u, "RolloverRemaining", -mb);
        add(u, "GiftsGiven", mb);
        add(sub(to).getAsJsonObject("Usage"), "GiftsReceived", mb);
        log(me, "Gifts", obj("To", norm(to), "MB", mb, "Time", OUT.format(ZonedDateTime.now(ZONE))));
        return obj("Response", "OK");
    }

    // ---- roaming, help, alerts ----------------------------------------------------------------

    private JsonArray countries() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : state.getAsJsonObject("Roaming").getAsJsonArray("Countries")) list.add(c.getAsJsonObject());
        list.sort((a, b) -> a.get("Name").getAsString().compareTo(b.get("Name").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(obj("Id", c.get("Id"), "Name", c.get("Name")));
        return out;
    }

    private JsonObject roamingPrices(String id) {
        JsonObject roaming = state.getAsJsonObject("Roaming");
        for (JsonElement e : roaming.getAsJsonArray("Countries")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("Id").getAsString().equalsIgnoreCase(id == null ? "" : id)) continue;
            JsonObject o = roaming.getAsJsonObject("Zones").getAsJsonObject(c.get("Zone").getAsString()).deepCopy();
            for (Map.Entry<String, JsonElement> kv : c.entrySet()) o.add(kv.getKey(), kv.getValue().deepCopy());
            o.add("CountryName", o.remove("Name"));
            o.add("CountryId", o.remove("Id"));
            return o;
        }
        throw new Fail(404, "Ukjent land: " + id);
    }

    JsonElement content(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.equals("/api/faq/appfaqprivate")) return state.getAsJsonObject("Help").get("Private").deepCopy();
        if (p.equals("/api/faq/appfaqbusiness")) return state.getAsJsonObject("Help").get("Business").deepCopy();
        throw new Fail(404, "No such document: " + path);
    }

    JsonElement alerts(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        String kind = p.equals("/api/client/getlatest/app-b2c") ? "B2C" : p.equals("/api/client/getlatest/app-b2b") ? "B2B" : null;
        if (kind == null) throw new Fail(404, "No such alert list: " + path);
        return obj("AlertList", state.getAsJsonObject("Alerts").get(kind).deepCopy(), "CallbackSentToTimer", false);
    }

    // ---- absence, availability, VIP and company numbers ---------------------------------------

    /** The subscriber's call settings, with ended absences dropped. */
    private JsonObject settings(JsonObject me) {
        JsonObject cs = me.getAsJsonObject("CallSettings");
        JsonArray absences = cs.getAsJsonArray("Absences");
        for (int i = absences.size() - 1; i >= 0; i--) {
            if (!time(absences.get(i).getAsJsonObject(), "End").isAfter(Instant.now())) absences.remove(i);
        }
        return cs;
    }

    private JsonObject currentAbsence(JsonObject cs) {
        for (JsonElement e : cs.getAsJsonArray("Absences")) {
            if (!time(e.getAsJsonObject(), "Start").isAfter(Instant.now())) return e.getAsJsonObject();
        }
        return null;
    }

    private void endCurrentAbsence(JsonObject cs) {
        JsonObject current;
        while ((current = currentAbsence(cs)) != null) cs.getAsJsonArray("Absences").remove(current);
    }

    /** The absences not yet started, by start time (the list of /Absence/absences). */
    private JsonArray planned(JsonObject cs) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : cs.getAsJsonArray("Absences")) {
            if (time(e.getAsJsonObject(), "Start").isAfter(Instant.now())) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> time(a, "Start").compareTo(time(b, "Start")));
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            out.add(obj("Id", a.get("Id"), "ReasonId", a.get("ReasonId"), "ActionId", a.get("ActionId"), "Start", a.get("Start"), "End", a.get("End")));
        }
        return out;
    }

    private JsonObject absenceSettings(JsonObject me) {
        JsonObject cs = settings(me);
        JsonObject current = currentAbsence(cs);
        JsonObject catalogue = state.getAsJsonObject("AbsenceCatalogue");
        JsonArray reasons = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("AbsenceReasons")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            boolean selected = current != null && r.get("Id").equals(current.get("ReasonId"));
            r.addProperty("IsSelected", selected);
            if (selected) r.add("EndDateTime", current.get("End"));
            reasons.add(r);
        }
        JsonArray actions = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("AbsenceActions")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("IsSelected", current != null && a.get("Id").equals(current.get("ActionId")));
            actions.add(a);
        }
        JsonArray profiles = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("AvailableProfiles")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("IsSelected", p.get("Id").equals(cs.get("SelectedProfile")));
            profiles.add(p);
        }
        JsonObject o = obj("NoReplyTime", cs.get("NoReplyTime"), "ForwardingNumber", cs.get("ForwardingNumber"),
                "ColleagueNumber", cs.get("ColleagueNumber"), "Absences", planned(cs), "AbsenceReasons", reasons,
                "AbsenceActions", actions, "AvailableProfiles", profiles, "CompanyNumbers", companyNumbers(me),
                "ShowCompanyNumber", cs.get("ShowCompanyNumber"), "CallbackWhenBusy", cs.get("CallbackWhenBusy"),
                "VipNumbers", vipNumbers(me, true), "LogoutQueues", cs.get("LogoutQueues"),
                "ReadAbsenceReason", cs.get("ReadAbsenceReason"), "ReadAbsenceInterval", cs.get("ReadAbsenceInterval"));
        boolean show = cs.get("ShowCompanyNumber").getAsBoolean();
        String number = cs.get("CompanyDisplayNumber").getAsString();
        o.add("CompanyDisplayNumber", obj("Display", show, "Show", show, "Number", number, "Name", companyNumberName(me, number)));
        return o;
    }

    private JsonObject setFlag(JsonObject me, String key, JsonElement body) {
        JsonElement v = body.isJsonObject() ? body.getAsJsonObject().get("Val") : null;
        if (v == null || !v.isJsonPrimitive()) return obj("Response", "Mangler verdi.");
        settings(me).addProperty(key, v.getAsBoolean());
        return obj("Response", "OK");
    }

    private static boolean inCatalogue(JsonObject catalogue, String list, String id) {
        for (JsonElement e : catalogue.getAsJsonArray(list)) if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return true;
        return false;
    }

    /** Full form (ActionId, NoReplyTime and numbers) selects a profile; short form only stores the numbers. */
    private JsonObject setAvailableProfile(JsonObject me, JsonElement body) {
        JsonObject cs = settings(me);
        String action = str(body, "ActionId");
        String forwarding = has(body, "ForwardingNumber") ? norm(str(body, "ForwardingNumber")) : cs.get("ForwardingNumber").getAsString();
        String colleague = has(body, "ColleagueNumber") ? norm(str(body, "ColleagueNumber")) : cs.get("ColleagueNumber").getAsString();
        if (!action.isEmpty()) {
            if (!inCatalogue(state.getAsJsonObject("AbsenceCatalogue"), "AvailableProfiles", action)) return obj("Response", "Ukjent profil.");
            if (action.equals("2") || ((action.equals("5") || action.equals("8")) && colleague.isEmpty())
                    || (action.equals("4") && forwarding.isEmpty())) {
                return obj("Response", "Profilen krever et nummer å viderekoble til.");
            }
            cs.addProperty("SelectedProfile", action);
            if (has(body, "NoReplyTime")) cs.addProperty("NoReplyTime", str(body, "NoReplyTime"));
        }
        cs.addProperty("ForwardingNumber", forwarding);
        cs.addProperty("ColleagueNumber", colleague);
        return obj("Response", "OK");
    }

    private JsonArray setAbsence(JsonObject me, JsonElement body) {
        JsonObject cs = settings(me);
        String reason = str(body, "ReasonId");
        String action = str(body, "ActionId");
        String forwarding = has(body, "ForwardingNumber") ? norm(str(body, "ForwardingNumber")) : cs.get("ForwardingNumber").getAsString();
        String colleague = has(body, "ColleagueNumber") ? norm(str(body, "ColleagueNumber")) : cs.get("ColleagueNumber").getAsString();
        if (reason.equals("0") || str(body, "StartTime").startsWith("0001-")) {
            // The client's "available" sentinel: end the current absence, store nothing.
            endCurrentAbsence(cs);
        } else {
            JsonObject catalogue = state.getAsJsonObject("AbsenceCatalogue");
            Instant start = parse(str(body, "StartTime"));
            Instant end = parse(str(body, "EndTime"));
            if (start == null || end == null || !end.isAfter(start)) throw new Fail(400, "Ugyldig start- eller sluttidspunkt.");
            if (!end.isAfter(Instant.now())) throw new Fail(400, "Fraværet er allerede over.");
            if (!inCatalogue(catalogue, "AbsenceReasons", reason)) throw new Fail(400, "Ukjent fraværsårsak.");
            if (!inCatalogue(catalogue, "AbsenceActions", action)) throw new Fail(400, "Ukjent handling.");
            if ((action.equals("1") && colleague.isEmpty()) || (action.equals("3") && forwarding.isEmpty())) {
                throw new Fail(400, "Handlingen krever et nummer å viderekoble til.");
            }
            if (start.isBefore(Instant.now().plusSeconds(300))) {
                endCurrentAbsence(cs);
                if (start.isAfter(Instant.now())) start = Instant.now();
            }
            cs.getAsJsonArray("Absences").add(obj("Id", String.valueOf(nextId()), "ReasonId", reason, "ActionId", action,
                    "Start", OUT.format(start.atZone(ZONE)), "End", OUT.format(end.atZone(ZONE))));
        }
        cs.addProperty("ForwardingNumber", forwarding);
        cs.addProperty("ColleagueNumber", colleague);
        return planned(cs);
    }

    private JsonArray removeAbsence(JsonObject me, String id) {
        JsonObject cs = settings(me);
        JsonArray absences = cs.getAsJsonArray("Absences");
        for (int i = 0; i < absences.size(); i++) {
            if (absences.get(i).getAsJsonObject().get("Id").getAsString().equals(id)) {
                absences.remove(i);
                return planned(cs);
            }
        }
        throw new Fail(404, "Ukjent fravær: " + id);
    }

    private JsonArray vipNumbers(JsonObject me, boolean withDisplay) {
        JsonArray out = new JsonArray();
        for (JsonElement e : settings(me).getAsJsonArray("VipNumbers")) {
            String n = e.getAsJsonObject().get("Number").getAsString();
            JsonObject v = obj("Name", e.getAsJsonObject().get("Name"), "Number", n.length() == 8 ? "47" + n : n);
            if (withDisplay) v.addProperty("Display", true);
            out.add(v);
        }
        return out;
    }

    private JsonObject addVip(JsonObject me, String name, String number) {
        String n = norm(number);
        if (n.length() < 3 || n.length() > 15) return obj("Response", "Ugyldig nummer.");
        JsonArray vips = settings(me).getAsJsonArray("VipNumbers");
        for (JsonElement e : vips) {
            if (e.getAsJsonObject().get("Number").getAsString().equals(n)) {
                e.getAsJsonObject().addProperty("Name", name);
                return obj("Response", "OK");
            }
        }
        vips.add(obj("Name", name, "Number", n));
        return obj("Response", "OK");
    }

    private JsonObject removeVip(JsonObject me, String number) {
        JsonArray vips = settings(me).getAsJsonArray("VipNumbers");
        for (int i = 0; i < vips.size(); i++) {
            if (vips.get(i).getAsJsonObject().get("Number").getAsString().equals(norm(number))) {
                vips.remove(i);
                return obj("Response", "OK");
            }
        }
        return obj("Response", "Nummeret er ikke på VIP-listen.");
    }

    private JsonArray companyNumbers(JsonObject me) {
        JsonObject cs = settings(me);
        JsonArray out = new JsonArray();
        JsonObject company = me.has("Company") ? company(me, null) : null;
        if (company == null) return out;
        for (JsonElement e : company.getAsJsonArray("CompanyNumbers")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("Display", cs.get("ShowCompanyNumber").getAsBoolean() && n.get("Number").equals(cs.get("CompanyDisplayNumber")));
            out.add(n);
        }
        return out;
    }

    private String companyNumberName(JsonObject me, String number) {
        for (JsonElement e : companyNumbers(me)) {
            if (e.getAsJsonObject().get("Number").getAsString().equals(number)) return e.getAsJsonObject().get("Name").getAsString();
        }
        return "";
    }

    private JsonObject displayCompanyNumber(JsonObject me, JsonElement body) {
        JsonObject cs = settings(me);
        boolean display = (has(body, "Display") && body.getAsJsonObject().get("Display").getAsBoolean())
                || (has(body, "Show") && body.getAsJsonObject().get("Show").getAsBoolean());
        String n = norm(str(body, "Number"));
        boolean known = !companyNumberName(me, n).isEmpty();
        if (display && !known) return obj("Response", "Ukjent firmanummer.");
        if (known) cs.addProperty("CompanyDisplayNumber", n);
        cs.addProperty("ShowCompanyNumber", display);
        return obj("Response", "OK");
    }

    // ---- company, colleagues, queues ----------------------------------------------------------

    /** The subscriber's company; {@code asked} (a company parameter) must name it when given. */
    private JsonObject company(JsonObject me, String asked) {
        String id = me.has("Company") ? me.get("Company").getAsString() : "";
        if (id.isEmpty() || (asked != null && !asked.isEmpty() && !asked.equals(id))) throw new Fail(404, "Ukjent bedrift.");
        return state.getAsJsonObject("Companies").getAsJsonObject(id);
    }

    private JsonObject userRecord(JsonObject me, JsonObject user) {
        JsonObject o = user.deepCopy();
        o.addProperty("Company", me.get("Company").getAsString());
        o.addProperty("NumberPlanId", 1);
        o.addProperty("Blocked", false);
        o.addProperty("ActiveProfile", 6);
        o.addProperty("NoReplyTimeFN", "25");
        o.addProperty("UCCFNumber", "");
        o.addProperty("SecretaryNumber", "");
        o.addProperty("ShowCompanyDisplayNumber", false);
        o.add("DisplayNumber", user.get("FullNumber"));
        JsonObject s = sub(user.get("FullNumber").getAsString());
        o.addProperty("ASSubscription", s != null);
        if (s != null) {
            JsonObject cs = settings(s);
            JsonObject current = currentAbsence(cs);
            if (current != null) o.addProperty("AbsenceID", Long.parseLong(current.get("Id").getAsString()));
            else o.remove("AbsenceID");
            o.addProperty("ActiveProfile", Integer.parseInt(cs.get("SelectedProfile").getAsString()));
            o.add("NoReplyTimeFN", cs.get("NoReplyTime"));
            o.add("UCCFNumber", cs.get("ForwardingNumber"));
            o.add("SecretaryNumber", cs.get("ColleagueNumber"));
            boolean show = cs.get("ShowCompanyNumber").getAsBoolean();
            o.addProperty("ShowCompanyDisplayNumber", show);
            o.add("DisplayNumber", show ? cs.get("CompanyDisplayNumber") : user.get("FullNumber"));
        }
        return o;
    }

    private JsonObject endUserExt(JsonObject me, String number) {
        for (JsonElement e : company(me, null).getAsJsonArray("Users")) {
            if (e.getAsJsonObject().get("FullNumber").getAsString().equals(norm(number))) return userRecord(me, e.getAsJsonObject());
        }
        throw new Fail(404, "Ukjent bruker: " + number);
    }

    private JsonArray departmentUsers(JsonObject me, String companyId, String department) {
        JsonArray out = new JsonArray();
        for (JsonElement e : company(me, companyId).getAsJsonArray("Users")) {
            JsonObject u = e.getAsJsonObject();
            if (department == null || department.equals("-1") || department.equals(u.get("DepartmentId").getAsString())) out.add(userRecord(me, u));
        }
        return out;
    }

    private String userName(JsonObject company, String number) {
        for (JsonElement e : company.getAsJsonArray("Users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("FullNumber").getAsString().equals(number)) return u.get("FirstName").getAsString() + " " + u.get("LastName").getAsString();
        }
        return number;
    }

    private static JsonObject agent(JsonObject queue, String number) {
        for (JsonElement a : queue.getAsJsonArray("Agents")) if (a.getAsJsonObject().get("Number").getAsString().equals(number)) return a.getAsJsonObject();
        return null;
    }

    private JsonObject queues(JsonObject me) {
        JsonArray out = new JsonArray();
        boolean loggedIn = false;
        if (me.has("Company")) {
            for (JsonElement e : company(me, null).getAsJsonArray("Queues")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject mine = agent(q, me.get("Number").getAsString());
                if (mine == null) continue;
                loggedIn |= mine.get("IsLoggedIn").getAsBoolean();
                int in = 0, active = 0;
                for (JsonElement a : q.getAsJsonArray("Agents")) {
                    boolean agentIn = a.getAsJsonObject().get("IsLoggedIn").getAsBoolean();
                    in += agentIn ? 1 : 0;
                    active += agentIn && a.getAsJsonObject().get("IsActive").getAsBoolean() ? 1 : 0;
                }
                out.add(obj("Qid", q.get("Qid"), "Name", q.get("Name"), "IsActive", mine.get("IsActive"), "AgentsLoggedIn", in, "AgentsActive", active));
            }
        }
        return obj("AgentStatus", loggedIn ? 1 : -1, "Queues", out);
    }

    private JsonObject logInOut(JsonObject me, boolean in) {
        if (me.has("Company")) {
            for (JsonElement e : company(me, null).getAsJsonArray("Queues")) {
                JsonObject mine = agent(e.getAsJsonObject(), me.get("Number").getAsString());
                if (mine != null) mine.addProperty("IsLoggedIn", in);
            }
        }
        return queues(me);
    }

    private JsonObject setQueueActive(JsonObject me, String qid, boolean active) {
        for (JsonElement e : company(me, null).getAsJsonArray("Queues")) {
            JsonObject mine = agent(e.getAsJsonObject(), me.get("Number").getAsString());
            if (mine != null && e.getAsJsonObject().get("Qid").getAsString().equals(qid)) {
                mine.addProperty("IsActive", active);
                return queues(me);
            }
        }
        throw new Fail(404, "Du er ikke agent i kø " + qid);
    }

    private JsonObject queueMembers(JsonObject me, String qid) {
        JsonObject company = company(me, null);
        for (JsonElement e : company.getAsJsonArray("Queues")) {
            if (!e.getAsJsonObject().get("Qid").getAsString().equals(qid)) continue;
            JsonArray agents = new JsonArray();
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("Agents")) {
                JsonObject ag = a.getAsJsonObject();
                agents.add(obj("IsActive", ag.get("IsActive"), "IsLoggedIn", ag.get("IsLoggedIn"), "Name", userName(company, ag.get("Number").getAsString())));
            }
            return obj("QueueAgents", agents);
        }
        throw new Fail(404, "Ukjent kø: " + qid);
    }

    // ---- conferences and call transfer --------------------------------------------------------

    private JsonArray conferences(JsonObject me) {
        company(me, null);
        Instant today = LocalDate.now(ZONE).atStartOfDay(ZONE).toInstant();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : me.getAsJsonArray("Conferences")) {
            JsonObject c = e.getAsJsonObject();
            if (time(c, "ConferenceDateTime").plusSeconds(60 * num(c, "Duration").longValue()).isAfter(today)) list.add(c);
        }
        list.sort((a, b) -> time(a, "ConferenceDateTime").compareTo(time(b, "ConferenceDateTime")));
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(conference(c));
        return out;
    }

    private static JsonObject conference(JsonObject c) {
        Instant now = Instant.now();
        Instant start = time(c, "ConferenceDateTime");
        long duration = num(c, "Duration").longValue();
        long lasted = Math.max(0, Math.min(duration, (now.getEpochSecond() - start.getEpochSecond()) / 60));
        boolean active = !start.isAfter(now) && start.plusSeconds(60 * duration).isAfter(now);
        return obj("Id", c.get("Id"), "IsActive", active, "Duration", c.get("Duration"), "MinutesLasted", String.valueOf(lasted),
                "ConferenceDateTime", c.get("ConferenceDateTime"), "Number", c.get("Number"), "Pin", c.get("Pin"), "IsPlanned", c.get("IsPlanned"));
    }

    private JsonObject newConference(JsonObject me, Instant start, String duration, boolean planned) {
        JsonObject c = obj("Id", String.valueOf(nextId()), "ConferenceDateTime", OUT.format(start.atZone(ZONE)), "Duration", duration,
                "Number", company(me, null).get("ConferenceNumber"), "Pin", String.valueOf(100000 + random.nextInt(900000)), "IsPlanned", planned);
        me.getAsJsonArray("Conferences").add(c);
        return c;
    }

    private JsonObject planConference(JsonObject me, JsonElement body) {
        Instant start = parse(str(body, "ConferenceDateTime"));
        String duration = str(body, "Duration").isEmpty() ? "60" : str(body, "Duration");
        if (start == null || !duration.matches("[1-9][0-9]{0,3}")) throw new Fail(400, "Ugyldig tidspunkt eller varighet.");
        if (start.isBefore(Instant.now().minusSeconds(300))) throw new Fail(400, "Tidspunktet har passert.");
        return conference(newConference(me, start, duration, true));
    }

    private JsonObject startConference(JsonObject me, JsonElement body) {
        JsonArray participants = new JsonArray();
        JsonElement list = body.isJsonObject() ? body.getAsJsonObject().get("Participants") : null;
        if (list != null && list.isJsonArray()) {
            for (JsonElement p : list.getAsJsonArray()) if (norm(p.getAsString()).length() >= 8) participants.add(norm(p.getAsString()));
        }
        if (participants.size() == 0) throw new Fail(400, "Ingen gyldige deltakere.");
        JsonObject c = newConference(me, Instant.now(), "60", false);
        c.add("Participants", participants);
        return obj("ConferenceId", c.get("Id"));
    }

    private JsonObject transferCall(JsonObject me, String number) {
        if (!me.getAsJsonObject("User").get("IsMobileBedriftPlan").getAsBoolean()) {
            throw new Fail(400, obj("CallTransferError", "NotAllowed", "ErrorDescription", "Abonnementet ditt kan ikke sette over samtaler."));
        }
        if (!number.matches("[1-9][0-9]{9,14}") || (number.startsWith("47") && number.length() != 10)) {
            throw new Fail(400, obj("CallTransferError", "InvalidNumber", "ErrorDescription", "Ugyldig nummer: " + number));
        }
        String n = norm(number);
        if (n.equals(me.get("Number").getAsString())) {
            throw new Fail(400, obj("CallTransferError", "InvalidNumber", "ErrorDescription", "Du kan ikke sette over til deg selv."));
        }
        JsonObject company = company(me, null);
        boolean internal = !userName(company, n).equals(n) || !companyNumberName(me, n).isEmpty();
        return obj("ManualHangupRequired", !internal);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private long nextId() {
        long id = state.get("NextId").getAsLong();
        state.addProperty("NextId", id + 1);
        return id;
    }

    private static void log(JsonObject me, String key, JsonObject entry) {
        if (!me.has(key)) me.add(key, new JsonArray());
        me.getAsJsonArray(key).add(entry);
    }

    private static void add(JsonObject o, String key, double delta) {
        double v = num(o, key) + delta;
        o.add(key, v == Math.rint(v) ? new JsonPrimitive((long) v) : new JsonPrimitive(v));
    }

    /** Digits only; drops a leading 00 and the 47 of a 10-digit Norwegian number. */
    static String norm(String number) {
        String d = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (d.startsWith("00")) d = d.substring(2);
        if (d.length() == 10 && d.startsWith("47")) d = d.substring(2);
        return d;
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.1f", d);
    }

    private static Double num(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0.0 : v.getAsDouble();
    }

    private static boolean has(JsonElement body, String key) {
        return body.isJsonObject() && body.getAsJsonObject().has(key) && !body.getAsJsonObject().get(key).isJsonNull();
    }

    private static String str(JsonElement body, String key) {
        return has(body, key) ? body.getAsJsonObject().get(key).getAsString() : "";
    }

    /** A JSON object from key/value pairs (values: JsonElement, String, Number, Boolean or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static void merge(JsonObject target, JsonObject defaults) {
        for (Map.Entry<String, JsonElement> e : defaults.entrySet()) {
            JsonElement mine = target.get(e.getKey());
            if (mine == null) target.add(e.getKey(), e.getValue().deepCopy());
            else if (mine.isJsonObject() && e.getValue().isJsonObject()) merge(mine.getAsJsonObject(), e.getValue().getAsJsonObject());
        }
    }

    /** A client time (see IN), or null. */
    private static Instant parse(String s) {
        try {
            TemporalAccessor t = IN.parse(s.trim());
            return t.isSupported(ChronoField.OFFSET_SECONDS) ? OffsetDateTime.from(t).toInstant() : LocalDateTime.from(t).atZone(ZONE).toInstant();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Instant time(JsonObject o, String key) {
        Instant t = parse(o.get(key).getAsString());
        if (t == null) throw new IllegalStateException("Bad time in state: " + o);
        return t;
    }

    /** Seed times written now[+-N m|h|d][@HH:mm] or today[+-Nd]@HH:mm become ISO times with offset. */
    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) kv.setValue(resolveTimes(kv.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (!m.matches()) return e;
            ZonedDateTime t = m.group(1).equals("now") ? ZonedDateTime.now(ZONE).withNano(0) : LocalDate.now(ZONE).atStartOfDay(ZONE);
            if (m.group(2) != null) {
                long n = Long.parseLong(m.group(2));
                t = m.group(3).equals("m") ? t.plusMinutes(n) : m.group(3).equals("h") ? t.plusHours(n) : t.plusDays(n);
            }
            if (m.group(4) != null) t = t.with(LocalTime.of(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5))));
            return new JsonPrimitive(OUT.format(t));
        }
        return e;
    }
}
