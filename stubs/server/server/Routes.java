/*
 * The calls of the stand-in server (see StubServer): one route per call the app makes, each answered
 * from the data file (StubServer.data) and writing what the app sends back into it, so that later
 * reads show it. Shapes follow the app's Retrofit interfaces and models.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class Routes {

    static final int PAGE = 20;
    static final int TRAILER_PAGE = 15;
    /** Titles per search page: small, so that the few titles of the data fill more than one page. */
    static final int SEARCH_PAGE = 6;

    private final StubServer s;

    private Routes(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        Routes r = new Routes(s);

        // ---- splash ---------------------------------------------------------------------------
        s.on("GET", "test", q -> obj("status", r.setting("test_status", "success"), "ip_limit", r.setting("ip_limit", "false")));
        s.on("GET", "/json/", r::country);
        s.on("GET", "config", q -> r.config());

        // ---- account --------------------------------------------------------------------------
        s.on("POST", "login", r::login);
        s.on("GET", "user_details_by_user_id", r::userDetails);
        s.on("POST", "update_profile", r::updateProfile);
        s.on("POST", "set_password", r::setPassword);
        s.on("POST", "deactivate_account", r::deactivate);
        s.on("GET", "active_devices", r::activeDevices);
        s.on("POST", "logout_user", r::logoutUser);
        s.on("POST", "logout_device", r::logoutDevice);
        s.on("GET", "user_payments", r::payments);
        s.on("GET", "user_reports", r::reports);
        s.on("POST", "add_report", r::addReport);
        s.on("POST", "request", r::movieRequest);

        // ---- subscriptions and counters -------------------------------------------------------
        s.on("GET", "check_user_subscription_status", r::subscriptionStatus);
        s.on("GET", "subscription_history", r::subscriptionHistory);
        s.on("POST", "cancel_subscription", r::cancelSubscription);
        s.on("POST", "ads_watch_count", r::adsWatchCount);
        s.on("POST", "watch_count", q -> r.watchCount(q, false));
        s.on("POST", "watch_count_admin", q -> r.watchCount(q, true));

        // ---- send to TV: a TV's page shows the QR code of {base}tv/send?code=CODE ---------------
        s.on("GET", "/tv/send", r::tvSend);

        // ---- content --------------------------------------------------------------------------
        s.on("GET", "home_content_for_android", q -> r.homeContent());
        s.on("GET", "music_content_for_android", q -> r.musicContent());
        s.on("GET", "single_details", r::singleDetails);
        s.on("GET", "movies", q -> r.page(r.cards(r.sorted(v -> !isSeries(v) && !isMusic(v), "videos_id")), q, PAGE));
        s.on("GET", "tvseries", q -> r.page(r.cards(r.sorted(Routes::isSeries, "date_time")), q, PAGE));
        s.on("GET", "content_by_country_id", q -> r.page(r.cards(r.sorted(v -> has(v, "countries", q.get("id")), "videos_id")), q, PAGE));
        s.on("GET", "content_by_genre_id", q -> r.page(r.cards(r.sorted(v -> has(v, "genres", q.get("id")) && kind(v, q.get("type")), "videos_id")), q, PAGE));
        s.on("GET", "content_by_category_id", q -> r.page(r.cards(r.sorted(v -> has(v, "categories", q.get("id")), "videos_id")), q, PAGE));
        s.on("GET", "content_by_age_group_id", q -> r.page(r.cards(r.sorted(v -> str(v, "age_group_id").equals(q.get("id")), "videos_id")), q, PAGE));
        s.on("GET", "content_by_star_id", q -> r.page(r.cards(r.sorted(v -> has(v, "cast", q.get("id")) || has(v, "directors", q.get("id")), "videos_id")), q, PAGE));
        s.on("GET", "content_by_collection_id", r::contentByCollection);
        s.on("GET", "trailers", q -> r.page(copy(s.list("trailers")), q, TRAILER_PAGE));
        s.on("GET", "search", r::search);
        s.on("GET", "all_tv_channel_by_category", q -> r.tvCategories());
        s.on("GET", "tv_channel_by_category_id", q -> r.page(r.channels(c -> str(c, "category_id").equals(q.get("id"))), q, PAGE));

        // ---- comments -------------------------------------------------------------------------
        s.on("POST", "comments", q -> r.addComment(q, "0"));
        s.on("POST", "add_replay", q -> r.addComment(q, q.get("comments_id")));
        s.on("GET", "all_comments", r::allComments);
        s.on("GET", "all_replay", r::allReplies);

        // ---- favourites, follows, collections, ratings ----------------------------------------
        s.on("GET", "verify_favorite_list", r::verifyFavorite);
        s.on("POST", "add_favorite", r::addFavorite);
        s.on("POST", "remove_favorite", r::removeFavorite);
        s.on("GET", "favorite", r::favoriteList);
        s.on("GET", "followed_list_dates", r::followedDates);
        s.on("GET", "collection_list", r::collectionList);
        s.on("GET", "verify_video_rating", r::verifyRating);
        s.on("POST", "add_video_rating", r::addRating);
        s.on("POST", "remove_video_rating", r::removeRating);

        // ---- push messages' pictures (picture_url, small_icon); any other img/push/ path fails ----
        s.on("GET", "/img/push/icon.png", q -> java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR4nGN4amn6nxLMMGrAqAGjBgwXAwC1ulIfmdOREQAAAABJRU5ErkJggg=="));
    }

    // =========================================================================================
    // splash

    Object country(StubServer.Request q) {
        JsonObject map = s.data.has("ip_countries") ? s.data.getAsJsonObject("ip_countries") : new JsonObject();
        // Answers in the JSON shape of an IP geolocation service (status, countryCode, country,
        // query), but no address is really located. Only an address listed in the data file's
        // ip_countries map gets a country, and its name comes from the countries list when the
        // code is found there. Every other address, public ones included, gets the fail answer
        // with "reserved range", which a real lookup service gives only for private or reserved
        // addresses.
        if (!map.has(q.address)) {
            return obj("status", "fail", "message", "reserved range", "query", q.address);
        }
        String code = map.get(q.address).getAsString();
        JsonObject country = s.find("countries", "code", code);
        return obj("status", "success", "countryCode", code, "country", country == null ? code : str(country, "name"),
                "query", q.address);
    }

    Object config() {
        JsonObject cfg = s.data.getAsJsonObject("config");
        JsonObject out = new JsonObject();
        JsonArray countries = new JsonArray();
        for (JsonObject c : each("countries")) {
            countries.add(pick(c, "country_id", "name"));
        }
        JsonArray genres = new JsonArray();
        for (JsonObject g : each("genres")) {
            JsonObject o = pick(g, "genre_id", "name");
            o.addProperty("url", str(g, "image_url"));
            genres.add(o);
        }
        JsonArray tvCategories = new JsonArray();
        for (JsonObject c : each("live_tv_categories")) {
            tvCategories.add(obj("live_tv_category", str(c, "title")));
        }
        out.add("country", countries);
        out.add("genre", genres);
        out.add("tv_category", tvCategories);
        out.add("app_config", cfg.get("app_config"));
        out.add("payment_config", cfg.get("payment_config"));
        out.add("apk_version_info", cfg.get("apk_version_info"));
        return out;
    }

    // =========================================================================================
    // account

    Object login(StubServer.Request q) {
        String email = q.get("email").trim();
        String phone = q.get("phone").trim();
        JsonObject user = !email.isEmpty() ? s.find("users", "email", email)
                : !phone.isEmpty() ? s.find("users", "phone", phone) : null;
        JsonObject out;
        if (user == null) {
            out = loginError("کاربری با این مشخصات پیدا نشد.");
        } else if (!str(user, "password").equals(q.get("password"))) {
            out = loginError("رمز عبور اشتباه است.");
        } else if (!str(user, "status").equals("1")) {
            out = loginError("این حساب کاربری غیرفعال شده است.");
        } else {
            String userId = str(user, "user_id");
            String deviceId = q.get("device_id");
            if (!deviceId.isEmpty()) {
                JsonObject device = device(userId, deviceId);
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("user_id", userId);
                    device.addProperty("device_id", deviceId);
                    s.list("devices").add(device);
                }
                device.addProperty("device_type", or(q.get("device_type"), "android"));
                device.addProperty("device_model", or(q.get("device_model"), "Android"));
                device.addProperty("last_login", now());
                removeWhere("device_logouts", o -> str(o, "user_id").equals(userId) && str(o, "device_id").equals(deviceId));
            }
            out = obj("status", "success", "message", "ورود با موفقیت انجام شد.");
            for (String k : new String[]{"user_id", "name", "email", "phone", "image_url"}) {
                out.addProperty(k, str(user, k));
            }
        }
        return out;
    }

    static JsonObject loginError(String message) {
        return obj("status", "error", "message", message, "user_id", "", "name", "", "email", "", "phone", "", "image_url", "");
    }

    Object userDetails(StubServer.Request q) {
        JsonObject user = s.find("users", "user_id", q.get("id"));
        if (user == null) {
            return new StubServer.Status(404, obj("status", "error", "message", "user not found"));
        }
        return pick(user, "user_id", "name", "email", "phone", "status", "image_url");
    }

    Object updateProfile(StubServer.Request q) {
        JsonObject user = s.find("users", "user_id", q.get("id"));
        if (user == null) {
            return status("error", "کاربر پیدا نشد.");
        }
        String email = q.get("email").trim();
        JsonObject other = email.isEmpty() ? null : s.find("users", "email", email);
        if (other != null && other != user) {
            return status("error", "این ایمیل قبلا ثبت شده است.");
        }
        if (!q.get("name").trim().isEmpty()) {
            user.addProperty("name", q.get("name").trim());
        }
        if (!email.isEmpty()) {
            user.addProperty("email", email);
        }
        user.addProperty("phone", q.get("phone").trim());
        if (q.params.containsKey("photo")) {
            user.addProperty("image_url", "{base}img/user/" + str(user, "user_id") + "-" + System.currentTimeMillis() + ".jpg");
        }
        return status("success", "پروفایل با موفقیت به‌روز شد.");
    }

    Object setPassword(StubServer.Request q) {
        JsonObject user = s.find("users", "user_id", q.get("user_id"));
        if (user == null) {
            return status("error", "کاربر پیدا نشد.");
        }
        if (!str(user, "password").equals(q.get("current_password"))) {
            return status("error", "رمز عبور فعلی اشتباه است.");
        }
        if (q.get("password").length() < 8) {
            return status("error", "رمز عبور باید حداقل هشت کاراکتر باشد.");
        }
        user.addProperty("password", q.get("password"));
        return status("success", "رمز عبور با موفقیت تغییر کرد.");
    }

    Object deactivate(StubServer.Request q) {
        JsonObject user = s.find("users", "user_id", q.get("id"));
        if (user == null) {
            return status("error", "کاربر پیدا نشد.");
        }
        if (!str(user, "password").equals(q.get("password"))) {
            return status("error", "رمز عبور اشتباه است.");
        }
        String userId = str(user, "user_id");
        user.addProperty("status", "0");
        user.addProperty("deactivate_reason", q.get("reason"));
        for (JsonObject d : each("devices")) {
            if (str(d, "user_id").equals(userId)) {
                logoutRecord(userId, str(d, "device_id"));
            }
        }
        removeWhere("devices", d -> str(d, "user_id").equals(userId));
        return status("success", "حساب کاربری شما غیرفعال شد.");
    }

    Object activeDevices(StubServer.Request q) {
        JsonArray out = new JsonArray();
        for (JsonObject d : each("devices")) {
            if (str(d, "user_id").equals(q.get("user_id"))) {
                JsonObject o = pick(d, "device_id", "device_type", "device_model", "last_login");
                o.addProperty("device_code", str(d, "device_id").equals(q.get("device_id")) ? "yes" : "no");
                out.add(o);
            }
        }
        return out;
    }

    Object logoutUser(StubServer.Request q) {
        return logout(q.get("user_id"), q.get("device_id"));
    }

    Object logoutDevice(StubServer.Request q) {
        return logout(q.get("user_id"), q.get("device_id"));
    }

    Object logout(String userId, String deviceId) {
        if (device(userId, deviceId) == null) {
            return ratingModel("error", "device_not_found");
        }
        removeWhere("devices", d -> str(d, "user_id").equals(userId) && str(d, "device_id").equals(deviceId));
        logoutRecord(userId, deviceId);
        return ratingModel("success", "user_loged_out");
    }

    void logoutRecord(String userId, String deviceId) {
        s.list("device_logouts").add(obj("user_id", userId, "device_id", deviceId, "at", now()));
    }

    Object payments(StubServer.Request q) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject p : each("payments")) {
            if (str(p, "user_id").equals(q.get("user_id"))) {
                rows.add(pick(p, "payment_id", "title", "amount", "payment_method", "date", "status"));
            }
        }
        rows.sort(Comparator.comparing((JsonElement e) -> str(e.getAsJsonObject(), "date")).reversed());
        return page(rows, q, PAGE);
    }

    Object reports(StubServer.Request q) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject r : each("reports")) {
            if (str(r, "user_id").equals(q.get("user_id"))) {
                JsonObject o = pick(r, "report_id", "answer", "date", "status");
                JsonObject v = s.find("videos", "videos_id", str(r, "videos_id"));
                o.addProperty("title", v == null ? "گزارش " + str(r, "videos_id") : str(v, "title"));
                String message = str(r, "message");
                if (message.trim().isEmpty()) {
                    List<String> parts = new ArrayList<>();
                    for (String k : new String[]{"video", "audio", "subtitle"}) {
                        if (!str(r, k).trim().isEmpty()) {
                            parts.add(str(r, k));
                        }
                    }
                    message = String.join(" / ", parts);
                }
                o.addProperty("message", message);
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing((JsonElement e) -> num(str(e.getAsJsonObject(), "report_id"))).reversed());
        return toArray(rows);
    }

    Object addReport(StubServer.Request q) {
        if (s.find("videos", "videos_id", q.get("id")) == null) {
            return status("error", "عنوان پیدا نشد.");
        }
        JsonObject r = obj("report_id", nextId("reports", "report_id"), "user_id", q.get("user_id"), "videos_id", q.get("id"),
                "type", q.get("type"), "video", q.get("video"), "audio", q.get("audio"), "subtitle", q.get("subtitle"),
                "message", q.get("message"), "answer", "", "date", now(), "status", "در حال بررسی");
        s.list("reports").add(r);
        return status("success", "گزارش شما ثبت شد.");
    }

    Object movieRequest(StubServer.Request q) {
        if (q.get("movie_name").trim().isEmpty()) {
            return status("error", "نام فیلم را وارد کنید.");
        }
        s.list("requests").add(obj("request_id", nextId("requests", "request_id"), "name", q.get("name"), "email", q.get("email"),
                "movie_name", q.get("movie_name"), "message", q.get("message"), "date", now()));
        return status("success", "درخواست شما ثبت شد.");
    }

    // =========================================================================================
    // subscriptions

    /** The user's plan in force now (not cancelled, not expired), the one that lasts longest. */
    JsonObject activePlan(String userId) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject best = null;
        for (JsonObject p : each("plans")) {
            if (str(p, "user_id").equals(userId) && !str(p, "status").equals("cancelled") && p.get("expire").getAsLong() > now
                    && (best == null || p.get("expire").getAsLong() > best.get("expire").getAsLong())) {
                best = p;
            }
        }
        return best;
    }

    Object subscriptionStatus(StubServer.Request q) {
        String userId = q.get("user_id");
        JsonObject user = s.find("users", "user_id", userId);
        String deviceId = q.get("device_id");
        String valid;
        if (deviceId.isEmpty()) {
            valid = "";
        } else if (user == null || !str(user, "status").equals("1")) {
            valid = "0";
        } else {
            boolean loggedOut = false;
            for (JsonObject o : each("device_logouts")) {
                loggedOut |= str(o, "user_id").equals(userId) && str(o, "device_id").equals(deviceId);
            }
            valid = loggedOut ? "0" : "1";
        }
        JsonObject plan = activePlan(userId);
        if (plan != null) {
            long expire = plan.get("expire").getAsLong();
            return obj("status", "active", "package_title", str(plan, "plan_title"), "expire_date", date("dd-MM-yyyy", expire),
                    "expire_time", String.valueOf(expire), "user_valid_id", valid);
        }
        // No plan in force: the last one that ended, if any, gives the dates.
        JsonObject last = null;
        for (JsonObject p : each("plans")) {
            if (str(p, "user_id").equals(userId) && (last == null || p.get("expire").getAsLong() > last.get("expire").getAsLong())) {
                last = p;
            }
        }
        String state = last == null ? "inactive" : str(last, "status").equals("cancelled") ? "cancelled" : "expired";
        return obj("status", state, "package_title", "Free",
                "expire_date", last == null ? "" : date("dd-MM-yyyy", last.get("expire").getAsLong()),
                "expire_time", last == null ? "0000000000" : String.format("%010d", last.get("expire").getAsLong()),
                "user_valid_id", valid);
    }

    Object subscriptionHistory(StubServer.Request q) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray actives = new JsonArray();
        JsonArray inactives = new JsonArray();
        for (JsonObject p : each("plans")) {
            if (!str(p, "user_id").equals(q.get("user_id"))) {
                continue;
            }
            JsonObject o = obj("plan_title", str(p, "plan_title"), "payment_timestamp", date("yyyy-MM-dd HH:mm:ss", p.get("start").getAsLong()),
                    "start_date", date("yyyy-MM-dd", p.get("start").getAsLong()), "expire_date", date("yyyy-MM-dd", p.get("expire").getAsLong()));
            if (!str(p, "status").equals("cancelled") && p.get("expire").getAsLong() > now) {
                o.addProperty("subscription_id", str(p, "subscription_id"));
                actives.add(o);
            } else {
                inactives.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("active_subscription", actives);
        out.add("inactive_subscription", inactives);
        return out;
    }

    Object cancelSubscription(StubServer.Request q) {
        for (JsonObject p : each("plans")) {
            if (str(p, "user_id").equals(q.get("user_id")) && str(p, "subscription_id").equals(q.get("subscription_id"))
                    && !str(p, "status").equals("cancelled")) {
                p.addProperty("status", "cancelled");
                return status("success", "اشتراک لغو شد.");
            }
        }
        return status("error", "اشتراک پیدا نشد.");
    }

    Object adsWatchCount(StubServer.Request q) {
        JsonObject ad = s.find("ads", "ads_id", q.get("ads_id"));
        if (ad == null) {
            return status("error", "تبلیغ پیدا نشد.");
        }
        ad.addProperty("views", String.valueOf(num(str(ad, "views")) + 1));
        return status("success", str(ad, "views"));
    }

    Object watchCount(StubServer.Request q, boolean admin) {
        JsonObject v = s.find("videos", "videos_id", q.get("videos_id"));
        if (v == null) {
            return status("error", "عنوان پیدا نشد.");
        }
        s.list("watch_log").add(obj("videos_id", q.get("videos_id"), "type", q.get("type"), "count", q.get("count"),
                "admin", admin ? "1" : "0", "at", now()));
        if (!admin) {
            v.addProperty("total_view", String.valueOf(num(str(v, "total_view")) + 1));
        }
        return status("success", str(v, "total_view"));
    }

    /**
     * The app, having scanned a TV's QR code, asks that TV (tv_screens, by code) to play video_url;
     * kept in tv_sends. Answers {"success": true}, or false for an unknown code or no stream.
     */
    Object tvSend(StubServer.Request q) {
        JsonObject answer = new JsonObject();
        JsonObject tv = s.find("tv_screens", "code", q.get("code"));
        if (tv == null || q.get("video_url").isEmpty()) {
            answer.addProperty("success", false);
            answer.addProperty("message", "صفحه تلویزیون پیدا نشد.");
            return answer;
        }
        s.list("tv_sends").add(obj("code", q.get("code"), "video_url", q.get("video_url"), "user_id", q.get("user_id"),
                "at", now()));
        answer.addProperty("success", true);
        return answer;
    }

    // =========================================================================================
    // content

    Object homeContent() {
        JsonObject sliders = s.data.getAsJsonObject("sliders");
        JsonObject out = new JsonObject();
        out.addProperty("home_content_id", 1);
        out.add("slider", sliders.get("slider"));
        out.add("notification", sliders.get("notification"));
        out.add("slider_second", sliders.get("slider_second"));
        JsonArray trailerSlides = new JsonArray();
        for (JsonElement t : s.list("trailers")) {
            if (trailerSlides.size() < 10) {
                trailerSlides.add(t);
            }
        }
        JsonObject trailer = obj("slider_type", "trailer");
        trailer.add("slide", trailerSlides);
        out.add("trailer", trailer);
        out.add("all_genre", genreEntries("movie"));
        JsonArray categories = new JsonArray();
        for (JsonObject c : each("categories")) {
            categories.add(obj("genre_id", str(c, "category_id"), "name", str(c, "name"), "description", str(c, "description"),
                    "image_url", str(c, "image_url")));
        }
        out.add("all_category", categories);
        JsonArray countries = new JsonArray();
        for (JsonObject c : each("countries")) {
            countries.add(pick(c, "country_id", "name", "image_url"));
        }
        out.add("all_country", countries);
        JsonArray stars = new JsonArray();
        for (JsonObject st : each("stars")) {
            if (str(st, "popular").equals("1")) {
                stars.add(obj("star_id", str(st, "star_id"), "star_name", str(st, "name"), "image_url", str(st, "image_url")));
            }
        }
        out.add("popular_stars", stars);
        out.add("featured_tv_channel", toArray(channels(c -> str(c, "featured").equals("1"))));
        out.add("features_genre_and_movie", featuredGenres("movie"));
        JsonObject featured = s.find("collections", "featured", "1");
        out.add("all_collection", featured == null ? JsonNull.INSTANCE : collection(featured));
        return out;
    }

    Object musicContent() {
        JsonObject sliders = s.data.getAsJsonObject("sliders");
        JsonObject out = new JsonObject();
        out.addProperty("home_content_id", 1);
        out.add("slider", sliders.get("music_slider"));
        for (String empty : new String[]{"notification", "slider_second", "trailer"}) {
            JsonObject none = obj("slider_type", "disable");
            none.add("slide", new JsonArray());
            out.add(empty, none);
        }
        out.add("all_genre", genreEntries("music"));
        out.add("all_category", new JsonArray());
        out.add("all_country", new JsonArray());
        out.add("popular_stars", new JsonArray());
        out.add("featured_tv_channel", new JsonArray());
        out.add("features_genre_and_movie", featuredGenres("music"));
        out.add("all_collection", JsonNull.INSTANCE);
        return out;
    }

    JsonArray genreEntries(String type) {
        JsonArray out = new JsonArray();
        for (JsonObject g : each("genres")) {
            if (str(g, "type").equals(type)) {
                out.add(pick(g, "genre_id", "name", "description", "image_url"));
            }
        }
        return out;
    }

    JsonArray featuredGenres(String type) {
        JsonArray out = new JsonArray();
        for (JsonObject g : each("genres")) {
            if (str(g, "type").equals(type) && str(g, "featured").equals("1")) {
                JsonObject o = pick(g, "genre_id", "name", "description", "image_url");
                String id = str(g, "genre_id");
                List<JsonElement> videos = cards(sorted(v -> has(v, "genres", id) && kind(v, type), "videos_id"));
                o.add("videos", toArray(videos.subList(0, Math.min(PAGE, videos.size()))));
                out.add(o);
            }
        }
        return out;
    }

    Object singleDetails(StubServer.Request q) {
        JsonObject v = s.find("videos", "videos_id", q.get("id"));
        String type = q.get("type");
        boolean series = v != null && isSeries(v);
        JsonObject out = new JsonObject();
        if (v == null || !(type.equals("tvseries") ? series : !series)) {
            out.addProperty("status", "error");
            for (String k : new String[]{"title", "description", "release", "runtime", "is_paid", "publication", "enable_download",
                    "trailer_url", "thumbnail_url", "poster_url", "imdb_rating", "tmn_price", "user_bought", "ads_id", "ads_detail_text",
                    "ads_button_text", "preview_video_text", "preview_video_link", "update_text", "player_watermark",
                    "player_watermark_link", "age_group_id", "age_group_name", "age_group_desc"}) {
                out.addProperty(k, "");
            }
            out.addProperty("total_view", "0");
            out.addProperty("comments_num", "0");
            out.addProperty("is_collection", false);
            for (String k : new String[]{"genre", "country", "director", "cast", "videos", "season", "related_movie", "related_tvseries"}) {
                out.add(k, new JsonArray());
            }
            JsonObject slider = obj("slider_type", "disable");
            slider.add("slide", new JsonArray());
            out.add("slider", slider);
            return out;
        }
        String id = str(v, "videos_id");
        String userId = q.get("user_id");
        out.addProperty("status", "success");
        for (String k : new String[]{"title", "description", "release", "runtime", "is_paid", "publication", "enable_download",
                "trailer_url", "thumbnail_url", "poster_url", "imdb_rating", "total_view", "tmn_price", "ads_id", "preview_video_text",
                "preview_video_link", "update_text", "player_watermark", "player_watermark_link", "age_group_id"}) {
            out.addProperty(k, str(v, k));
        }
        int comments = 0;
        for (JsonObject c : each("comments")) {
            comments += str(c, "videos_id").equals(id) ? 1 : 0;
        }
        out.addProperty("comments_num", String.valueOf(comments));
        out.addProperty("user_bought", bought(userId, id) ? "true" : "false");
        JsonObject ad = s.find("ads", "ads_id", str(v, "ads_id"));
        out.addProperty("ads_detail_text", ad == null ? "" : str(ad, "detail_text"));
        out.addProperty("ads_button_text", ad == null ? "" : str(ad, "button_text"));
        JsonObject age = s.find("age_groups", "age_group_id", str(v, "age_group_id"));
        out.addProperty("age_group_name", age == null ? "" : str(age, "name"));
        out.addProperty("age_group_desc", age == null ? "" : str(age, "description"));

        JsonArray genres = new JsonArray();
        for (String g : ids(v, "genres")) {
            JsonObject genre = s.find("genres", "genre_id", g);
            if (genre != null) {
                genres.add(obj("genre_id", g, "name", str(genre, "name"), "url", str(genre, "image_url")));
            }
        }
        out.add("genre", genres);
        JsonArray countries = new JsonArray();
        for (String c : ids(v, "countries")) {
            JsonObject country = s.find("countries", "country_id", c);
            if (country != null) {
                countries.add(pick(country, "country_id", "name"));
            }
        }
        out.add("country", countries);
        JsonArray directors = new JsonArray();
        for (String d : ids(v, "directors")) {
            JsonObject star = s.find("stars", "star_id", d);
            if (star != null) {
                directors.add(obj("name", str(star, "name")));
            }
        }
        out.add("director", directors);
        JsonArray cast = new JsonArray();
        for (String c : ids(v, "cast")) {
            JsonObject star = s.find("stars", "star_id", c);
            if (star != null) {
                cast.add(obj("star_id", c, "name", str(star, "name"), "url", "{base}star/" + c, "image_url", str(star, "image_url")));
            }
        }
        out.add("cast", cast);

        out.add("videos", series ? new JsonArray() : v.getAsJsonArray("videos").deepCopy());
        JsonArray seasons = new JsonArray();
        if (series) {
            for (JsonElement se : v.getAsJsonArray("seasons")) {
                JsonObject season = se.getAsJsonObject().deepCopy();
                for (JsonElement e : season.getAsJsonArray("episodes")) {
                    JsonObject episode = e.getAsJsonObject();
                    episode.addProperty("user_bought", bought(userId, str(episode, "episodes_id")) ? "true" : "false");
                }
                seasons.add(season);
            }
        }
        out.add("season", seasons);

        // A title in a collection lists the collection's other parts; any other lists titles sharing a genre.
        JsonObject inCollection = null;
        for (JsonObject c : each("collections")) {
            if (ids(c, "videos").contains(id)) {
                inCollection = c;
                break;
            }
        }
        out.addProperty("is_collection", inCollection != null);
        List<JsonObject> related = new ArrayList<>();
        if (inCollection != null) {
            for (String other : ids(inCollection, "videos")) {
                JsonObject o = s.find("videos", "videos_id", other);
                if (o != null && !other.equals(id)) {
                    related.add(o);
                }
            }
        } else {
            for (JsonObject o : sorted(o -> !str(o, "videos_id").equals(id) && isSeries(o) == series && isMusic(o) == isMusic(v)
                    && ids(o, "genres").stream().anyMatch(ids(v, "genres")::contains), "videos_id")) {
                if (related.size() < 10) {
                    related.add(o);
                }
            }
        }
        JsonArray relatedRows = new JsonArray();
        for (JsonObject o : related) {
            relatedRows.add(pick(o, "videos_id", "title", "thumbnail_url", "is_paid", "is_persian", "imdb_rating", "release", "last_ep_added"));
        }
        out.add("related_movie", series ? new JsonArray() : relatedRows);
        out.add("related_tvseries", series ? relatedRows : new JsonArray());

        JsonArray slides = new JsonArray();
        int n = 0;
        for (String shot : ids(v, "screenshots")) {
            n++;
            slides.add(obj("id", id + "-" + n, "title", str(v, "title"), "description", "", "image_link", shot, "action_type", "nothing",
                    "action_btn_text", "", "action_id", "", "action_url", "", "date", ""));
        }
        JsonObject slider = obj("slider_type", slides.size() == 0 ? "disable" : "image");
        slider.add("slide", slides);
        out.add("slider", slider);
        return out;
    }

    boolean bought(String userId, String itemId) {
        for (JsonObject p : each("purchases")) {
            if (str(p, "user_id").equals(userId) && str(p, "videos_id").equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    Object contentByCollection(StubServer.Request q) {
        JsonObject c = s.find("collections", "collection_id", q.get("id"));
        List<JsonElement> rows = new ArrayList<>();
        if (c != null) {
            for (String id : ids(c, "videos")) {
                JsonObject v = s.find("videos", "videos_id", id);
                if (v != null) {
                    rows.add(card(v));
                }
            }
        }
        return page(rows, q, PAGE);
    }

    Object search(StubServer.Request q) {
        String text = q.get("q").trim().toLowerCase(Locale.ROOT);
        String type = or(q.get("type"), "all");
        int yearFrom = num(q.get("range_from")), yearTo = num(q.get("range_to"));
        double ratingFrom = dbl(q.get("rating_from")), ratingTo = dbl(q.get("rating_to"));
        String genre = q.get("genre_id"), country = q.get("country_id"), tvCategory = q.get("tv_category_id");
        boolean titles = type.equals("all") || type.equals("movie") || type.equals("tvseries");
        List<JsonElement> movies = new ArrayList<>();
        if (titles) {
            for (JsonObject v : sorted(v -> true, "videos_id")) {
                if (type.equals("movie") && isSeries(v) || type.equals("tvseries") && !isSeries(v)) {
                    continue;
                }
                if (!text.isEmpty() && !str(v, "title").toLowerCase(Locale.ROOT).contains(text)
                        && !str(v, "original_title").toLowerCase(Locale.ROOT).contains(text)) {
                    continue;
                }
                int year = num(str(v, "release"));
                if (yearTo > 0 && (year < yearFrom || year > yearTo)) {
                    continue;
                }
                double rating = dbl(str(v, "imdb_rating"));
                if (ratingTo > 0 && (rating < ratingFrom || rating > ratingTo)) {
                    continue;
                }
                if (num(genre) > 0 && !has(v, "genres", genre) || num(country) > 0 && !has(v, "countries", country)) {
                    continue;
                }
                movies.add(pick(v, "videos_id", "title", "thumbnail_url", "is_tvseries"));
            }
        }
        List<JsonElement> tv = new ArrayList<>();
        boolean channels = type.equals("all") || type.equals("live") || type.equals("tv");
        if (channels && !text.isEmpty() && num(genre) == 0 && num(country) == 0) {
            tv = channels(c -> str(c, "tv_name").toLowerCase(Locale.ROOT).contains(text)
                    && (num(tvCategory) == 0 || str(c, "category_id").equals(tvCategory)));
        }
        JsonObject out = new JsonObject();
        out.add("movie", page(movies, q, SEARCH_PAGE));
        out.add("tv_channels", page(tv, q, PAGE));
        return out;
    }

    Object tvCategories() {
        JsonArray out = new JsonArray();
        for (JsonObject c : each("live_tv_categories")) {
            JsonObject o = pick(c, "live_tv_category_id", "title");
            String id = str(c, "live_tv_category_id");
            o.add("channels", toArray(channels(ch -> str(ch, "category_id").equals(id))));
            out.add(o);
        }
        return out;
    }

    List<JsonElement> channels(Predicate<JsonObject> filter) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : each("channels")) {
            if (filter.test(c)) {
                out.add(pick(c, "live_tv_id", "tv_name", "thumbnail_url", "stream_from", "stream_url"));
            }
        }
        return out;
    }

    // =========================================================================================
    // comments

    Object addComment(StubServer.Request q, String parentId) {
        JsonObject user = s.find("users", "user_id", q.get("user_id"));
        if (user == null || !str(user, "status").equals("1")) {
            return obj("status", "error", "message", "برای ارسال نظر وارد حساب خود شوید.");
        }
        if (s.find("videos", "videos_id", q.get("videos_id")) == null) {
            return obj("status", "error", "message", "عنوان پیدا نشد.");
        }
        if (q.get("comment").trim().isEmpty()) {
            return obj("status", "error", "message", "متن نظر خالی است.");
        }
        if (!parentId.equals("0")) {
            JsonObject parent = s.find("comments", "comments_id", parentId);
            if (parent == null) {
                return obj("status", "error", "message", "نظر پیدا نشد.");
            }
        }
        s.list("comments").add(obj("comments_id", nextId("comments", "comments_id"), "videos_id", q.get("videos_id"),
                "user_id", q.get("user_id"), "comment", q.get("comment").trim(), "parent_id", parentId, "comment_at", now(),
                "spoil", "0", "device_id", q.get("device_id")));
        return obj("status", "success", "message", parentId.equals("0") ? "نظر شما ثبت شد." : "پاسخ شما ثبت شد.");
    }

    Object allComments(StubServer.Request q) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : each("comments")) {
            if (str(c, "videos_id").equals(q.get("videos_id")) && str(c, "parent_id").equals("0")) {
                rows.add(0, comment(c));
            }
        }
        return page(rows, q, PAGE);
    }

    Object allReplies(StubServer.Request q) {
        JsonArray out = new JsonArray();
        for (JsonObject c : each("comments")) {
            if (str(c, "parent_id").equals(q.get("comments_id"))) {
                out.add(comment(c));
            }
        }
        return out;
    }

    JsonObject comment(JsonObject c) {
        String id = str(c, "comments_id");
        int replies = 0;
        for (JsonObject r : each("comments")) {
            replies += str(r, "parent_id").equals(id) ? 1 : 0;
        }
        JsonObject user = s.find("users", "user_id", str(c, "user_id"));
        JsonObject rating = rating(str(c, "user_id"), str(c, "videos_id"));
        return obj("comments_id", id, "videos_id", str(c, "videos_id"), "user_name", user == null ? "کاربر" : str(user, "name"),
                "user_img_url", user == null ? "" : str(user, "image_url"), "comments", str(c, "comment"),
                "reply_count", String.valueOf(replies), "comment_at", str(c, "comment_at"),
                "is_liked", rating == null ? "" : str(rating, "rating"), "spoil", or(str(c, "spoil"), "0"),
                "is_subscriber", activePlan(str(c, "user_id")) != null ? "1" : "0",
                "is_admin", user != null && str(user, "is_admin").equals("1") ? "1" : "0");
    }

    // =========================================================================================
    // favourites and follows ("fav" / "list"), collections, ratings

    JsonObject favorite(String userId, String videoId, String type) {
        for (JsonObject f : each("favorites")) {
            if (str(f, "user_id").equals(userId) && str(f, "videos_id").equals(videoId) && str(f, "type").equals(type)) {
                return f;
            }
        }
        return null;
    }

    Object verifyFavorite(StubServer.Request q) {
        boolean fav = favorite(q.get("user_id"), q.get("videos_id"), "fav") != null;
        boolean list = favorite(q.get("user_id"), q.get("videos_id"), "list") != null;
        return obj("status", fav ? "success" : "error", "message", fav ? "در علاقه‌مندی‌ها" : "در علاقه‌مندی‌ها نیست",
                "status_list", list ? "success" : "error");
    }

    Object addFavorite(StubServer.Request q) {
        String type = or(q.get("type"), "fav");
        String error = favoriteError(q);
        if (error != null) {
            return favoriteModel("error", error);
        }
        if (favorite(q.get("user_id"), q.get("videos_id"), type) != null) {
            return favoriteModel("error", type.equals("fav") ? "این عنوان قبلا به علاقه‌مندی‌ها اضافه شده است." : "این عنوان را قبلا دنبال کرده‌اید.");
        }
        s.list("favorites").add(obj("user_id", q.get("user_id"), "videos_id", q.get("videos_id"), "type", type, "added", now()));
        return favoriteModel("success", type.equals("fav") ? "به علاقه‌مندی‌ها اضافه شد." : "به لیست دنبال شده‌ها اضافه شد.");
    }

    Object removeFavorite(StubServer.Request q) {
        String type = or(q.get("type"), "fav");
        String error = favoriteError(q);
        if (error != null) {
            return favoriteModel("error", error);
        }
        JsonObject f = favorite(q.get("user_id"), q.get("videos_id"), type);
        if (f == null) {
            return favoriteModel("error", type.equals("fav") ? "این عنوان در علاقه‌مندی‌ها نیست." : "این عنوان را دنبال نکرده‌اید.");
        }
        s.list("favorites").remove(f);
        return favoriteModel("success", type.equals("fav") ? "از علاقه‌مندی‌ها حذف شد." : "از لیست دنبال شده‌ها حذف شد.");
    }

    String favoriteError(StubServer.Request q) {
        if (s.find("users", "user_id", q.get("user_id")) == null) {
            return "ابتدا وارد حساب خود شوید.";
        }
        if (s.find("videos", "videos_id", q.get("videos_id")) == null) {
            return "عنوان پیدا نشد.";
        }
        return null;
    }

    static JsonObject favoriteModel(String status, String message) {
        return obj("status", status, "message", message, "status_list", status);
    }

    /** The user's favourites ("fav") or followed titles ("list"), newest first, as Movie rows. */
    List<JsonElement> favoriteRows(String userId, String type) {
        List<JsonObject> favs = new ArrayList<>();
        for (JsonObject f : each("favorites")) {
            if (str(f, "user_id").equals(userId) && str(f, "type").equals(type)) {
                favs.add(f);
            }
        }
        favs.sort(Comparator.comparing((JsonObject f) -> str(f, "added")).reversed());
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject f : favs) {
            JsonObject v = s.find("videos", "videos_id", str(f, "videos_id"));
            if (v != null) {
                rows.add(movieRow(v));
            }
        }
        return rows;
    }

    Object favoriteList(StubServer.Request q) {
        return page(favoriteRows(q.get("user_id"), or(q.get("type"), "fav")), q, PAGE);
    }

    Object followedDates(StubServer.Request q) {
        return toArray(favoriteRows(q.get("user_id"), "list"));
    }

    Object collectionList(StubServer.Request q) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : each("collections")) {
            rows.add(collection(c));
        }
        return page(rows, q, PAGE);
    }

    JsonObject collection(JsonObject c) {
        JsonObject o = pick(c, "collection_id", "name", "description", "image_url");
        JsonArray videos = new JsonArray();
        for (String id : ids(c, "videos")) {
            JsonObject v = s.find("videos", "videos_id", id);
            if (v != null) {
                videos.add(movieRow(v));
            }
        }
        o.add("videos", videos);
        return o;
    }

    JsonObject rating(String userId, String videoId) {
        for (JsonObject r : each("ratings")) {
            if (str(r, "user_id").equals(userId) && str(r, "videos_id").equals(videoId)) {
                return r;
            }
        }
        return null;
    }

    Object verifyRating(StubServer.Request q) {
        int likes = 0, dislikes = 0;
        for (JsonObject r : each("ratings")) {
            if (str(r, "videos_id").equals(q.get("videos_id"))) {
                likes += str(r, "rating").equals("1") ? 1 : 0;
                dislikes += str(r, "rating").equals("0") ? 1 : 0;
            }
        }
        JsonObject mine = rating(q.get("user_id"), q.get("videos_id"));
        JsonObject out = ratingModel(mine == null ? "2" : str(mine, "rating"), mine == null ? "not rated" : "rated");
        out.addProperty("user_likes_count", String.valueOf(likes));
        out.addProperty("user_dislikes_count", String.valueOf(dislikes));
        out.addProperty("user_rates_count", String.valueOf(likes + dislikes));
        return out;
    }

    Object addRating(StubServer.Request q) {
        String error = favoriteError(q);
        String value = q.get("rating");
        if (error == null && !value.equals("0") && !value.equals("1")) {
            error = "امتیاز نامعتبر است.";
        }
        if (error != null) {
            return favoriteModel("error", error);
        }
        JsonObject r = rating(q.get("user_id"), q.get("videos_id"));
        if (r == null) {
            r = obj("user_id", q.get("user_id"), "videos_id", q.get("videos_id"));
            s.list("ratings").add(r);
        }
        r.addProperty("rating", value);
        return favoriteModel("success", value.equals("1") ? "شما این عنوان را پسندیدید." : "نظر شما ثبت شد.");
    }

    Object removeRating(StubServer.Request q) {
        JsonObject r = rating(q.get("user_id"), q.get("videos_id"));
        if (r == null) {
            return favoriteModel("error", "امتیازی برای حذف نیست.");
        }
        s.list("ratings").remove(r);
        return favoriteModel("success", "امتیاز شما حذف شد.");
    }

    // =========================================================================================
    // rows and helpers

    /** Titles matching the filter, newest first by the given field. */
    List<JsonObject> sorted(Predicate<JsonObject> filter, String newestBy) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : each("videos")) {
            if (filter.test(v)) {
                out.add(v);
            }
        }
        if (newestBy.equals("videos_id")) {
            out.sort(Comparator.comparingInt((JsonObject v) -> num(str(v, "videos_id"))).reversed());
        } else {
            out.sort(Comparator.comparing((JsonObject v) -> str(v, newestBy)).reversed());
        }
        return out;
    }

    List<JsonElement> cards(List<JsonObject> videos) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject v : videos) {
            out.add(card(v));
        }
        return out;
    }

    /** A home_content.Video row. */
    static JsonObject card(JsonObject v) {
        return pick(v, "videos_id", "title", "description", "slug", "release", "runtime", "video_quality", "thumbnail_url", "poster_url",
                "is_paid", "is_tvseries", "imdb_rating", "total_view", "is_persian", "last_ep_added");
    }

    /** A Movie row (favourites, follows, collections). */
    static JsonObject movieRow(JsonObject v) {
        return pick(v, "videos_id", "title", "thumbnail_url", "video_quality", "imdb_rating", "is_paid", "release", "is_tvseries",
                "is_persian", "update_text", "date_time");
    }

    static boolean isSeries(JsonObject v) {
        return str(v, "is_tvseries").equals("1");
    }

    static boolean isMusic(JsonObject v) {
        return str(v, "publication").equals("2");
    }

    /** content_by_genre_id's type: "music" lists music only, "movie" everything else, anything else all. */
    static boolean kind(JsonObject v, String type) {
        return type.equals("music") ? isMusic(v) : !type.equals("movie") || !isMusic(v);
    }

    static boolean has(JsonObject o, String field, String id) {
        return ids(o, field).contains(id);
    }

    static List<String> ids(JsonObject o, String field) {
        List<String> out = new ArrayList<>();
        if (o.has(field) && o.get(field).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(field)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** One page (1-based "page" parameter, default 1) of the rows. */
    JsonArray page(List<JsonElement> rows, StubServer.Request q, int size) {
        int page = Math.max(1, num(or(q.get("page"), "1")));
        int from = Math.min(rows.size(), (page - 1) * size);
        return toArray(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static List<JsonElement> copy(JsonArray a) {
        List<JsonElement> out = new ArrayList<>();
        a.forEach(out::add);
        return out;
    }

    static JsonArray toArray(List<JsonElement> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    List<JsonObject> each(String listName) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(listName)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    void removeWhere(String listName, Predicate<JsonObject> filter) {
        JsonArray list = s.list(listName);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (filter.test(list.get(i).getAsJsonObject())) {
                list.remove(i);
            }
        }
    }

    JsonObject device(String userId, String deviceId) {
        for (JsonObject d : each("devices")) {
            if (str(d, "user_id").equals(userId) && str(d, "device_id").equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    String nextId(String listName, String field) {
        int max = 0;
        for (JsonObject o : each(listName)) {
            max = Math.max(max, num(str(o, field)));
        }
        return String.valueOf(max + 1);
    }

    String setting(String key, String fallback) {
        JsonObject settings = s.data.has("settings") ? s.data.getAsJsonObject("settings") : new JsonObject();
        return settings.has(key) ? settings.get(key).getAsString() : fallback;
    }

    static JsonObject status(String status, String data) {
        return obj("status", status, "data", data);
    }

    static JsonObject ratingModel(String status, String message) {
        return obj("status", status, "message", message, "user_likes_count", "0", "user_dislikes_count", "0", "user_rates_count", "0");
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The given fields of o, each a string ("" when missing). */
    static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.addProperty(f, str(o, f));
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String date(String pattern, long epochSeconds) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(epochSeconds * 1000));
    }
}
