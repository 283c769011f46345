// Accounts of the stand-in API server: e-mail code and password sign-in, tokens, profiles, retail sign-up, photo uploads.
package com.jalvenor.melchemistry.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class Accounts {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{6,15}");
    private static final String[] RETAIL_REQUIRED =
            {"first_name", "delivery_first_name", "delivery_last_name", "address", "city", "postcode"};

    private static final class PendingCode {
        final String email;
        final long expiresAt;

        PendingCode(String email, long expiresAt) {
            this.email = email;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Grant {
        final String userId;
        final long experimentId;
        final boolean share;
        final String filename;
        final String signature;

        Grant(String userId, long experimentId, boolean share, String filename, String signature) {
            this.userId = userId;
            this.experimentId = experimentId;
            this.share = share;
            this.filename = filename;
            this.signature = signature;
        }
    }

    private final JsonArray users;
    private final JsonArray experiments;
    private final Path mailbox;
    private final long codeTtlMs;
    private final String language;
    private final String defaultCountry;
    private final Media media;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, PendingCode> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Grant> grants = new HashMap<>();
    private long nextId = 1;

    Accounts(JsonArray users, JsonArray experiments, Path mailbox, long codeTtlMs, String language,
             String defaultCountry, Media media) {
        this.users = users;
        this.experiments = experiments;
        this.mailbox = mailbox;
        this.codeTtlMs = codeTtlMs;
        this.language = language;
        this.defaultCountry = defaultCountry;
        this.media = media;
        for (JsonElement user : users) nextId = Math.max(nextId, user.getAsJsonObject().get("id").getAsLong() + 1);
    }

    // ---- sign-in

    /** With a password: checks it. Without: sends a short code to the e-mail and answers with a blank token. */
    synchronized JsonObject login(JsonObject body) {
        String email = email(body, true);
        JsonElement password = body.get("password");
        if (password != null && !password.isJsonNull()) {
            if (password.getAsString().isEmpty()) throw StubServer.ApiError.field("password", "blank", "This field may not be blank.");
            JsonObject user = byEmail(email);
            if (user == null || !checkPassword(password.getAsString(), text(user, "password"))) {
                throw StubServer.ApiError.common(400, "invalid_login", "Unable to sign in with this e-mail and password.");
            }
            return confirmation(user);
        }
        JsonElement sendCode = body.get("send_short_code");
        if (sendCode != null && !sendCode.isJsonNull() && !sendCode.getAsBoolean()) {
            throw StubServer.ApiError.field("password", "required", "Give a password or ask for a code.");
        }
        codes.values().removeIf(pending -> pending.email.equals(email));
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (codes.containsKey(code));
        codes.put(code, new PendingCode(email, System.currentTimeMillis() + codeTtlMs));
        sendMail(email, "Your sign-in code", "Your code is " + code + ". It works for "
                + codeTtlMs / 60_000 + " minutes.");
        JsonObject answer = new JsonObject();
        answer.addProperty("token", "");
        return answer;
    }

    /** Exchanges a sent code (and, if given, its e-mail) for a token; an unknown e-mail gets a new account. */
    synchronized JsonObject confirm(JsonObject body) {
        String code = body.has("code") && !body.get("code").isJsonNull() ? body.get("code").getAsString().trim() : "";
        if (!code.matches("[0-9]{6}")) throw StubServer.ApiError.field("code", "invalid", "Enter the 6-digit code from the e-mail.");
        String email = email(body, false);
        codes.values().removeIf(pending -> pending.expiresAt < System.currentTimeMillis());
        PendingCode pending = codes.get(code);
        if (pending == null || (email != null && !email.equals(pending.email))) {
            throw StubServer.ApiError.common(400, "invalid_code", "This code is wrong or has expired.");
        }
        codes.remove(code);
        JsonObject user = byEmail(pending.email);
        if (user == null) {
            JsonObject contact = new JsonObject();
            contact.addProperty("email", pending.email);
            user = createUser(pending.email, contact, "");
        }
        return confirmation(user);
    }

    private JsonObject confirmation(JsonObject user) {
        String token = hex(20);
        tokens.put(token, text(user, "id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("user_id", text(user, "id"));
        answer.addProperty("public_id", text(profile(user), "public_id"));
        String country = countryOf(user);
        answer.addProperty("locale_url_prefix", (country != null ? country : defaultCountry) + "-" + language);
        return answer;
    }

    /** The user of the request's token; null, or 401 when required, without a valid one. */
    synchronized JsonObject user(StubServer.Request request, boolean required) {
        String header = request.header(StubServer.HEADER_AUTH);
        if (header == null || header.trim().isEmpty()) {
            if (required) throw StubServer.ApiError.common(401, "not_authenticated", "Sign-in is needed.");
            return null;
        }
        String[] parts = header.trim().split("\\s+");
        String id = parts.length == 2 && parts[0].equals(StubServer.AUTH_SCHEME) ? tokens.get(parts[1]) : null;
        JsonObject user = id != null ? byId(id) : null;
        if (user == null && required) throw StubServer.ApiError.common(401, "authentication_failed", "Invalid token.");
        return user;
    }

    JsonObject profile(JsonObject user) {
        return user.getAsJsonObject("profile");
    }

    String countryOf(JsonObject user) {
        String iso = text(profile(user).getAsJsonObject("country"), "iso_code");
        return iso == null || iso.isEmpty() ? null : iso;
    }

    // ---- retail sign-up

    /** A new account with the contacts, the delivery address and a pending (unpaid) retail subscription. */
    synchronized JsonObject retailSignup(JsonObject body) {
        JsonObject errors = new JsonObject();
        String email = email(body, false);
        if (email == null) {
            StubServer.ApiError.errors(errors, "email", "invalid", "Enter a valid email address.");
        } else if (byEmail(email) != null) {
            JsonElement retailSignup = byEmail(email).get("retail_signup");
            boolean retail = retailSignup != null && retailSignup.getAsBoolean();
            StubServer.ApiError.errors(errors, "email", retail ? "user_has_retail_signup" : "user_is_a_customer",
                    retail ? "This e-mail has already signed up." : "This e-mail belongs to a customer: sign in instead.");
        }
        String phone = field(body, "phone");
        if (!PHONE.matcher(phone.replaceAll("[\\s()-]", "")).matches()) {
            StubServer.ApiError.errors(errors, "phone", "invalid", "Enter a valid phone number.");
        }
        for (String name : RETAIL_REQUIRED) {
            if (field(body, name).isEmpty()) StubServer.ApiError.errors(errors, name, "blank", "This field may not be blank.");
        }
        String country = field(body, "country").toUpperCase(Locale.ROOT);
        if (!Arrays.asList(Locale.getISOCountries()).contains(country)) {
            StubServer.ApiError.errors(errors, "country", "invalid", "Unknown country code.");
        }
        if (errors.size() > 0) throw new StubServer.ApiError(400, errors);

        JsonObject contact = new JsonObject();
        contact.addProperty("email", email);
        contact.addProperty("phone", phone);
        contact.addProperty("name", field(body, "first_name"));
        JsonObject user = createUser(email, contact, country);
        user.addProperty("retail_signup", true);
        JsonObject delivery = new JsonObject();
        for (String name : new String[]{"delivery_first_name", "delivery_last_name", "address", "city", "state",
                "postcode", "country", "qr_code"}) {
            delivery.addProperty(name, field(body, name));
        }
        user.add("delivery", delivery);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("product", "chemistry");
        subscription.addProperty("subproduct", "chemistry_retail");
        subscription.addProperty("status", "pending");
        profile(user).getAsJsonObject("subscriptions").add("chemistry", subscription);
        return confirmation(user);
    }

    // ---- photo upload

    /** A one-time grant to upload the photo of an experiment to the upload URL with the given form fields. */
    synchronized JsonObject grant(JsonObject user, JsonObject body, String base) {
        JsonElement experiment = body.get("experiment");
        if (experiment == null || experiment.isJsonNull()) throw StubServer.ApiError.field("experiment", "required", "This field is required.");
        long experimentId = experiment.getAsLong();
        boolean known = false;
        for (JsonElement item : experiments) known |= item.getAsJsonObject().get("id").getAsLong() == experimentId;
        if (!known) throw StubServer.ApiError.field("experiment", "does_not_exist", "No experiment " + experimentId + ".");
        JsonElement share = body.get("is_sharing_requested");
        String uid = UUID.randomUUID().toString();
        Grant grant = new Grant(text(user, "id"), experimentId, share != null && !share.isJsonNull() && share.getAsBoolean(),
                "experiment-" + experimentId + "-" + uid.substring(0, 8) + ".jpg", hex(16));
        grants.put(uid, grant);
        JsonObject fields = new JsonObject();
        fields.addProperty("key", grant.filename);
        fields.addProperty("uid", uid);
        fields.addProperty("signature", grant.signature);
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", uid);
        answer.addProperty("assigned_filename", grant.filename);
        answer.addProperty("upload_url", base + StubServer.UPLOAD_PATH.substring(1));
        answer.add("form_fields", fields);
        return answer;
    }

    /** The multipart upload of a granted photo (part "File"); it then shows in the profile, awaiting moderation (a non-image is inappropriate at once). */
    synchronized StubServer.Reply upload(StubServer.Request request) {
        String type = request.header("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type != null ? type : "");
        if (type == null || !type.startsWith("multipart/form-data") || !boundary.find()) {
            throw StubServer.ApiError.common(400, "parse_error", "multipart/form-data is expected.");
        }
        Map<String, byte[]> parts = multipart(request.body, boundary.group(1));
        String uid = string(parts.get("uid"));
        Grant grant = grants.get(uid);
        if (grant == null || !grant.filename.equals(string(parts.get("key"))) || !grant.signature.equals(string(parts.get("signature")))) {
            throw StubServer.ApiError.common(403, "permission_denied", "The upload grant is unknown, used or does not match.");
        }
        byte[] file = parts.get("File");
        if (file == null || file.length == 0) throw StubServer.ApiError.field("File", "required", "No file was sent.");
        grants.remove(uid);
        String imageType = Media.imageType(file);
        media.store("uploads/" + grant.filename, file, imageType != null ? imageType : "application/octet-stream");
        JsonObject photo = new JsonObject();
        photo.addProperty("experiment_id", grant.experimentId);
        photo.addProperty("uid", uid);
        photo.addProperty("is_sharing_requested", grant.share);
        photo.addProperty("image", StubServer.MEDIA_PATH + "uploads/" + grant.filename);
        photo.addProperty("moderation_state", imageType == null ? "inappropriate" : "unknown");
        photo.addProperty("approval_state", "unknown");
        photo.addProperty("updated_at", formatDate(System.currentTimeMillis()));
        JsonObject profile = profile(byId(grant.userId));
        if (!profile.has("photo_uploads") || profile.get("photo_uploads").isJsonNull()) profile.add("photo_uploads", new JsonArray());
        profile.getAsJsonArray("photo_uploads").add(photo);
        return new StubServer.Reply(204, null, null);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII);
        byte[] padded = new byte[body.length + 2];
        padded[0] = '\r';
        padded[1] = '\n';
        System.arraycopy(body, 0, padded, 2, body.length);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int start = indexOf(padded, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int end = indexOf(padded, delimiter, partStart);
            if (end < 0 || partStart > padded.length) break;
            int headersEnd = indexOf(padded, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), partStart);
            if (headersEnd < 0 || headersEnd > end) break;
            String headers = new String(padded, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(padded, headersEnd + 4, end));
            start = end;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- helpers

    private JsonObject createUser(String email, JsonObject contact, String countryIso) {
        JsonObject country = new JsonObject();
        country.addProperty("iso_code", countryIso);
        country.addProperty("short_name", countryIso.isEmpty() ? null : new Locale("", countryIso).getDisplayCountry(Locale.ENGLISH));
        JsonObject profile = new JsonObject();
        profile.addProperty("public_id", UUID.randomUUID().toString());
        profile.add("contact", contact);
        profile.add("country", country);
        profile.add("subscriptions", new JsonObject());
        for (String list : new String[]{"boxes", "experiments", "orders", "photo_uploads"}) profile.add(list, new JsonArray());
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(nextId++));
        user.addProperty("email", email);
        user.add("profile", profile);
        users.add(user);
        return user;
    }

    /** The normalised e-mail of the body; a missing or malformed one is an "email" error when required, else null. */
    private static String email(JsonObject body, boolean required) {
        String email = field(body, "email").toLowerCase(Locale.ROOT);
        if (EMAIL.matcher(email).matches()) return email;
        if (required || !email.isEmpty()) throw StubServer.ApiError.field("email", "invalid", "Enter a valid email address.");
        return null;
    }

    private JsonObject byEmail(String email) {
        for (JsonElement user : users) {
            if (email.equals(text(user.getAsJsonObject(), "email"))) return user.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byId(String id) {
        for (JsonElement user : users) {
            if (id.equals(text(user.getAsJsonObject(), "id"))) return user.getAsJsonObject();
        }
        return null;
    }

    private static String field(JsonObject body, String name) {
        String value = text(body, name);
        return value == null ? "" : value.trim();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String string(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Writes the mail to the console and appends it to the mailbox file. */
    private void sendMail(String to, String subject, String text) {
        String mail = "To: " + to + "\nSubject: " + subject + "\nDate: " + formatDate(System.currentTimeMillis())
                + "\n\n" + text + "\n\n";
        System.out.print("[mail] " + mail);
        try {
            if (mailbox.getParent() != null) Files.createDirectories(mailbox.getParent());
            Files.write(mailbox, mail.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Checks a password against "pbkdf2_sha256$iterations$salt$base64(hash)". */
    static boolean checkPassword(String password, String stored) {
        String[] parts = stored == null ? new String[0] : stored.split("\\$");
        if (parts.length != 4 || !parts[0].equals("pbkdf2_sha256")) return false;
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(
                    password.toCharArray(), parts[2].getBytes(StandardCharsets.UTF_8), Integer.parseInt(parts[1]), 256)).getEncoded();
            return MessageDigest.isEqual(hash, Base64.getDecoder().decode(parts[3]));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The date format the app's Gson reads. */
    static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
