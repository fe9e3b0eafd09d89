/*
 * Replacement for the app's backend, which can't be had: the backend's state (accounts, catalogue,
 * favourites, test drives, notifications, purchases, live video) and every API reply, computed from
 * the seed data file and the requests. The wire format follows shared/notes/api.md.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

/** In-memory state of the backend replacement and the handlers of its API and web routes. */
final class Store {

    /**
     * Profile keys in one fixed order: load() reads them from each seed user, putUser() reads them
     * as "account[key]" form fields, and userJson() writes them out in this order, with null for
     * any the user lacks.
     */
    private static final String[] PROFILE = {"name", "first_surname", "second_surname", "birth_date", "sex", "id_number", "mobile_phone"};
    /**
     * Address field keys: seeded from the user's address object, read by upsert() as "prefix[key]"
     * form fields, and written in this order by addressJson().
     */
    private static final String[] ADDRESS = {"line", "street_number", "floor", "postal_code", "line2"};
    /**
     * Spanish number symbols, used by money() and decimal(): '.' groups thousands and ',' marks
     * decimals, so 14990 becomes "14.990".
     */
    private static final Locale ES = new Locale("es", "ES");

    /** An account. Passwords are kept as salted hashes; a null hash means an OAuth-only account. */
    static final class User {
        /**
         * Taken from the shared counter seq, like the ids of addresses, reservations, notes,
         * purchases and live-video sessions. Within one load these ids therefore never collide
         * across kinds.
         */
        int id;
        /**
         * salt is 8 random bytes written as 16 hex characters, and hash is the SHA-256 hex of salt
         * followed by password. Both stay null when the account is created without a password.
         */
        String email, salt, hash;
        /**
         * Set by setPassword() and by signup, and sent to the app as validated_password.
         */
        boolean validated;
        /**
         * Holds only non-blank values, because every write goes through put(), which removes a key
         * when its value is blank.
         */
        final Map<String, String> profile = new HashMap<>();
        /**
         * Seeded addresses get mask 1 for delivery and 2 for legal; upsert() overwrites the mask
         * with the one its caller passes.
         */
        Address delivery, legal;
        /**
         * Keyed by provider name ("Google" or "Facebook"). Insertion order is kept, so the
         * providers reply lists them in the order they were linked; linking an existing provider
         * again replaces its row but keeps its place.
         */
        final Map<String, JsonObject> providers = new LinkedHashMap<>();
        /**
         * Insertion-ordered, so the favourites replies list ids in the order they were added; an
         * id that is removed and added again moves to the end.
         */
        final Set<Integer> favModels = new LinkedHashSet<>(), favVersions = new LinkedHashSet<>();
    }

    static final class Address {
        /**
         * mask carries bit 1 for a delivery address and bit 2 for a legal one, matching the
         * type_mask bits that putUser() reads.
         */
        int id, mask;
        final Map<String, String> fields = new HashMap<>();
    }

    /** A test-drive reservation: a draft until PATCHed with a date and times. */
    static final class Reservation {
        /**
         * user and version are ids. from and to are seconds since midnight. addressId is the id of
         * the user's delivery address when the reservation was booked, and 0 when there was none.
         */
        int id, user, version, from, to, addressId;
        /**
         * book() moves state from "draft" to "pending"; seeded reservations take any state the
         * data gives. date is an ISO yyyy-MM-dd string, so plain string comparison in testDrives()
         * sorts by calendar date.
         */
        String state = "draft", date, note = "", address = "";
    }

    static final class Note {
        /**
         * user is the owner's id; only that user can list a note or mark it read.
         */
        int id, user;
        String text;
        /**
         * Creation time in epoch milliseconds; notification lists are sorted on it and it is sent
         * as created_at.
         */
        long at;
        /**
         * Becomes true once the single note is fetched; userResponse() counts the notes still
         * false as unread.
         */
        boolean read;
    }

    private final Path dataFile;
    private final SecureRandom random = new SecureRandom();
    /**
     * Base URL that url() puts before relative image and PDF paths and that model and version
     * "url" fields start with. BackendServer sets it right after construction; until then it is
     * empty, and links come out relative.
     */
    String web = "";

    /**
     * Kept after loading because replies read it at request time: home sections, gallery, colours,
     * finance terms, calendar, spec titles, streets and live-video hours.
     */
    private JsonObject data;
    /**
     * Every API call must carry this value as api_key in its Authorization header.
     */
    private String apiKey;
    /**
     * Decides "today" for workingDay() and the current time for liveVideoAvailable().
     */
    private ZoneId zone;
    /**
     * Keyed by slug; models name their brand by that slug.
     */
    private final Map<String, JsonObject> brands = new LinkedHashMap<>();
    private final Map<String, String> categories = new LinkedHashMap<>();
    /**
     * TreeMaps, so models and versions are walked in ascending id order. That order sets the order
     * of the catalogue, filter results, search results and each model's stock.
     */
    private final Map<Integer, JsonObject> models = new TreeMap<>(), versions = new TreeMap<>();
    /**
     * Every postal code covered by the seed ranges, already expanded and zero-padded.
     */
    private final Set<String> postalCodes = new LinkedHashSet<>();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    /**
     * Maps each access token to a user id. A user can hold several tokens at once, one per login.
     */
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Reservation> reservations = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    /**
     * One record per user id; each PUT account/device replaces the previous one.
     */
    private final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    /**
     * Records that only debugState() shows. They are cleared in place on load rather than
     * replaced.
     */
    private final JsonArray purchases = new JsonArray(), liveVideoRequests = new JsonArray(), passwordRequests = new JsonArray();
    /**
     * One of "true", "false" or "schedule"; setLiveVideo() enforces this, while the seed value is
     * taken as given.
     */
    private String liveVideoAvailable;
    private boolean maintenance;
    /**
     * Switched by the debug route and turned off again by load().
     */
    private boolean testDriveOff;
    /**
     * Single id counter for every kind of record; load() resets it to 0, so ids start again at 1.
     */
    private int seq;

    Store(Path dataFile) {
        this.dataFile = dataFile;
        // Loads at once, so a missing or unreadable data file makes construction throw
        // IllegalStateException.
        load();
    }

    // ------------------------------------------------------------------------------------------
    // Seeding

    /** (Re)loads the data file and resets all state to the seed. */
    void load() {
        // The whole seed file is parsed before any state is touched, so a read error leaves the
        // previous state in place.
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + dataFile.toAbsolutePath(), e);
        }
        // Every collection is emptied before reseeding. A reset therefore also drops all access
        // tokens, and every session ends.
        brands.clear(); categories.clear(); models.clear(); versions.clear(); postalCodes.clear();
        users.clear(); tokens.clear(); reservations.clear(); notes.clear(); devices.clear();
        clear(purchases); clear(liveVideoRequests); clear(passwordRequests);
        // With seq at 0, the seeding order fixes the ids. Each user takes the next id, then its
        // delivery and legal addresses, then its reservations, then its notes. A first user with
        // both addresses gets id 1, delivery 2 and legal 3.
        seq = 0;
        apiKey = s(data, "api_key");
        // A missing or unknown time_zone makes ZoneId.of throw, so loading fails.
        zone = ZoneId.of(s(data, "time_zone"));
        for (JsonElement e : data.getAsJsonArray("brands")) brands.put(s(e, "slug"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("categories")) categories.put(s(e, "slug"), s(e, "name"));
        for (JsonElement e : data.getAsJsonArray("models")) models.put(i(e, "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("versions")) versions.put(i(e, "id"), e.getAsJsonObject());
        // Each entry is a [first, last] pair of strings, expanded inclusively. A last below first
        // adds nothing.
        for (JsonElement e : data.getAsJsonArray("postal_codes")) {
            JsonArray range = e.getAsJsonArray();
            String first = range.get(0).getAsString();
            for (int c = Integer.parseInt(first); c <= Integer.parseInt(range.get(1).getAsString()); c++) {
                // Zero-padded to the width of the first code: ["08001", "08003"] formats with
                // "%05d" and gives "08001", "08002" and "08003".
                postalCodes.add(String.format("%0" + first.length() + "d", c));
            }
        }
        JsonObject lv = data.getAsJsonObject("live_video");
        liveVideoAvailable = s(lv, "available");
        // The seed must have live_video.maintenance; without it, get() returns null and load
        // fails.
        maintenance = lv.get("maintenance").getAsBoolean();
        testDriveOff = false;
        // Taken once, so the ages of all seeded notes are measured from the same instant.
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            // Seed passwords are hashed like any other. A user with no password becomes an account
            // whose hash is null.
            User u = newUser(s(o, "email"), s(o, "password"));
            for (String k : PROFILE) put(u.profile, k, s(o, k));
            u.delivery = seedAddress(o, "delivery_address", 1);
            u.legal = seedAddress(o, "legal_address", 2);
            // The display name for seeded provider rows. "Ana" with no first surname gives "Ana";
            // with neither value it is empty and the email is used instead.
            String full = (nz(u.profile.get("name")) + " " + nz(u.profile.get("first_surname"))).trim();
            // link() drops any provider name other than "Google" or "Facebook" without complaint.
            for (JsonElement p : arr(o, "providers")) link(u, p.getAsString(), full.isEmpty() ? u.email : full, u.email);
            for (JsonElement m : arr(o, "favorite_models")) u.favModels.add(m.getAsInt());
            for (JsonElement v : arr(o, "favorite_versions")) u.favVersions.add(v.getAsInt());
            // Seeded reservations are placed on working days relative to today, so their dates
            // move with the clock: day 0 is the next working day and day -1 the previous one.
            for (JsonElement t : arr(o, "test_drives")) {
                Reservation r = newReservation(u, i(t, "stock_version_id"));
                r.state = s(t, "state");
                r.date = workingDay(i(t, "day")).toString();
                r.from = i(t, "from");
                r.to = i(t, "to");
                // A missing note becomes "". The address fields are filled only when the user has
                // a delivery address; otherwise addressId stays 0 and address stays "".
                r.note = t.getAsJsonObject().has("note") ? s(t, "note") : "";
                if (u.delivery != null) {
                    r.addressId = u.delivery.id;
                    r.address = addressText(u.delivery);
                }
            }
            for (JsonElement n : arr(o, "notifications")) {
                Note note = notify(u, s(n, "text"));
                // The long literal makes the product a long, so large hour counts cannot overflow
                // an int. hours_ago 2 sets the time 7,200,000 ms before now.
                note.at = now - i(n, "hours_ago") * 3600_000L;
                note.read = n.getAsJsonObject().get("read").getAsBoolean();
            }
        }
    }

    private Address seedAddress(JsonObject o, String key, int mask) {
        // A missing address leaves the field null and, unlike a present one, takes no id from seq.
        if (!o.has(key)) return null;
        Address a = new Address();
        a.id = ++seq;
        a.mask = mask;
        // Fields the seed leaves out are stored as null and come out as JSON null in
        // addressJson().
        for (String k : ADDRESS) a.fields.put(k, s(o.get(key), k));
        return a;
    }

    /**
     * The user is registered in users at once. A null password leaves salt and hash null, as
     * setPassword() returns early.
     */
    private User newUser(String email, String password) {
        User u = new User();
        u.id = ++seq;
        u.email = email;
        setPassword(u, password);
        users.put(u.id, u);
        return u;
    }

    /**
     * Starts as a draft with from, to and addressId at 0 and no date; testDrives() leaves drafts
     * out until book() fills them in.
     */
    private Reservation newReservation(User u, int version) {
        Reservation r = new Reservation();
        r.id = ++seq;
        r.user = u.id;
        r.version = version;
        reservations.put(r.id, r);
        return r;
    }

    /**
     * Stamped with the current time and unread. load() then overwrites both for seeded notes.
     */
    private Note notify(User u, String text) {
        Note n = new Note();
        n.id = ++seq;
        n.user = u.id;
        n.text = text;
        n.at = System.currentTimeMillis();
        notes.add(n);
        return n;
    }

    // ------------------------------------------------------------------------------------------
    // API routing (paths relative to /api, see BRIEF.md "Decisions" and api.md §2)

    BackendServer.Reply api(BackendServer.Req q) {
        // The key check comes first, so with a wrong or missing key every route, known or not,
        // answers 401.
        Map<String, String> auth = authorization(q);
        if (!apiKey.equals(auth.get("api_key"))) throw fail(401, "Clave de API no válida");
        // An unknown or missing token leaves u null. Catalogue routes still work then, and routes
        // that need a user reject it through need().
        Integer uid = tokens.get(auth.get("access_token"));
        User u = uid == null ? null : users.get(uid);
        // oauth_token may arrive inside Authorization or as a header of its own; when both are
        // present, the Authorization value is used.
        String oauthToken = auth.containsKey("oauth_token") ? auth.get("oauth_token") : q.header("oauth_token");

        // Catalogue (a token only adds the favourite flags)
        if (q.at("GET", "home")) return ok(home(u));
        if (q.at("GET", "catalog")) return ok(obj("models", modelList(models.values(), u)));
        if (q.at("GET", "models/*")) return ok(modelJson(model(q.id()), u, 2));
        if (q.at("GET", "versions/*")) return ok(versionJson(version(q.id()), u, false));
        if (q.at("GET", "filters")) return ok(filters());
        // Counts the matching models and, across them, their active stock versions.
        if (q.at("GET", "filters/count")) {
            List<JsonObject> found = filtered(q.query);
            int stock = 0;
            for (JsonObject m : found) stock += stockOf(i(m, "id")).size();
            return ok(obj("models_count", found.size(), "stock_versions_count", stock));
        }
        if (q.at("GET", "filters/query")) return ok(obj("models", modelList(filtered(q.query), u)));
        if (q.at("GET", "filters/search")) return ok(obj("results", modelList(search(q.query.get("q")), u)));

        // Accounts
        if (q.at("POST", "accounts/sign_in")) return login(q);
        if (q.at("POST", "accounts")) return signup(q);
        if (q.at("POST", "accounts/oauth")) return oauth(q, oauthToken);
        if (q.at("POST", "accounts/password")) return forgotPassword(q);
        // Removes only the token presented; the user's other tokens stay valid.
        if (q.at("DELETE", "accounts/sign_out")) {
            need(u);
            tokens.remove(auth.get("access_token"));
            return ok(new JsonObject());
        }
        if (q.at("GET", "account")) return ok(userResponse(need(u), 0));
        if (q.at("PUT", "account")) return putUser(q, need(u));
        if (q.at("DELETE", "account")) return deleteUser(need(u));
        // The path id picks the slot, "1" for delivery and "2" for legal, whatever the stored
        // address ids are. upsert() creates the address when it is missing.
        if (q.at("PUT", "account/addresses/*")) {
            need(u);
            if (q.id().equals("1")) return ok(addressJson(u.delivery = upsert(u.delivery, q.form, "address", 1)));
            if (q.id().equals("2")) return ok(addressJson(u.legal = upsert(u.legal, q.form, "address", 2)));
            throw fail(404, "Dirección desconocida");
        }
        if (q.at("PUT", "account/device")) {
            need(u);
            // Any header that is absent is stored as JSON null, because el() maps null to
            // JsonNull.
            devices.put(u.id, obj("user_id", u.id, "email", u.email, "endpoint_token", q.header("Endpoint-Token"),
                    "endpoint_type", q.header("Endpoint-Type"), "language", q.header("Accept-Language"), "updated_at", iso(System.currentTimeMillis())));
            return ok(new JsonObject());
        }

        // Social providers
        if (q.at("GET", "account/providers")) return ok(providers(need(u)));
        // The token must end in an email (see tokenAccount), which becomes both the name and the
        // email of the linked row. Linking a provider that is already linked replaces its row.
        if (q.at("POST", "account/providers")) {
            need(u);
            if (blank(oauthToken)) throw fail(422, "Falta el token de la red social");
            String account = tokenAccount(oauthToken);
            if (!link(u, provider(q.form.get("from")), account, account)) throw fail(422, "Red social desconocida");
            return ok(providers(u));
        }
        // Only the two known names are accepted; removing a known provider that was never linked
        // still succeeds.
        if (q.at("DELETE", "account/providers/*")) {
            need(u);
            if (provider(q.id()) == null) throw fail(404, "Red social desconocida");
            u.providers.remove(q.id());
            return ok(providers(u));
        }

        // Favourites
        if (q.at("POST", "favorites")) return toggleFavorite(q, need(u));
        // Listed in the order the favourites were added, each at model depth 1.
        if (q.at("GET", "favorites/models")) {
            List<JsonObject> list = new ArrayList<>();
            for (int id : need(u).favModels) list.add(models.get(id));
            return ok(obj("favorites", obj("models", modelList(list, u))));
        }
        if (q.at("GET", "favorites/versions")) {
            JsonArray list = new JsonArray();
            for (int id : need(u).favVersions) list.add(versionJson(versions.get(id), u, false));
            return ok(obj("favorites", obj("versions", list)));
        }

        // Test drives
        if (q.at("GET", "test_drive/postal_codes")) {
            // A signed-in user is needed even though the list is the same for everyone.
            need(u);
            return ok(obj("codes", postalCodes));
        }
        if (q.at("POST", "test_drive/sessions")) return reserve(q, need(u));
        if (q.at("GET", "test_drive/stock_versions/*/calendar")) {
            need(u);
            JsonObject v = version(q.id());
            // The version's own test_drive flag decides; a version without it gets 404.
            if (!bool(v, "test_drive")) throw fail(404, "Esta versión no admite pruebas de conducción");
            return ok(obj("days", calendar(i(v, "id"), q.language())));
        }
        if (q.at("PATCH", "test_drive/sessions/*")) return book(q, need(u));
        if (q.at("GET", "test_drive/sessions")) return ok(testDrives(need(u)));
        // Deletes a reservation in any state, drafts included, and answers with its ids.
        if (q.at("DELETE", "test_drive/sessions/*")) {
            Reservation r = ownReservation(q, need(u));
            reservations.remove(r.id);
            return ok(obj("id", r.id, "account_user_id", r.user, "stock_version_id", r.version));
        }

        // Notifications
        if (q.at("GET", "notifications")) {
            need(u);
            JsonArray list = new JsonArray();
            List<Note> own = new ArrayList<>();
            for (Note n : notes) if (n.user == u.id) own.add(n);
            // Newest first, by creation time.
            own.sort((a, b) -> Long.compare(b.at, a.at));
            for (Note n : own) list.add(noteJson(n));
            return ok(list);
        }
        if (q.at("GET", "notifications/*")) {
            need(u);
            for (Note n : notes) {
                if (n.user == u.id && String.valueOf(n.id).equals(q.id())) {
                    // Fetching a note marks it read, which lowers the unread count that
                    // userResponse() reports.
                    n.read = true;
                    return ok(noteJson(n));
                }
            }
            throw fail(404, "Notificación desconocida");
        }

        // Purchases (anonymous allowed)
        if (q.at("POST", "purchases")) return purchase(q, u);

        // Live video
        if (q.at("GET", "live_video/schedule")) return ok(schedule());
        if (q.at("GET", "live_video/available")) return ok(obj("success", liveVideoAvailable()));
        if (q.at("PATCH", "live_video/notify")) {
            need(u);
            // The model must exist, or model() answers 404.
            JsonObject m = model(q.form.get("model_master_id"));
            // The session id comes from the shared seq counter; the copy stored for debugState()
            // also gets the user id and the time.
            JsonObject session = obj("id", ++seq, "model_master_id", i(m, "id"), "state", "requested");
            JsonObject record = session.deepCopy();
            record.addProperty("user_id", u.id);
            record.addProperty("created_at", iso(System.currentTimeMillis()));
            liveVideoRequests.add(record);
            return ok(obj("session", session));
        }
        // No route matched: the reply names the method and the decoded path.
        throw fail(404, "Ruta desconocida: " + q.method + " /" + String.join("/", q.seg));
    }

    /**
     * The Authorization header reads "Token api_key=K[, access_token=T][, oauth_token=O]"; it may
     * arrive twice (the app's headers can be appended), so the pairs of all copies are merged and
     * the first non-empty value of each key wins.
     */
    private static Map<String, String> authorization(BackendServer.Req q) {
        // Keys found in none of the copies are absent from the map, and a request with no
        // Authorization header gives an empty map, which fails the api key check.
        Map<String, String> kv = new HashMap<>();
        List<String> values = q.headers.get("Authorization");
        if (values == null) return kv;
        for (String value : values) {
            String v = value.trim();
            // The "Token " prefix is matched ignoring case. "Token api_key=\"K\", access_token=T"
            // yields api_key K and access_token T.
            if (v.regionMatches(true, 0, "Token ", 0, 6)) v = v.substring(6);
            for (String part : v.split(",")) {
                int eq = part.indexOf('=');
                // Parts with no '=', or with '=' first and so no key, are skipped.
                if (eq <= 0) continue;
                // Double quotes are removed anywhere in the value, not only at its ends.
                String key = part.substring(0, eq).trim(), val = part.substring(eq + 1).trim().replace("\"", "");
                if (!val.isEmpty() && !kv.containsKey(key)) kv.put(key, val);
            }
        }
        return kv;
    }

    private static User need(User u) {
        // Turns a missing session into a 401 reply, which BackendServer.handle() sends as it
        // stands.
        if (u == null) throw fail(401, "Sesión no válida");
        return u;
    }

    // ------------------------------------------------------------------------------------------
    // Accounts

    private BackendServer.Reply login(BackendServer.Req q) {
        // The email lookup ignores case. A missing email gives null here and so the same failure
        // as an unknown one.
        User u = byEmail(q.form.get("account[email]"));
        String password = q.form.get("account[password]");
        // Unknown email, an account without a password and a wrong password all give the same 422
        // message.
        if (u == null || u.hash == null || password == null || !u.hash.equals(hash(u.salt, password))) {
            throw fail(422, "Email o contraseña incorrectos");
        }
        return ok(loginResponse(u));
    }

    private BackendServer.Reply signup(BackendServer.Req q) {
        String email = trim(q.form.get("account[email]")), password = q.form.get("account[password]");
        JsonObject errors = new JsonObject();
        // Errors are collected per field, so one reply can hold both, as {"message": {"email":
        // [...], "password": [...]}}.
        if (!validEmail(email)) {
            errors.add("email", arrOf("El email no es válido"));
        } else if (byEmail(email) != null) {
            errors.add("email", arrOf("Ya existe una cuenta con este email"));
        }
        if (password == null || password.length() < 6) errors.add("password", arrOf("La contraseña debe tener al menos 6 caracteres"));
        if (errors.size() > 0) throw new Fail(BackendServer.Reply.json(422, obj("message", errors)));
        User u = newUser(email, password);
        // Already set by setPassword(); the new user is signed in with a fresh token.
        u.validated = true;
        return ok(loginResponse(u));
    }

    /** The provider's token cannot be verified here: any non-empty one is accepted. */
    private BackendServer.Reply oauth(BackendServer.Req q, String oauthToken) {
        // The checks run in order: provider name, token, email. The first failure is the one
        // reported.
        String from = provider(q.form.get("from")), email = trim(q.form.get("account[email]"));
        if (from == null) throw fail(422, "Red social desconocida");
        if (blank(oauthToken)) throw fail(422, "Falta el token de la red social");
        if (!validEmail(email)) throw fail(422, "El email no es válido");
        String account = tokenAccount(oauthToken);
        User u = byEmail(email);
        // An unknown email creates an account without a password; it can sign in only through a
        // provider.
        if (u == null) u = newUser(email, null);
        // An existing link is kept as it is, so the first account name linked for a provider
        // stays.
        if (!u.providers.containsKey(from)) link(u, from, account, account);
        return ok(loginResponse(u));
    }

    private BackendServer.Reply forgotPassword(BackendServer.Req q) {
        // Only records the request for debugState(); no mail is sent and the password is
        // unchanged.
        User u = byEmail(q.form.get("email"));
        if (u == null) throw fail(422, "No hay ninguna cuenta con ese email");
        passwordRequests.add(obj("user_id", u.id, "email", u.email, "requested_at", iso(System.currentTimeMillis())));
        return ok(obj("email", u.email));
    }

    /**
     * Validates everything first and changes nothing on any error. A wrong old password is not an
     * HTTP error: the app reads {@code error:1} from a normal reply.
     */
    private BackendServer.Reply putUser(BackendServer.Req q, User u) {
        Map<String, String> f = q.form;
        String email = trim(f.get("account[email]")), birth = trim(f.get("account[birth_date]"));
        String password = f.get("account[password]"), old = f.get("account[old_password]");
        JsonObject errors = new JsonObject();
        if (email != null && !email.equalsIgnoreCase(u.email)) {
            if (!validEmail(email)) errors.add("email", arrOf("El email no es válido"));
            else if (byEmail(email) != null) errors.add("email", arrOf("Ya existe una cuenta con este email"));
        }
        String birthDate = null;
        if (!blank(birth)) {
            try {
                // A value with "/" is read as dd/MM/uuuu, otherwise as ISO. STRICT rejects dates
                // that do not exist, such as 31/02/2000, and "05/03/1990" is stored as
                // "1990-03-05".
                birthDate = LocalDate.parse(birth, DateTimeFormatter.ofPattern(birth.contains("/") ? "dd/MM/uuuu" : "uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT)).toString();
            } catch (DateTimeParseException e) {
                errors.add("birth_date", arrOf("La fecha no es válida"));
            }
        }
        // A blank password means no change, so it is not length-checked.
        if (!blank(password) && password.length() < 6) errors.add("password", arrOf("La contraseña debe tener al menos 6 caracteres"));
        if (errors.size() > 0) throw new Fail(BackendServer.Reply.json(422, obj("message", errors)));
        // A new password with a missing or wrong old one returns error 1 with HTTP 200 and saves
        // none of the request's fields. Accounts without a password skip the old-password check.
        if (!blank(password) && u.hash != null && (old == null || !u.hash.equals(hash(u.salt, old)))) return ok(userResponse(u, 1));

        // Only keys present in the form are touched; a present but blank value removes the key
        // through put(). For birth_date the parsed value is used, and a blank one is null and so
        // removes it.
        for (String k : PROFILE) {
            if (f.containsKey("account[" + k + "]")) put(u.profile, k, k.equals("birth_date") ? birthDate : trim(f.get("account[" + k + "]")));
        }
        // Stored whenever sent, even when it equals the current email.
        if (email != null) u.email = email;
        if (!blank(password)) {
            setPassword(u, password);
            u.validated = true;
        }
        // type_mask bits choose which addresses take the same "address[...]" fields: 1 delivery, 2
        // legal, 3 both. A missing or malformed mask is 0 and changes neither.
        int mask = parseInt(f.get("address[type_mask]"), 0);
        if ((mask & 1) != 0) u.delivery = upsert(u.delivery, f, "address", 1);
        if ((mask & 2) != 0) u.legal = upsert(u.legal, f, "address", 2);
        return ok(userResponse(u, 0));
    }

    private BackendServer.Reply deleteUser(User u) {
        // Built before anything is removed, so the reply still shows the deleted user.
        JsonObject gone = userJson(u);
        users.remove(u.id);
        // removeIf on the values view removes the map entries, which ends every session of this
        // user.
        tokens.values().removeIf(id -> id == u.id);
        reservations.values().removeIf(r -> r.user == u.id);
        notes.removeIf(n -> n.user == u.id);
        // Purchases and the request logs keep entries with this user's id.
        devices.remove(u.id);
        return ok(gone);
    }

    private JsonObject loginResponse(User u) {
        // 20 random bytes give a 40-character hex token. Every login adds a new one without
        // removing older ones.
        byte[] b = new byte[20];
        random.nextBytes(b);
        String token = hex(b);
        tokens.put(token, u.id);
        return obj("id", String.valueOf(u.id), "access_token", token, "email", u.email);
    }

    private JsonObject userResponse(User u, int error) {
        int unread = 0;
        // Counts this user's notes not yet read.
        for (Note n : notes) if (n.user == u.id && !n.read) unread++;
        return obj("user", userJson(u), "addresses", obj("legal_address", addressJson(u.legal), "delivery_address", addressJson(u.delivery)),
                "notifications", unread, "error", error);
    }

    private static JsonObject userJson(User u) {
        // Ids go out as strings; profile keys the user lacks come out as JSON null.
        JsonObject o = obj("id", String.valueOf(u.id), "email", u.email);
        for (String k : PROFILE) o.add(k, el(u.profile.get(k)));
        o.addProperty("validated_password", u.validated);
        return o;
    }

    /** Changes only the fields the request carries, under keys like {@code prefix[line]}. */
    private Address upsert(Address a, Map<String, String> f, String prefix, int mask) {
        // A missing address is created with the next id from seq.
        if (a == null) {
            a = new Address();
            a.id = ++seq;
        }
        // The mask is overwritten on every call with the one the caller gives.
        a.mask = mask;
        // Only keys present in the form change. A form holding only "address[line]" changes the
        // line and leaves the other fields as they were.
        for (String k : ADDRESS) if (f.containsKey(prefix + "[" + k + "]")) a.fields.put(k, f.get(prefix + "[" + k + "]"));
        return a;
    }

    private static JsonElement addressJson(Address a) {
        if (a == null) return JsonNull.INSTANCE;
        JsonObject o = obj("id", a.id);
        for (String k : ADDRESS) o.add(k, el(a.fields.get(k)));
        o.addProperty("type_mask", a.mask);
        return o;
    }

    private static String addressText(Address a) {
        // Joins line, street number and postal code with ", ", skipping blank ones. "Mayor", "5"
        // and no postal code give "Mayor, 5".
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"line", "street_number", "postal_code"}) {
            String v = a.fields.get(k);
            if (!blank(v)) b.append(b.length() > 0 ? ", " : "").append(v.trim());
        }
        return b.toString();
    }

    private User byEmail(String email) {
        if (email == null) return null;
        // A linear scan that ignores case and trims the argument; the first match in insertion
        // order wins.
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private void setPassword(User u, String password) {
        // A null password leaves salt, hash and validated as they were. Each real change draws a
        // fresh salt.
        if (password == null) return;
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        u.salt = hex(salt);
        u.hash = hash(u.salt, password);
        u.validated = true;
    }

    private static String hash(String salt, String password) {
        try {
            // The salt's hex text and the password are joined as one string before hashing, so
            // login() must rebuild the same string to compare.
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Providers

    /** The provider names the app compares case-sensitively, or null. */
    private static String provider(String name) {
        // Case-sensitive: "google" is not accepted.
        return "Google".equals(name) || "Facebook".equals(name) ? name : null;
    }

    /** The row of the provider's account that was linked: its name and email. */
    private static boolean link(User u, String provider, String name, String email) {
        // Any other provider is refused and nothing is stored.
        if (provider(provider) == null) return false;
        u.providers.put(provider, obj("provider", provider, "full_name", name, "email", email));
        return true;
    }

    /**
     * The provider's account that a token was made for: the stand-in sign-ins write tokens as
     * "random:email" (stubs/sdk), and only the email of the account is known.
     */
    private static String tokenAccount(String oauthToken) {
        String email = oauthToken.substring(oauthToken.indexOf(':') + 1);
        if (!validEmail(email)) throw fail(422, "El token no nombra ninguna cuenta");
        return email;
    }

    private static JsonObject providers(User u) {
        // Provider rows in the order they were linked.
        return obj("providers", u.providers.values());
    }

    // ------------------------------------------------------------------------------------------
    // Catalogue

    private JsonArray home(User u) {
        JsonArray out = new JsonArray();
        // One section per entry of the seed's home list, with its models at depth 1 and its image
        // made absolute by url().
        for (JsonElement e : data.getAsJsonArray("home")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : arr(e.getAsJsonObject(), "models")) list.add(models.get(id.getAsInt()));
            out.add(obj("active", bool(e, "active"), "description", s(e, "description"), "home_image", url(s(e, "image")),
                    "banner_lv", bool(e, "banner_lv"), "banner_td", bool(e, "banner_td"), "models", modelList(list, u)));
        }
        return out;
    }

    private JsonArray modelList(Collection<JsonObject> list, User u) {
        JsonArray out = new JsonArray();
        // Depth 1, so every listed model carries its specs and shallow similars.
        for (JsonObject m : list) out.add(modelJson(m, u, 1));
        return out;
    }

    /** depth 0: the ModelAbstract fields; 1: plus specs and shallow similars; 2: the model detail. */
    private JsonObject modelJson(JsonObject m, User u, int depth) {
        int id = i(m, "id");
        List<JsonObject> stock = stockOf(id);
        // Both prices come from active stock only, and the finance example is worked out at the
        // cheapest price.
        double min = minPrice(m), max = maxPrice(m);
        JsonObject o = obj("master_id", id, "display_name", s(m, "name"), "_type", "stock_model", "active_stock_versions_count", stock.size(),
                "year", s(m, "year"), "min_price", money(min, 0), "max_price", money(max, 0), "brand", brands.get(s(m, "brand")),
                "gallery", gallery(m), "images", modelImages(m), "finance_data", finance(min), "virtual_reality", virtualReality(m),
                "test_drive", testDrive(id), "live_video", bool(m, "live_video"), "vr", m.has("vr_url"),
                "favorite", u != null && u.favModels.contains(id), "pdf", url(s(m, "pdf")), "url", web + "/catalog/" + id);
        // Similars are built at depth 0, which has no similars of its own, so the nesting stops
        // after one level.
        if (depth >= 1) {
            o.add("specs", specs(specMap(m, null), false));
            JsonArray similars = new JsonArray();
            for (JsonElement s : arr(m, "similars")) similars.add(modelJson(models.get(s.getAsInt()), u, 0));
            o.add("similars", similars);
        }
        // Only the detail reply lists the stock versions, in the stock form with list-shaped
        // specs.
        if (depth >= 2) {
            o.add("categories", categoryImages(m));
            JsonArray list = new JsonArray();
            for (JsonObject v : stock) list.add(versionJson(v, u, true));
            o.add("stock_versions", list);
        }
        return o;
    }

    /** The dearest stock version, or the model's list price when it has none. */
    private double maxPrice(JsonObject m) {
        List<JsonObject> stock = stockOf(i(m, "id"));
        // With stock, max starts at 0 so any price above it wins; without stock, the model's list
        // price is used.
        double max = stock.isEmpty() ? d(m, "price") : 0;
        for (JsonObject v : stock) max = Math.max(max, d(v, "price"));
        return max;
    }

    /** The cheapest stock version, or the model's list price when it has none. */
    private double minPrice(JsonObject m) {
        List<JsonObject> stock = stockOf(i(m, "id"));
        if (stock.isEmpty()) return d(m, "price");
        // Starts at the largest double so the first stock price always replaces it.
        double min = Double.MAX_VALUE;
        for (JsonObject v : stock) min = Math.min(min, d(v, "price"));
        return min;
    }

    /**
     * A stock version in the shape of StockVersion (list-form specs and doors) or of
     * Version/VersionFavorite (object-form specs).
     */
    private JsonObject versionJson(JsonObject v, User u, boolean stockForm) {
        int id = i(v, "id");
        JsonObject m = models.get(i(v, "model"));
        // The version's own specs win over the model's.
        Map<String, String> spec = specMap(m, v);
        double price = d(v, "price");
        // The slug is the brand name and the version name run through slug(): "Marca" and "Uno
        // 1.0" give "marca-uno-1-0". The nested model is at depth 0.
        JsonObject o = obj("master_id", id, "slug", slug(s(brands.get(s(m, "brand")), "name") + " " + s(v, "name")),
                "brand", brands.get(s(m, "brand")), "display_name", s(v, "name"), "retailer_price", price, "availability", s(v, "availability"),
                "gallery", gallery(m), "images", arrOf(versionImage(v)), "favorite", u != null && u.favVersions.contains(id),
                "model", modelJson(m, u, 0), "url", web + "/versions/" + id, "active", active(v), "finance_data", finance(price),
                "categories", categoryImages(m), "year", s(m, "year"), "price", money(price, 0), "specs", specs(spec, stockForm));
        // The stock form also carries doors at the top level as a plain string.
        if (stockForm) o.addProperty("doors", spec.get("doors"));
        return o;
    }

    private JsonObject model(String id) {
        // A non-numeric id parses to -1, which matches no entry and so gives 404.
        JsonObject m = models.get(parseInt(id, -1));
        if (m == null) throw fail(404, "Modelo desconocido");
        return m;
    }

    private JsonObject version(String id) {
        JsonObject v = versions.get(parseInt(id, -1));
        if (v == null) throw fail(404, "Versión desconocida");
        return v;
    }

    private List<JsonObject> stockOf(int modelId) {
        List<JsonObject> out = new ArrayList<>();
        // Active versions of the model in ascending id order; inactive ones are left out of stock
        // everywhere stock is used.
        for (JsonObject v : versions.values()) if (i(v, "model") == modelId && active(v)) out.add(v);
        return out;
    }

    private static boolean active(JsonObject v) {
        // A version without an active key counts as active.
        return !v.has("active") || v.get("active").getAsBoolean();
    }

    /** A model can be test-driven when one of its stock versions can. */
    private boolean testDrive(int modelId) {
        // The debug switch hides test drives for every model, whatever the versions say.
        if (testDriveOff) return false;
        for (JsonObject v : stockOf(modelId)) if (bool(v, "test_drive")) return true;
        return false;
    }

    private JsonObject brandOf(JsonObject m) {
        return brands.get(s(m, "brand"));
    }

    private JsonObject gallery(JsonObject m) {
        JsonObject o = new JsonObject();
        // The title is brand name and model name; each gallery key gets one image, used for both
        // low and high quality.
        String title = s(brandOf(m), "name") + " " + s(m, "name");
        for (JsonElement g : data.getAsJsonArray("gallery")) {
            o.add(s(g, "key"), arrOf(obj("category_name", s(g, "name"), "title", title, "description", s(g, "name") + " del " + title,
                    "url_low_quality", url(s(g, "image")), "url_high_quality", url(s(g, "image")), "media_type", "image")));
        }
        return o;
    }

    private JsonObject imageUrls(String image) {
        String u = url(image);
        // The same URL serves all three qualities.
        return obj("default", true, "url_low_quality", u, "url_regular_quality", u, "url_high_quality", u);
    }

    private JsonArray modelImages(JsonObject m) {
        JsonArray out = new JsonArray();
        for (JsonElement c : arr(m, "colours")) {
            JsonObject colour = data.getAsJsonObject("colours").getAsJsonObject(c.getAsString());
            // One entry per colour of the model, and only the first is marked default.
            out.add(obj("colour", s(colour, "hex"), "default", out.size() == 0, "urls", arrOf(imageUrls(s(colour, "image")))));
        }
        return out;
    }

    private JsonObject versionImage(JsonObject v) {
        // A version has one colour, always sent as the default.
        JsonObject colour = data.getAsJsonObject("colours").getAsJsonObject(s(v, "colour"));
        return obj("colour", s(colour, "hex"), "default", true, "urls", imageUrls(s(colour, "image")));
    }

    private String defaultImage(JsonObject m) {
        // Takes the model's first colour, so callers rely on each model listing at least one.
        return url(s(data.getAsJsonObject("colours").get(arr(m, "colours").get(0).getAsString()), "image"));
    }

    private JsonArray categoryImages(JsonObject m) {
        JsonArray out = new JsonArray();
        for (JsonElement c : arr(m, "categories")) {
            // The same default image serves as both model and version image for every category.
            out.add(obj("display_name", categories.get(c.getAsString()), "model_image", defaultImage(m), "version_image", defaultImage(m), "fallback", false));
        }
        return out;
    }

    private JsonObject virtualReality(JsonObject m) {
        JsonArray vr = new JsonArray();
        // The VR list is empty for models without vr_url; video lists default to empty arrays.
        if (m.has("vr_url")) vr.add(url(s(m, "vr_url")));
        return obj("vr", obj("android", vr), "video", obj("video_360", arr(m, "video_360"), "live_video", arr(m, "videos")));
    }

    /** A loan of the whole price at the data file's TIN: annuity payment, opening commission, total. */
    private JsonObject finance(double price) {
        JsonObject f = data.getAsJsonObject("finance");
        int n = i(f, "months");
        // r is the monthly rate. With price 10000, TIN 6 and 12 months, r is 0.005 and the payment
        // is 10000 × 0.005 / (1 − 1.005^−12), about 860.66.
        double tin = d(f, "tin"), r = tin / 1200, monthly = price * r / (1 - Math.pow(1 + r, -n));
        // Continuing the example, a 2 % commission is 200 and the total is 860.664 × 12 + 200,
        // about 10,527.97.
        double commission = price * d(f, "commission") / 100, total = monthly * n + commission;
        // The same HTML text is embedded raw in the version web page.
        String disclaimer = "<p>Ejemplo para un importe financiado de <b>" + money(price, 0) + " €</b> en " + n + " meses: cuota mensual de "
                + money(monthly, 2) + " €, TIN " + decimal(tin) + " %, TAE " + decimal(d(f, "tae")) + " %, comisión de apertura de "
                + money(commission, 2) + " € (" + decimal(d(f, "commission")) + " %). Importe total adeudado: <b>" + money(total, 2) + " €</b>.</p>";
        return obj("months", n, "monthly_payment", money(monthly, 2), "commission", money(commission, 2), "total_price", money(total, 2),
                "tin", decimal(tin), "tae", decimal(d(f, "tae")), "disclaimer", disclaimer);
    }

    /** The model's specs with the version's own values over them. */
    private static Map<String, String> specMap(JsonObject m, JsonObject v) {
        Map<String, String> out = new HashMap<>();
        // The model first and then the version, so later puts let the version override. A null v
        // gives the model's specs alone.
        for (JsonObject src : new JsonObject[]{m, v}) {
            if (src != null && src.has("specs")) {
                for (Map.Entry<String, JsonElement> e : src.getAsJsonObject("specs").entrySet()) out.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return out;
    }

    /**
     * ModelSpecs/VersionSpecifications shape, or with {@code listForm} the StockVersionSpecifications
     * shape (every value in a one-item list, "capacity" named "trunk").
     */
    private JsonObject specs(Map<String, String> s, boolean listForm) {
        JsonObject o = new JsonObject();
        // Spec keys missing from the map come out with a null value rather than being left out.
        for (String k : new String[]{"fuel", "motor", "transmission", "wheel", "seats"}) o.add(k, item(s, k));
        o.add("consumption", group("consumption", obj("urban", item(s, "urban"), "extraurban", item(s, "extraurban"), "combin", item(s, "combin"))));
        o.add("power", group("power", obj("maximum_power_hp", item(s, "hp"), "maximum_power_nm", item(s, "nm"), "cc", item(s, "cc"), "type", item(s, "type"))));
        o.add("benefit", group("benefit", obj("max_speed", arrOf(item(s, "max_speed")), "acceleration", arrOf(item(s, "acceleration")))));
        o.add("dimensions", group("dimensions", obj("length", arrOf(item(s, "length")), "width", arrOf(item(s, "width")), "height", arrOf(item(s, "height")))));
        o.add("emission", group("emission", obj("normative", arrOf(item(s, "normative")), "combin", arrOf(item(s, "co2")))));
        // The stock form names the capacity group "trunk", and both forms use the "capacity"
        // title.
        o.add(listForm ? "trunk" : "capacity", group("capacity", obj("trunk", arrOf(item(s, "trunk")), "tank", arrOf(item(s, "tank")))));
        o.add("doors", group("doors", item(s, "doors")));
        o.add("weight", group("weight", obj("unladen", arrOf(item(s, "unladen")), "max_authorized", arrOf(item(s, "max_authorized")),
                "towing_with_brake", arrOf(item(s, "towing_with_brake")), "towing_unbracked", arrOf(item(s, "towing_unbracked")))));
        // In the stock form every top-level group is wrapped in a one-item list, on top of the
        // lists already inside the groups.
        if (listForm) for (Map.Entry<String, JsonElement> e : o.entrySet()) e.setValue(arrOf(e.getValue()));
        return o;
    }

    private JsonObject item(Map<String, String> s, String key) {
        return obj("title", title(key), "value", s.get(key));
    }

    private JsonObject group(String key, JsonElement value) {
        return obj("title", title(key), "value", value);
    }

    private String title(String key) {
        // A key missing from spec_titles gives a null title.
        return s(data.getAsJsonObject("spec_titles"), key);
    }

    private JsonObject filters() {
        boolean td = false, lv = false, vr = false, v360 = false;
        // With no models, min stays at the largest double and max at 0.
        double min = Double.MAX_VALUE, max = 0;
        for (JsonObject m : models.values()) {
            // Each flag is true when at least one model has the feature.
            td |= testDrive(i(m, "id"));
            lv |= bool(m, "live_video");
            vr |= m.has("vr_url");
            v360 |= arr(m, "video_360").size() > 0;
            min = Math.min(min, minPrice(m));
            max = Math.max(max, maxPrice(m));
        }
        JsonArray cats = new JsonArray();
        for (Map.Entry<String, String> c : categories.entrySet()) cats.add(obj("slug", c.getKey(), "name", c.getValue()));
        return obj("test_drive", td, "live_video", lv, "vr", vr, "video_360", v360, "min_price", min, "max_price", max,
                "brands", brands.values(), "categories", cats);
    }

    /**
     * Flags are AND-ed, the items of one list OR-ed, the lists AND-ed; empty items are dropped. A
     * model is within the price range (whole euros with German grouping, "14.990") when its own
     * range, cheapest to dearest stock version, meets it.
     */
    private List<JsonObject> filtered(Map<String, String> p) {
        Set<String> cats = list(p.get("category")), brandSlugs = list(p.get("brand"));
        // Dots are stripped, so "14.990" means 14990. A missing or unparsable bound, such as
        // "14.990,50", sets no limit on that side.
        int from = parseInt(nz(p.get("min_price")).replace(".", ""), Integer.MIN_VALUE);
        int to = parseInt(nz(p.get("max_price")).replace(".", ""), Integer.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : models.values()) {
            // Keeps a model whose own price range overlaps the requested one. A model from 15,000
            // to 18,000 with max_price "16.000" stays, since 15,000 is not above 16,000.
            if (maxPrice(m) < from || minPrice(m) > to) continue;
            // Only the exact value "true" turns a flag filter on.
            if ("true".equals(p.get("test_drive")) && !testDrive(i(m, "id"))) continue;
            if ("true".equals(p.get("live_video")) && !bool(m, "live_video")) continue;
            if ("true".equals(p.get("vr")) && !m.has("vr_url")) continue;
            if (!brandSlugs.isEmpty() && !brandSlugs.contains(s(m, "brand"))) continue;
            if (!cats.isEmpty()) {
                boolean any = false;
                for (JsonElement c : arr(m, "categories")) any |= cats.contains(c.getAsString());
                if (!any) continue;
            }
            out.add(m);
        }
        return out;
    }

    private static Set<String> list(String value) {
        Set<String> out = new LinkedHashSet<>();
        // Comma-separated, trimmed and lower-cased, with empty items dropped: " a,,B " gives {"a",
        // "b"}.
        if (value != null) for (String s : value.split(",")) if (!s.trim().isEmpty()) out.add(s.trim().toLowerCase(Locale.ROOT));
        return out;
    }

    /** Every word of the text must occur in the brand, model, year or version names (accents and case ignored). */
    private List<JsonObject> search(String text) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : models.values()) {
            // The text searched: brand, model name, year and the names of the active stock
            // versions.
            StringBuilder hay = new StringBuilder(s(brandOf(m), "name")).append(' ').append(s(m, "name")).append(' ').append(s(m, "year"));
            for (JsonObject v : stockOf(i(m, "id"))) hay.append(' ').append(s(v, "name"));
            String h = norm(hay.toString());
            boolean all = true;
            // Empty or missing text splits into a single empty word, which every text contains, so
            // all models are returned.
            for (String w : norm(nz(text)).split("\\s+")) all &= h.contains(w);
            if (all) out.add(m);
        }
        return out;
    }

    private BackendServer.Reply toggleFavorite(BackendServer.Req q, User u) {
        String type = q.form.get("type_model");
        int id = parseInt(q.form.get("master_id"), -1);
        Set<Integer> set;
        if ("Model".equals(type)) {
            // Only checks that the model exists; a missing one throws 404.
            model(String.valueOf(id));
            set = u.favModels;
        } else if ("Version".equals(type)) {
            version(String.valueOf(id));
            set = u.favVersions;
        } else {
            throw fail(422, "Tipo desconocido");
        }
        // remove() returns true when the id was there, so a favourite is turned off; otherwise it
        // is added and reported as on.
        boolean now = !set.remove(id);
        if (now) set.add(id);
        return ok(obj("master_id", String.valueOf(id), "type_model", type, "favorite", now));
    }

    // ------------------------------------------------------------------------------------------
    // Test drives

    private BackendServer.Reply reserve(BackendServer.Req q, User u) {
        JsonObject m = model(q.form.get("model_master_id"));
        // Takes the first active stock version, in id order, that allows test drives. Each call
        // makes a new draft, even for the same model.
        for (JsonObject v : stockOf(i(m, "id"))) {
            if (bool(v, "test_drive")) {
                Reservation r = newReservation(u, i(v, "id"));
                return ok(obj("id", r.id, "account_user_id", u.id, "stock_version_id", r.version));
            }
        }
        throw fail(422, "Este modelo no tiene coches para pruebas de conducción");
    }

    /** Confirms a reservation; the date is taken as given (the app may shift it by a day). */
    private BackendServer.Reply book(BackendServer.Req q, User u) {
        Reservation r = ownReservation(q, u);
        Map<String, String> f = q.form;
        // Times are seconds since midnight: from 36000 to 39600 is 10:00 to 11:00. Missing or
        // malformed values become -1 and fail the range check.
        int from = parseInt(f.get("from"), -1), to = parseInt(f.get("to"), -1);
        LocalDate date;
        try {
            date = LocalDate.parse(nz(f.get("date")));
        } catch (DateTimeParseException e) {
            throw fail(422, "La fecha no es válida");
        }
        // The slot must not be empty or reversed, and must end by midnight.
        if (from < 0 || to <= from || to > 86400) throw fail(422, "El horario no es válido");
        // The reservation itself is excluded, so a pending one can move to an overlapping slot.
        if (booked(r.version, date, from, to, r.id)) throw fail(422, "Ese horario ya no está disponible");
        String postal = f.get("account_address_attributes[postal_code]");
        // Checked after the time checks, so a taken slot is reported before a postal code that is
        // not covered.
        if (!postalCodes.contains(nz(postal).trim())) throw fail(422, "No hacemos pruebas en ese código postal");
        // The delivery address is updated from "account_address_attributes[...]" fields, keeping
        // its mask, or taking mask 1 when it is new.
        u.delivery = upsert(u.delivery, f, "account_address_attributes", u.delivery == null ? 1 : u.delivery.mask);
        r.state = "pending";
        r.date = date.toString();
        r.from = from;
        r.to = to;
        r.note = nz(f.get("user_note"));
        r.addressId = u.delivery.id;
        r.address = addressText(u.delivery);
        JsonObject v = versions.get(r.version), m = models.get(i(v, "model"));
        // The confirmation note shows the date in ISO form and the start time through hm(), for
        // example "10:00h".
        notify(u, "Tu prueba de conducción del " + s(brandOf(m), "name") + " " + s(m, "name") + " el " + r.date + " a las " + hm(from) + "h está confirmada.");
        return ok(testDriveJson(r, u));
    }

    private Reservation ownReservation(BackendServer.Req q, User u) {
        Reservation r = reservations.get(parseInt(q.id(), -1));
        // Another user's reservation is reported as unknown, not as forbidden.
        if (r == null || r.user != u.id) throw fail(404, "Reserva desconocida");
        return r;
    }

    private JsonArray testDrives(User u) {
        List<Reservation> own = new ArrayList<>();
        // Drafts are hidden.
        for (Reservation r : reservations.values()) if (r.user == u.id && !r.state.equals("draft")) own.add(r);
        // Latest date first; on the same date the later start comes first, so 12:00 is listed
        // before 10:00.
        own.sort((a, b) -> a.date.equals(b.date) ? b.from - a.from : b.date.compareTo(a.date));
        JsonArray out = new JsonArray();
        for (Reservation r : own) out.add(testDriveJson(r, u));
        return out;
    }

    private JsonObject testDriveJson(Reservation r, User u) {
        JsonObject v = versions.get(r.version);
        JsonObject fin = finance(d(v, "price"));
        JsonObject info = obj("master_id", r.version, "display_name", s(v, "name"), "url", web + "/versions/" + r.version,
                "tin", fin.get("tin"), "tae", fin.get("tae"), "active", active(v), "units", v.has("units") ? i(v, "units") : 1,
                "month_count", fin.get("months"), "retailer_price", money(d(v, "price"), 0), "monthly_price", fin.get("monthly_payment"),
                "images", arrOf(versionImage(v)), "model", modelJson(models.get(i(v, "model")), u, 0), "favorited", u.favVersions.contains(r.version));
        // started_at is sent only for finished reservations, and null otherwise.
        return obj("id", r.id, "account_user_id", r.user, "account_address_id", r.addressId, "stock_version_id", r.version,
                "reservation_state", r.state, "user_note", r.note, "date", r.date, "from", hm(r.from), "to", hm(r.to), "session_id", r.id,
                "started_at", r.state.equals("finished") ? r.date + "T" + hm(r.from) + ":00.000+0000" : null, "address", r.address, "version_info", info);
    }

    /** The next working days after today on the server's clock, each with its slots. */
    private JsonArray calendar(int versionId, Locale locale) {
        JsonObject cal = data.getAsJsonObject("calendar");
        JsonArray days = new JsonArray();
        // Day 0 is the next working day after today, so the calendar never includes today.
        for (int n = 0; n < i(cal, "days"); n++) {
            LocalDate day = workingDay(n);
            JsonArray gaps = new JsonArray();
            for (JsonElement slot : cal.getAsJsonArray("slots")) {
                int from = slot.getAsJsonArray().get(0).getAsInt(), to = slot.getAsJsonArray().get(1).getAsInt();
                boolean closed = false;
                // A slot is closed when a rule names its weekday in upper-case English, as in
                // "MONDAY", and starts at the same second.
                for (JsonElement c : cal.getAsJsonArray("closed")) closed |= day.getDayOfWeek().name().equals(s(c, "weekday")) && i(c, "from") == from;
                // Available unless closed or overlapping a pending reservation of this version; -1
                // excludes no reservation, since ids start at 1.
                gaps.add(obj("day", day.toString(), "from", timeOfDay(from), "to", timeOfDay(to), "available", !closed && !booked(versionId, day, from, to, -1)));
            }
            // The weekday is spelled in the request's language: "es" gives "lunes".
            days.add(obj("display_monthday", String.valueOf(day.getDayOfMonth()), "display_weekday", day.getDayOfWeek().getDisplayName(TextStyle.FULL, locale), "gaps", gaps));
        }
        return days;
    }

    private boolean booked(int version, LocalDate day, int from, int to, int except) {
        for (Reservation r : reservations.values()) {
            // Only pending reservations block. The test treats slots as half-open, so 10:00–11:00
            // and 11:00–12:00 do not clash.
            if (r.id != except && r.version == version && r.state.equals("pending") && day.toString().equals(r.date) && r.from < to && from < r.to) return true;
        }
        return false;
    }

    /** n ≥ 0: the (n+1)-th working day after today; n < 0: the |n|-th working day before today. */
    private LocalDate workingDay(int n) {
        // Saturdays and Sundays are skipped. On a Friday, n = 0 gives Monday and n = -1 gives
        // Thursday.
        LocalDate d = LocalDate.now(zone);
        int step = n >= 0 ? 1 : -1;
        for (int left = n >= 0 ? n + 1 : -n; left > 0; ) {
            d = d.plusDays(step);
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) left--;
        }
        return d;
    }

    private static JsonObject timeOfDay(int seconds) {
        // 37800 seconds gives hour 10 and minute 30.
        return obj("hour", seconds / 3600, "minute", seconds % 3600 / 60, "second_of_day", seconds);
    }

    private static String hm(int seconds) {
        // 37800 seconds gives "10:30".
        return String.format("%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    // ------------------------------------------------------------------------------------------
    // Notifications, purchases, live video

    private static JsonObject noteJson(Note n) {
        // The id goes out as a string.
        return obj("id", String.valueOf(n.id), "text", n.text, "created_at", iso(n.at), "read", n.read);
    }

    /** A budget request for a stock version; anonymous ones need an email or a phone to answer. */
    private BackendServer.Reply purchase(BackendServer.Req q, User u) {
        JsonObject v = versions.get(parseInt(q.form.get("master_id"), -1));
        String email = trim(q.form.get("email")), phone = trim(q.form.get("phone"));
        // An unknown or inactive version, or an anonymous request with neither email nor phone,
        // answers HTTP 200 with send false rather than an error.
        if (v == null || !active(v) || (u == null && blank(email) && blank(phone))) return ok(obj("send", false));
        // A signed-in user who leaves the email blank gets the account email recorded.
        purchases.add(obj("id", ++seq, "master_id", i(v, "id"), "user_id", u == null ? null : u.id,
                "email", blank(email) && u != null ? u.email : email, "phone", phone, "created_at", iso(System.currentTimeMillis())));
        // A signed-in purchase also marks the version as a favourite.
        if (u != null) u.favVersions.add(i(v, "id"));
        return ok(obj("send", true));
    }

    private JsonObject schedule() {
        JsonObject lv = data.getAsJsonObject("live_video");
        return obj("maintenance", maintenance, "opens_at", s(lv, "opens_at"), "closes_at", s(lv, "closes_at"));
    }

    /** "true"/"false", or "schedule": available between opens_at and closes_at on the server's clock. */
    private boolean liveVideoAvailable() {
        // Maintenance overrides every setting.
        if (maintenance) return false;
        if (!"schedule".equals(liveVideoAvailable)) return "true".equals(liveVideoAvailable);
        JsonObject lv = data.getAsJsonObject("live_video");
        LocalTime now = LocalTime.now(zone);
        // The opening time is inclusive and the closing time exclusive: with hours 09:00 to 21:00,
        // 21:00 itself is closed.
        return !now.isBefore(LocalTime.parse(s(lv, "opens_at"))) && now.isBefore(LocalTime.parse(s(lv, "closes_at")));
    }

    // ------------------------------------------------------------------------------------------
    // Debug routes (web base, no API key)

    JsonObject debugState() {
        JsonArray list = new JsonArray();
        for (User u : users.values()) {
            int n = 0;
            // Counts the live tokens each user holds.
            for (int id : tokens.values()) if (id == u.id) n++;
            list.add(obj("id", u.id, "email", u.email, "validated_password", u.validated, "tokens", n, "providers", u.providers.keySet()));
        }
        return obj("live_video", obj("available", liveVideoAvailable, "maintenance", maintenance), "devices", devices.values(),
                "purchases", purchases, "live_video_requests", liveVideoRequests, "password_requests", passwordRequests, "users", list);
    }

    JsonObject setLiveVideo(String available, String maintenanceValue) {
        if (available != null) {
            // A value other than the three gives 400 before anything changes.
            if (!available.matches("true|false|schedule")) throw fail(400, "available: true, false o schedule");
            liveVideoAvailable = available;
        }
        // Any value other than "true" turns maintenance off; a missing parameter leaves it
        // unchanged.
        if (maintenanceValue != null) maintenance = "true".equals(maintenanceValue);
        return obj("available", liveVideoAvailable, "maintenance", maintenance, "success", liveVideoAvailable());
    }

    /** "false": no model can be test-driven (an empty test-drive launcher) until a reset. */
    JsonObject setTestDrive(String available) {
        // Only "false" turns test drives off; any other value, or none, turns them back on.
        testDriveOff = "false".equals(available);
        return obj("available", !testDriveOff);
    }

    // ------------------------------------------------------------------------------------------
    // Google Places stand-in (Google's public JSON shapes)

    JsonObject autocomplete(String input, String key) {
        JsonArray predictions = new JsonArray();
        // The key is checked only for presence, never for its value.
        if (blank(key)) return obj("predictions", predictions, "status", "REQUEST_DENIED", "error_message", "Falta la clave de la API");
        if (blank(input)) return obj("predictions", predictions, "status", "INVALID_REQUEST");
        for (JsonElement st : data.getAsJsonArray("streets")) {
            // The whole description counts, so a picked suggestion's text, which the app puts back
            // in the field (and so asks again), finds the same place.
            String hay = norm(s(st, "street") + " " + s(st, "city") + " España");
            boolean all = true;
            // House numbers are typed after the street name and are not part of it.
            for (String w : norm(input).split("[\\s,]+")) all &= w.matches("\\d+") || hay.contains(w);
            if (all) {
                predictions.add(obj("description", s(st, "street") + ", " + s(st, "city") + ", España", "place_id", s(st, "place_id"),
                        "structured_formatting", obj("main_text", s(st, "street"))));
            }
        }
        // No match gives ZERO_RESULTS with an empty list.
        return obj("predictions", predictions, "status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    JsonObject placeDetails(String placeId, String key) {
        if (blank(key)) return obj("status", "REQUEST_DENIED", "error_message", "Falta la clave de la API");
        for (JsonElement st : data.getAsJsonArray("streets")) {
            // The first street with this place id wins; its reply always has four components:
            // street, city, postal code and country.
            if (s(st, "place_id").equals(placeId)) {
                JsonArray parts = new JsonArray();
                parts.add(obj("long_name", s(st, "street"), "short_name", s(st, "street"), "types", arrOf("route")));
                parts.add(obj("long_name", s(st, "city"), "short_name", s(st, "city"), "types", arrOf("locality", "political")));
                parts.add(obj("long_name", s(st, "postal_code"), "short_name", s(st, "postal_code"), "types", arrOf("postal_code")));
                parts.add(obj("long_name", "España", "short_name", "ES", "types", arrOf("country", "political")));
                return obj("result", obj("address_components", parts, "place_id", placeId), "status", "OK");
            }
        }
        // With no place id the reply is INVALID_REQUEST, otherwise NOT_FOUND.
        return obj("status", blank(placeId) ? "INVALID_REQUEST" : "NOT_FOUND");
    }

    // ------------------------------------------------------------------------------------------
    // Web pages built from the catalogue (the "url" of models and versions, CATALOG_WEB_URL)

    /** The page for /catalog, /catalog/{modelId} or /versions/{versionId}, or null. */
    String page(List<String> seg) {
        // The catalogue page lists every model, active stock or not, with its cheapest price.
        if (seg.size() == 1 && seg.get(0).equals("catalog")) {
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonObject m : models.values()) {
                b.append("<li><a href=\"/catalog/").append(i(m, "id")).append("\">").append(esc(s(brandOf(m), "name") + " " + s(m, "name")))
                        .append("</a> desde ").append(money(minPrice(m), 0)).append(" €</li>");
            }
            return html("Catálogo", b.append("</ul>").toString());
        }
        // An unknown or non-numeric id returns null here, so BackendServer then looks for a static
        // file.
        if (seg.size() == 2 && seg.get(0).equals("catalog") && models.containsKey(parseInt(seg.get(1), -1))) {
            JsonObject m = models.get(parseInt(seg.get(1), -1));
            StringBuilder b = new StringBuilder("<img src=\"").append(defaultImage(m)).append("\" width=\"320\" alt=\"\"><p>Desde ")
                    .append(money(minPrice(m), 0)).append(" €</p><ul>");
            for (JsonObject v : stockOf(i(m, "id"))) {
                b.append("<li><a href=\"/versions/").append(i(v, "id")).append("\">").append(esc(s(v, "name"))).append("</a>: ")
                        .append(money(d(v, "price"), 0)).append(" €</li>");
            }
            b.append("</ul>");
            // The brochure link is shown only when the model has a pdf.
            if (!blank(s(m, "pdf"))) b.append("<p><a href=\"").append(url(s(m, "pdf"))).append("\">Folleto (PDF)</a></p>");
            return html(s(brandOf(m), "name") + " " + s(m, "name"), b.toString());
        }
        if (seg.size() == 2 && seg.get(0).equals("versions") && versions.containsKey(parseInt(seg.get(1), -1))) {
            JsonObject v = versions.get(parseInt(seg.get(1), -1)), m = models.get(i(v, "model"));
            Map<String, String> spec = specMap(m, v);
            JsonObject fin = finance(d(v, "price"));
            // Names and specs are escaped; the finance disclaimer is inserted as raw HTML.
            String body = "<img src=\"" + url(s(data.getAsJsonObject("colours").get(s(v, "colour")), "image")) + "\" width=\"320\" alt=\"\">"
                    + "<p><b>" + money(d(v, "price"), 0) + " €</b> o " + s(fin, "monthly_payment") + " €/mes</p><p>" + esc(s(v, "availability")) + "</p><ul>"
                    + "<li>" + esc(spec.get("fuel") + " · " + spec.get("motor") + " · " + spec.get("hp")) + "</li><li>" + esc(spec.get("transmission")) + "</li></ul>"
                    + fin.get("disclaimer").getAsString() + "<p><a href=\"/catalog/" + i(m, "id") + "\">Ver el modelo</a></p>";
            return html(s(brandOf(m), "name") + " " + s(v, "name"), body);
        }
        return null;
    }

    static String html(String title, String body) {
        // The title is escaped here, but the body is inserted as given, so callers escape what
        // they put in it.
        return "<!DOCTYPE html><html lang=\"es\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>"
                + esc(title) + "</title></head><body style=\"font-family: sans-serif; margin: 16px;\"><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final BackendServer.Reply reply;

        Fail(BackendServer.Reply reply) {
            // No message, cause, suppression or stack trace: the exception only carries a reply,
            // which BackendServer.handle() catches and sends.
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    static Fail fail(int status, String message) {
        // The body is {"message": message}.
        return new Fail(BackendServer.Reply.json(status, obj("message", message)));
    }

    private static BackendServer.Reply ok(JsonElement body) {
        return BackendServer.Reply.json(200, body);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Arguments alternate key and value: obj("a", 1, "b", null) gives {"a": 1, "b": null}. An
        // odd count throws.
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], el(kv[k + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        // Conversions: null to JSON null, JSON kept as is, booleans and numbers as primitives,
        // collections to arrays item by item, and anything else through toString().
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) v) a.add(el(o));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    private static JsonArray arrOf(Object... items) {
        // Wraps even a single JSON element in a one-item array, which specs() relies on.
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(el(o));
        return a;
    }

    private static JsonArray arr(JsonObject o, String key) {
        // A missing key gives an empty array, so loops over optional lists simply run zero times.
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String s(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        // A missing or null value gives null; a number comes back as its text.
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static int i(JsonElement o, String key) {
        // The key must exist, or this throws.
        return o.getAsJsonObject().get(key).getAsInt();
    }

    private static double d(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsDouble();
    }

    private static boolean bool(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        // A missing key reads as false.
        return v != null && v.getAsBoolean();
    }

    private static void clear(JsonArray a) {
        // Empties the array in place, so the final fields keep the same arrays.
        for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
    }

    private static void put(Map<String, String> m, String k, String v) {
        // A blank value removes the key instead of storing it.
        if (blank(v)) m.remove(k);
        else m.put(k, v);
    }

    private String url(String relative) {
        // Null becomes "", and absolute http or https URLs are kept. "/img/a.png" becomes the web
        // base followed by "/img/a.png".
        if (relative == null || relative.isEmpty() || relative.startsWith("http")) return relative == null ? "" : relative;
        return web + relative;
    }

    private static String money(double value, int decimals) {
        // Spanish symbols: money(14990, 0) gives "14.990" and money(860.664, 2) gives "860,66".
        DecimalFormat f = new DecimalFormat(decimals == 0 ? "#,##0" : "#,##0.00", DecimalFormatSymbols.getInstance(ES));
        return f.format(value);
    }

    private static String decimal(double value) {
        // At most two decimals and no grouping: 6.0 gives "6" and 6.25 gives "6,25".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(ES)).format(value);
    }

    static String iso(long millis) {
        // UTC with milliseconds; the Z pattern writes the offset as "+0000".
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String slug(String text) {
        // Accents are removed and the text lower-cased, each run of other characters becomes '-',
        // and '-' at either end is dropped.
        return norm(text).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    static String norm(String text) {
        // Decomposes accented letters and drops the marks, so "España" becomes "espana".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static int parseInt(String s, int fallback) {
        try {
            // Trims first. Null (a NullPointerException) and malformed text both give the
            // fallback.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        // Two lower-case hex digits per byte; a negative byte such as -1 gives "ff".
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static String esc(String s) {
        // '&' is replaced first, so the entities added afterwards are not escaped again.
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
