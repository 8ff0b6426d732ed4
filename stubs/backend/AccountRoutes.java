// Part of the backend stand-in: accounts: sign-up checks and codes, log in, social and phone auth, sessions.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store.User;

/**
 * Accounts: sign-up checks and codes, log in, social and phone auth (Volley auth/...), sessions.
 * Codes sent by mail/SMS are printed to the server log and readable through Store.lastCode(address).
 * Phone proofs: the token verifyOtp returns, or a phone-auth ID token (JWT shape, payload claim "phone_number").
 */
final class AccountRoutes {
    private final Store st;
    /** Tokens handed out by verifyOtp, by the full phone number (digits) they prove. */
    private final Map<String, String> phoneTokens = new HashMap<>();

    private AccountRoutes(Store st) {
        this.st = st;
    }

    static void register(BackendServer s) {
        AccountRoutes r = new AccountRoutes(s.store());
        s.route("Usercontroller/checkemail", r::checkEmail);
        s.route("Usercontroller/checkVarificationCode", r::checkEmailCode);
        s.route("Usercontroller/getOtp", r::getOtp);
        s.route("Usercontroller/verifyOtp", r::verifyOtp);
        s.route("Usercontroller/checkusername", r::checkUsername);
        s.route("auth/login", r::login);
        s.route("Usercontroller/login", r::login);
        s.route("usercontroller/fblogin", r::socialLogin);
        s.route("usercontroller/signup", r::signup);
        s.route("usercontroller/forgotpassword", r::forgotPassword);
        s.route("Usercontroller/interestlist", q -> {
            JsonObject o = Store.ok("Interests");
            o.add("interestes", r.st.data("interests"));
            return o;
        });
        s.route("usercontroller/allcategory", r::categories);
        s.route("usercontroller/displaysubcategory", r::subcategories);
        s.route("Verify/emailVerification", r::emailVerification);
        // Volley (contract: success, message, is_registered, user_data)
        s.routePrefix("auth/register/", r::register);
        s.routePrefix("auth/facebook/validate/", q -> r.socialValidate(q, false));
        s.routePrefix("auth/facebook/register/", q -> r.socialRegister(q, false));
        s.routePrefix("auth/google/validate/", q -> r.socialValidate(q, true));
        s.routePrefix("auth/google/register/", q -> r.socialRegister(q, true));
        s.routePrefix("auth/migrate/", r::migrate);
        s.route("auth/mobile/validate", r::mobileValidate);
        s.route("auth/mobile/reset/", r::mobileReset);
        s.route("auth/mobile/update", r::mobileUpdate);
        s.route("auth/credentials/validate", q -> r.auth(q.user() != null, q.user() != null ? "Valid session" : "Invalid session", null));
        s.route("auth/email/resend", r::emailResend);
    }

    // ---- replies ----

    /** Contract of the auth endpoints. */
    private JsonObject auth(boolean success, String message, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.addProperty("is_registered", u != null);
        if (u != null) o.add("user_data", userData(u));
        return o;
    }

    private JsonObject userData(User u) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", u.id);
        d.addProperty("user_profile_name", u.image); // stored by the app as the profile picture
        d.addProperty("user_name", u.username);
        d.addProperty("email_id", u.email);
        d.addProperty("photo_count", "" + counts(u)[0]);
        d.addProperty("saved_item_count", "" + counts(u)[1]);
        d.addProperty("story_controll", u.storyControl);
        d.addProperty("sleep_status", u.sleep ? 1 : 0);
        d.addProperty("access_token", u.accessToken);
        d.addProperty("server_key", u.serverKey);
        return d;
    }

    /** Photos and saved items of u (from ContentStore). */
    private int[] counts(User u) {
        ContentStore c = ContentStore.of(st);
        return new int[]{c.photoCount(u), c.savedCount(u)};
    }

    /** Hands out the session and wakes a sleeping (deactivated) account; sleep_status tells the app once. */
    private JsonObject signedIn(User u, boolean auth, String message) {
        st.session(u);
        JsonObject o;
        if (auth) {
            o = auth(true, message, u);
        } else {
            o = Store.ok(message);
            o.addProperty("user_id", u.id);
            o.addProperty("server_key", u.serverKey);
            o.addProperty("access_token", u.accessToken);
            o.addProperty("user_image", u.image);
            o.addProperty("user_name", u.username);
            o.addProperty("email_id", u.email);
            o.addProperty("user_photos", "" + counts(u)[0]);
            o.addProperty("saved_items", "" + counts(u)[1]);
            o.addProperty("story_controll", u.storyControl);
            o.addProperty("sleep_status", u.sleep ? 1 : 0);
        }
        u.sleep = false;
        return o;
    }

    // ---- checks and codes ----

    static boolean validEmail(String e) {
        return e != null && e.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String v(Req q, String name) {
        String s = q.param(name);
        return s == null || s.equals("null") ? "" : s.trim();
    }

    private Object checkEmail(Req q) {
        String email = v(q, "register_email");
        if (!validEmail(email)) return Store.error("Invalid email address");
        if (st.userByEmail(email) != null) return Store.error("This email address already exists please choose a different one");
        st.sendCode(email);
        return Store.ok("A verification code has been sent to your Email Address.");
    }

    private Object checkEmailCode(Req q) {
        String email = v(q, "email");
        if (!st.checkCode(email, v(q, "code"))) return Store.error("Code verification failed.");
        User u = st.userByEmail(email);
        if (u != null) u.emailVerified = true;
        return Store.ok("Code verified.");
    }

    private Object getOtp(Req q) {
        String phone = Store.digits(q.param("register_phone"));
        if (phone.length() < 6) return Store.error("Invalid phone number");
        if (st.userByPhone(phone) != null) return Store.error("This number already exists please choose a different one");
        st.sendCode(phone);
        return Store.ok("A verification code has been sent to your phone number.");
    }

    /** register_email carries the full phone number the code was sent to. */
    private Object verifyOtp(Req q) {
        String phone = Store.digits(q.param("register_email"));
        if (!st.checkCode(phone, v(q, "code"))) return Store.error("Invalid verification code");
        String token = st.token();
        phoneTokens.put(token, phone);
        JsonObject o = Store.ok("Phone number verified");
        o.addProperty("access_token", token);
        return o;
    }

    /** The full phone number (digits) a phone token proves, or null. */
    private String provenPhone(String token) {
        if (token == null) return null;
        if (phoneTokens.containsKey(token)) return phoneTokens.get(token);
        JsonObject claims = jwtClaims(token);
        return claims != null && claims.has("phone_number") ? Store.digits(claims.get("phone_number").getAsString()) : null;
    }

    /** The payload of a JWT-shaped token (header.payload.signature, base64url), or null. */
    static JsonObject jwtClaims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length < 2) return null;
        try {
            JsonElement e = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception ex) {
            return null;
        }
    }

    private Object checkUsername(Req q) {
        String name = v(q, "register_username");
        if (!name.matches("[A-Za-z0-9_.]{3,30}")) return Store.error("Invalid username");
        if (st.userByUsername(name) != null) return Store.error("Username already exists");
        return Store.ok("Username available");
    }

    // ---- log in and sign up (Retrofit) ----

    private Object login(Req q) {
        String name = v(q, "register_username"), password = q.param("register_password");
        User u = st.userByUsername(name);
        if (u == null) u = st.userByEmail(name);
        if (u == null) u = st.userByPhone(name);
        if (u == null) return Store.error("No account found with this username");
        if (u.password.isEmpty() || !u.password.equals(password)) return Store.error("Incorrect password");
        return signedIn(u, false, "Logged in");
    }

    /** logged_id carries the Facebook access token or the Google ID token. */
    private Object socialLogin(Req q) {
        User u = socialUser(v(q, "logged_id"), false);
        if (u == null) u = socialUser(v(q, "logged_id"), true);
        return u == null ? Store.error("Account not registered") : signedIn(u, false, "Logged in");
    }

    /** Multipart sign-up with images and type 1 (Facebook) / 2 (Google), or the form sign-up with type 0. */
    private Object signup(Req q) {
        String email = v(q, "register_email"), type = v(q, "type");
        if (!validEmail(email)) return Store.error("Invalid email address");
        User u = st.userByEmail(email);
        if (!type.isEmpty() && !type.equals("0")) {
            if (u == null) {
                u = st.newUser();
                u.email = email;
                u.emailVerified = true;
                u.name = v(q, "register_name");
                u.username = freeUsername(email.substring(0, email.indexOf('@')));
                u.image = Store.fileName(st.saveFile(q.files.get("profileimage")));
                u.cover = Store.fileName(st.saveFile(q.files.get("coverimage")));
            }
            return signedIn(u, false, "Successfully Registered");
        }
        if (u != null) return Store.error("This email address already exists please choose a different one");
        String username = v(q, "register_username");
        if (username.isEmpty() || st.userByUsername(username) != null) return Store.error("Username already exists");
        if (v(q, "register_password").length() < 6) return Store.error("Password should be at least 6 characters!");
        u = st.newUser();
        u.email = email;
        u.username = username;
        u.name = v(q, "register_name");
        u.password = v(q, "register_password");
        u.phone = v(q, "register_phone");
        u.dob = v(q, "register_date_of_birth");
        u.gender = v(q, "register_gender");
        u.interests = ids(v(q, "interest[]"));
        return signedIn(u, false, "Successfully Registered");
    }

    private String freeUsername(String base) {
        String b = base.replaceAll("[^A-Za-z0-9_.]", "_"), name = b;
        for (int i = 1; st.userByUsername(name) != null; i++) name = b + i;
        return name;
    }

    static List<Integer> ids(String csv) {
        List<Integer> l = new ArrayList<>();
        for (String s : csv.split(",")) if (s.trim().matches("\\d+")) l.add(Integer.parseInt(s.trim()));
        return l;
    }

    /** Mails a new password to the account's address. */
    private Object forgotPassword(Req q) {
        String email = v(q, "register_email");
        User u = st.userByEmail(email);
        if (u == null) return Store.error("No account found with this email address");
        u.password = st.token().substring(0, 10);
        st.deliver(email, u.password);
        return Store.ok("A new password has been sent to your email address.");
    }

    private Object categories(Req q) {
        JsonArray cats = st.data("categories");
        for (JsonElement c : cats) c.getAsJsonObject().remove("subcategories");
        JsonObject o = Store.ok("Categories");
        o.add("data", cats);
        return o;
    }

    /** Subcategories of the categories named in category_id[]. */
    private Object subcategories(Req q) {
        List<Integer> wanted = ids(v(q, "category_id[]"));
        JsonArray out = new JsonArray();
        for (JsonElement c : st.data("categories")) {
            JsonObject co = c.getAsJsonObject();
            if (!wanted.contains(co.get("category_id").getAsInt()) || !co.has("subcategories")) continue;
            for (JsonElement sc : co.getAsJsonArray("subcategories")) {
                sc.getAsJsonObject().addProperty("category_id", co.get("category_id").getAsInt());
                out.add(sc);
            }
        }
        JsonObject o = Store.ok("Subcategories");
        o.add("data", out);
        return o;
    }

    /** A new email address for the user: stored unverified, and a verification code is mailed. */
    private Object emailVerification(Req q) {
        User u = q.user();
        if (u == null) return Store.error("Invalid session");
        String email = v(q, "register_email");
        if (!validEmail(email)) return Store.error("Invalid email address");
        User other = st.userByEmail(email);
        if (other != null && other != u) return Store.error("Email already exist");
        if (!u.email.equalsIgnoreCase(email) && st.lastCode(email) != null) {
            // the address the verification mail of edituserprofile went to: the change is confirmed
            u.email = email;
            u.emailVerified = true;
            return Store.ok("Your email address is confirmed");
        }
        if (!u.email.equalsIgnoreCase(email)) u.emailVerified = false;
        u.email = email;
        st.sendCode(email);
        return Store.ok("A verification mail has been sent to " + email);
    }

    // ---- Volley auth endpoints ----

    /** Direct sign-up after the phone check: the path and access_token carry the phone proof. */
    private Object register(Req q) {
        String phone = v(q, "country_code") + v(q, "mobile_number");
        String proven = provenPhone(q.rest.isEmpty() ? v(q, "access_token") : q.rest);
        if (proven == null || !proven.equals(Store.digits(phone))) return auth(true, "Phone number verification failed", null);
        if (st.userByPhone(proven) != null) return auth(true, "This number already exists please choose a different one", null);
        String username = v(q, "user_name");
        if (username.isEmpty() || st.userByUsername(username) != null) return auth(true, "Username already exists", null);
        if (v(q, "password").length() < 6) return auth(true, "Password should be at least 6 characters!", null);
        User u = newAccount(q, username);
        u.name = v(q, "profile_name");
        u.password = v(q, "password");
        phoneTokens.values().remove(proven);
        return signedIn(u, true, "Successfully Registered");
    }

    private User newAccount(Req q, String username) {
        User u = st.newUser();
        u.username = username;
        u.countryCode = v(q, "country_code");
        u.phone = v(q, "mobile_number");
        u.dob = v(q, "user_dob");
        u.gender = v(q, "user_gender");
        u.interests = ids(v(q, "interests"));
        return u;
    }

    /** The account of a Facebook access token, or of a Google ID token (claim sub, else the token itself). */
    private User socialUser(String token, boolean google) {
        if (token.isEmpty()) return null;
        String id = google ? googleId(token) : fbId(token);
        for (User u : st.users()) if (id.equals(google ? u.googleId : fbId(u.fbToken))) return u;
        if (google) {
            JsonObject c = jwtClaims(token);
            if (c != null && c.has("email")) {
                User u = st.userByEmail(c.get("email").getAsString());
                if (u != null) u.googleId = id;
                return u;
            }
        }
        return null;
    }

    /** The Facebook user id of an access token (each login gives a new token "<user id>.<random>"). */
    private static String fbId(String token) {
        return token == null ? null : token.split("\\.")[0];
    }

    private static String googleId(String token) {
        JsonObject c = jwtClaims(token);
        return c != null && c.has("sub") ? c.get("sub").getAsString() : token;
    }

    private Object socialValidate(Req q, boolean google) {
        User u = socialUser(q.rest, google);
        return u == null ? auth(true, "Account not registered", null) : signedIn(u, true, "Logged in");
    }

    private Object socialRegister(Req q, boolean google) {
        String token = q.rest;
        if (token.isEmpty()) return auth(false, "Missing token", null);
        if (socialUser(token, google) != null) return signedIn(socialUser(token, google), true, "Logged in");
        String username = v(q, "user_name");
        if (username.isEmpty() || st.userByUsername(username) != null) return auth(true, "Username already exists", null);
        User u = newAccount(q, username);
        u.name = username;
        if (google) {
            u.googleId = googleId(token);
            JsonObject c = jwtClaims(token);
            if (c != null && c.has("email") && st.userByEmail(c.get("email").getAsString()) == null) {
                u.email = c.get("email").getAsString();
                u.emailVerified = true;
            }
            if (c != null && c.has("name")) u.name = c.get("name").getAsString();
        } else {
            u.fbToken = token;
        }
        return signedIn(u, true, "Successfully Registered");
    }

    /** An old session that kept only its user id gets access_token and server_key. */
    private Object migrate(Req q) {
        User u = st.user(q.rest);
        return u == null || u.deleted ? auth(false, "Unknown user", null) : signedIn(u, true, "Session migrated");
    }

    private Object mobileValidate(Req q) {
        User u = st.userByPhone(v(q, "country_code") + v(q, "mobile_number"));
        JsonObject o = auth(true, u != null ? "Registered mobile number" : "Mobile number not registered", null);
        o.addProperty("is_registered", u != null);
        return o;
    }

    /** New password for the account of a verified phone number; logs in. */
    private Object mobileReset(Req q) {
        String phone = Store.digits(v(q, "country_code") + v(q, "mobile_number"));
        String proven = provenPhone(v(q, "access_token"));
        if (proven == null || !proven.equals(phone)) return auth(true, "Phone number verification failed", null);
        User u = st.userByPhone(phone);
        if (u == null) return auth(true, "No account found with this mobile number", null);
        if (v(q, "password").length() < 6) return auth(true, "Password should be at least 6 characters!", null);
        u.password = v(q, "password");
        return signedIn(u, true, "Password changed");
    }

    /** The session's user takes a verified phone number (form access_token = the phone proof). */
    private Object mobileUpdate(Req q) {
        User u = q.user();
        if (u == null) return auth(false, "Invalid session", null);
        String phone = Store.digits(v(q, "country_code") + v(q, "mobile_number"));
        String proven = provenPhone(q.params.get("access_token"));
        if (proven == null || !proven.equals(phone)) return auth(false, "Phone number verification failed", null);
        User other = st.userByPhone(phone);
        if (other != null && other != u) return auth(false, "Mobile number already exist", null);
        u.countryCode = v(q, "country_code");
        u.phone = v(q, "mobile_number");
        return auth(true, "Mobile number updated", null);
    }

    private Object emailResend(Req q) {
        User u = q.user();
        if (u == null || u.email.isEmpty()) return auth(false, "No email address to verify", null);
        if (u.emailVerified) return auth(true, "Email address already verified", null);
        st.sendCode(u.email);
        return auth(true, "New verification email sent", null);
    }
}
