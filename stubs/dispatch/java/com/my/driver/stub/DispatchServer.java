/*
 * A stand-in for the app's dispatch server, for tests and local runs. It serves the calls the app
 * makes through DeliveryService (see ../shared/api.md) from in-memory state loaded from
 * stubs/dispatch/data.json (one company, its drivers, their shifts and orders); every answer is
 * computed from that state and the request, and nothing is persisted. The company's account plan
 * is a purchase: it is "FREE" unless a test calls setAccountPlan.
 */
package com.my.driver.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DispatchServer {

    // ---- model, as in data.json ----
    static class Data { Company company; List<Driver> drivers; List<Shift> shifts; List<Order> orders; }

    static class Company {
        String id, name, currency_symbol;
        Branding branding;
        int currency_code;
        float fixed_delivery_fee;
        boolean routing, show_cash_tips, show_delivery_fee, show_total_amount, show_driver_earning;
    }

    static class Branding { String primary_color, secondary_color, logo; }

    static class Vehicle { long id; String type, model, description, plate; }

    static class Driver {
        String id, email, password, name, phoneNumber, personalId, areaName, codeName, imagePath, thumbnailImagePath,
                dispatcherSupportNumber;
        Vehicle vehicle;
        transient String fcmToken;
        transient boolean refresh;                                  // offers the app has not been told about
        transient List<double[]> points = new ArrayList<>();       // {lat, long, epoch millis}
    }

    /** Ended shifts have endMinutesAgo; a shift without it is running. */
    static class Shift {
        String id, driverId, day;
        int startMinutesAgo;
        Integer endMinutesAgo;
        transient long start;
        transient Long end;
    }

    static class Item { long id; String name; double unit_price; int quantity; String detail, add_ons_json; }

    /** Fields named as the app's JSON; the ones in INTERNAL are the stand-in's own bookkeeping. */
    static class Order {
        long orderId, parentId;
        String orderNumber, orderStatus, orderStatusAdmin, paymentMethod, deliveryInstruction, dispatcherNote,
                orderImage, orderThumbImage;
        float deliveryFee, tip, discountAmount, tax;
        String resturantName, resturantAddress, resturantFormattedAddress, resturantPhone;
        double pickupLatitude, pickupLongitude;
        String customerName, customerAddress, customerFormattedAddress, customerPhone;
        double deliveryLatitude, deliveryLongitude;
        List<Item> orderItems = new ArrayList<>();
        String driverId, state, day;     // state: offered, assigned or completed; day: today or yesterday
        int placedMinutesAgo, completedMinutesAgo, pickupAfterMinutes, deliveryAfterMinutes;
        transient long placedAt, completedAt;
    }

    private static final List<String> INTERNAL = Arrays.asList("driverId", "state", "day", "placedMinutesAgo",
            "completedMinutesAgo", "pickupAfterMinutes", "deliveryAfterMinutes");
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Company company;
    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private final List<Shift> shifts;
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> acks = new ArrayList<>();
    private String accountPlan = "FREE";
    private String cookie;
    private int nextShiftId = 1;
    private HttpServer server;

    /** Loads stubs/dispatch/data.json relative to the working directory. */
    public DispatchServer() throws IOException {
        this("stubs/dispatch/data.json");
    }

    public DispatchServer(String dataPath) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataPath)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement plan = root.getAsJsonObject("company").get("account_plan");
        if (plan != null && !plan.isJsonNull() && !"FREE".equals(plan.getAsString()))
            throw new IllegalArgumentException("The data file may not set a paid account plan");
        Data data = gson.fromJson(root, Data.class);
        company = data.company;
        ZonedDateTime now = ZonedDateTime.now();
        for (Driver d : data.drivers) drivers.put(d.id, d);
        shifts = data.shifts == null ? new ArrayList<Shift>() : data.shifts;
        for (Shift s : shifts) {
            s.start = at(now, s.day, s.startMinutesAgo);
            s.end = s.endMinutesAgo == null ? null : at(now, s.day, s.endMinutesAgo);
            nextShiftId = Math.max(nextShiftId, Integer.parseInt(s.id) + 1);
        }
        for (Order o : data.orders) {
            o.placedAt = at(now, o.day, o.placedMinutesAgo);
            if ("completed".equals(o.state)) o.completedAt = at(now, o.day, o.completedMinutesAgo);
            if (o.deliveryInstruction == null) o.deliveryInstruction = "";
            if (o.dispatcherNote == null) o.dispatcherNote = "";
            if (o.orderImage == null) o.orderImage = "";
            if (o.orderThumbImage == null) o.orderThumbImage = "";
            orders.put(o.orderId, o);
            if ("offered".equals(o.state) && drivers.containsKey(o.driverId)) drivers.get(o.driverId).refresh = true;
        }
    }

    /** minutesAgo before now, not before the start of today, then moved back a day for "yesterday". */
    private static long at(ZonedDateTime now, String day, int minutesAgo) {
        ZonedDateTime t = now.minusMinutes(minutesAgo), startOfDay = now.toLocalDate().atStartOfDay(now.getZone());
        if (t.isBefore(startOfDay)) t = startOfDay;
        if ("yesterday".equals(day)) t = t.minusDays(1);
        else if (day != null && !"today".equals(day)) throw new IllegalArgumentException("day must be today or yesterday");
        return t.toInstant().toEpochMilli();
    }

    // ---- API for tests ----
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** The company's plan as login reports it ("FREE" until set); only tests call this. */
    public synchronized void setAccountPlan(String plan) { accountPlan = plan; }

    /** Recorded points of the driver, oldest first, each {latitude, longitude}. */
    public synchronized List<double[]> locations(String driverId) {
        List<double[]> out = new ArrayList<>();
        for (double[] p : known(driverId).points) out.add(new double[]{p[0], p[1]});
        return out;
    }

    /** The tip on the order, or null for an unknown order. */
    public synchronized Float tipOf(long orderId) { Order o = orders.get(orderId); return o == null ? null : o.tip; }

    public synchronized List<Long> offeredIds(String driverId) { return ids(driverId, "offered"); }

    public synchronized List<Long> assignedIds(String driverId) { return ids(driverId, "assigned"); }

    public synchronized List<Long> completedIds(String driverId) { return ids(driverId, "completed"); }

    /** Id of the driver's running shift, or null. */
    public synchronized String runningShiftId(String driverId) { Shift s = running(known(driverId).id); return s == null ? null : s.id; }

    /** Acknowledgements received, each as "token/message". */
    public synchronized List<String> acks() { return new ArrayList<>(acks); }

    public synchronized String fcmToken(String driverId) { return known(driverId).fcmToken; }

    /** The Cookie header of the latest request (sign-in sets "session=" and the driver's id), or null. */
    public synchronized String cookie() { return cookie; }

    private Driver known(String driverId) {
        Driver d = drivers.get(driverId);
        if (d == null) throw new IllegalArgumentException("No driver " + driverId);
        return d;
    }

    private List<Long> ids(String driverId, String state) {
        List<Long> out = new ArrayList<>();
        for (Order o : ordersOf(known(driverId), state)) out.add(o.orderId);
        return out;
    }

    public static void main(String[] args) throws IOException {
        DispatchServer s = new DispatchServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.url());
    }

    // ---- HTTP ----
    static class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String text) { super(text); this.code = code; }
    }

    static class Part {
        final String filename;
        final byte[] data;
        Part(String filename, byte[] data) { this.filename = filename; this.data = data; }
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    /** One request: method, decoded path segments, query, body. */
    static class Req {
        String method, type;
        String[] seg;
        Map<String, String> query;
        byte[] body;

        boolean at(String m, String... pattern) {
            if (!m.equals(method) || seg.length != pattern.length) return false;
            for (int i = 0; i < pattern.length; i++) if (!"*".equals(pattern[i]) && !pattern[i].equals(seg[i])) return false;
            return true;
        }

        Map<String, String> form() { return decodePairs(new String(body, StandardCharsets.UTF_8), "&"); }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (!e.isJsonObject()) throw new HttpError(400, "Expected a JSON object");
                return e.getAsJsonObject();
            } catch (RuntimeException e) {
                throw e instanceof HttpError ? e : new HttpError(400, "Malformed JSON body");
            }
        }

        /** multipart/form-data, parts by name. */
        Map<String, Part> parts() {
            String boundary = param(type, "boundary");
            if (type == null || !type.startsWith("multipart/form-data") || boundary == null)
                throw new HttpError(400, "Expected multipart/form-data");
            String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
            Map<String, Part> parts = new HashMap<>();
            int i = s.indexOf(delim);
            while (i >= 0 && !s.startsWith("--", i + delim.length())) {
                int headStart = i + delim.length(), headEnd = s.indexOf("\r\n\r\n", headStart);
                int next = headEnd < 0 ? -1 : s.indexOf("\r\n" + delim, headEnd);
                if (next < 0) throw new HttpError(400, "Malformed multipart body");
                String head = s.substring(headStart, headEnd);
                parts.put(param(head, "name"), new Part(param(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, next)));
                i = next + 2;
            }
            return parts;
        }
    }

    private static String param(String header, String name) {
        if (header == null) return null;
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private static Map<String, String> decodePairs(String s, String sep) {
        Map<String, String> out = new HashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split(sep)) {
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { throw new HttpError(400, "Bad encoding"); }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.type = ex.getRequestHeaders().getFirst("Content-Type");
            String path = ex.getRequestURI().getRawPath();
            r.seg = path.substring(1).split("/", -1);
            for (int i = 0; i < r.seg.length; i++) r.seg[i] = decode(r.seg[i].replace("+", "%2B"));
            r.query = decodePairs(ex.getRequestURI().getRawQuery(), "&");
            r.body = readAll(ex.getRequestBody());
            cookie = ex.getRequestHeaders().getFirst("Cookie");
            out = route(r);
            if (r.at("POST", "signIn") && out.has("id")) ex.getResponseHeaders().add("Set-Cookie", "session=" + out.get("id").getAsString());
        } catch (HttpError e) {
            code = e.code;
            out = fail(e.getMessage());
        } catch (NumberFormatException e) {
            code = 400;
            out = fail("Bad number: " + e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = fail("Stand-in error: " + e);
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private JsonObject route(Req r) {
        if (r.at("POST", "signIn")) return login(r.form());
        if (r.at("POST", "Carrier", "ForgetPassword")) return forgetPassword(r.form().get("email"));
        if (r.at("PUT", "editToken")) return editToken(r.json());
        if (r.at("POST", "UpdateLocation")) return updateLocation(r.form());
        if (r.at("GET", "Carrier", "Order", "NotAccepted", "*")) return orderList(driver(r.seg[3]), "offered");
        if (r.at("GET", "Carrier", "Order", "Assigned", "*")) return orderList(driver(r.seg[3]), "assigned");
        if (r.at("GET", "Carrier", "CompletedOrders", "*")) return completed(driver(r.seg[2]));
        if (r.at("POST", "AcceptAndStartOrder", "*")) return accept(order(r.seg[1]), driver(str(r.json().get("carrierId"))));
        if (r.at("POST", "RejectOrder", "*")) return reject(order(r.seg[1]), driver(str(r.json().get("carrierId"))));
        if (r.at("POST", "AcceptMultiOrderByCarrier")) return acceptAll(driver(r.form().get("carrier_id")));
        if (r.at("POST", "Carrier", "Shift", "Start")) return beginShift(driver(r.form().get("carrier_id")));
        if (r.at("GET", "Carrier", "Shift", "Performance")) return performance(r.query);
        if (r.at("GET", "Carrier", "Shift", "*")) return shiftId(driver(r.seg[2]));
        if (r.at("PUT", "Carrier", "Shift", "End", "*")) return endShift(r.seg[3]);
        if (r.at("GET", "Carrier", "Profile", "*")) return profile(driver(r.seg[2]));
        if (r.at("PUT", "Carrier", "Update", "Profile", "*")) return updateProfile(driver(r.seg[3]), r.json());
        if (r.at("PUT", "Carrier", "Update", "ProfilePic", "*")) return updatePic(driver(r.seg[3]), r.parts());
        if (r.at("PUT", "Carrier", "Update", "Password", "*")) return updatePassword(driver(r.seg[3]), r.parts());
        if (r.at("POST", "AwsImageUpload")) return upload(r.parts());
        if (r.at("PUT", "Order", "Update", "Cashtip", "*")) return addTip(order(r.seg[3]), r.parts());
        if (r.at("GET", "ackMessage", "*", "*")) { acks.add(r.seg[1] + "/" + r.seg[2]); return ok("Acknowledged."); }
        throw new HttpError(404, "No such call: " + r.method + " /" + String.join("/", r.seg));
    }

    private static JsonObject ok(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (text != null) o.addProperty("response", text);
        return o;
    }

    private static JsonObject fail(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("response", text);
        o.addProperty("message", text);
        return o;
    }

    private static String str(JsonElement e) { return e == null || e.isJsonNull() ? null : e.getAsString(); }

    /** An unknown driver is answered 403 Forbidden, which the app turns into a logout. */
    private Driver driver(String id) {
        Driver d = id == null ? null : drivers.get(id);
        if (d == null) throw new HttpError(403, "Forbidden");
        return d;
    }

    private Order order(String id) {
        Order o = orders.get(Long.parseLong(id));
        if (o == null) throw new HttpError(200, "No order " + id + ".");
        return o;
    }

    private Driver byEmail(String email) {
        for (Driver d : drivers.values()) if (email != null && d.email.equalsIgnoreCase(email.trim())) return d;
        return null;
    }

    private List<Order> ordersOf(Driver d, String state) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (d.id.equals(o.driverId) && state.equals(o.state)) out.add(o);
        return out;
    }

    private Shift running(String driverId) {
        for (Shift s : shifts) if (s.driverId.equals(driverId) && s.end == null) return s;
        return null;
    }

    // ---- calls ----
    private JsonObject login(Map<String, String> f) {
        Driver d = byEmail(f.get("email"));
        if (d == null || !d.password.equals(f.get("password"))) return fail("Invalid email or password.");
        JsonObject o = ok("Signed in.");
        o.addProperty("id", d.id);
        o.addProperty("name", d.name);
        o.addProperty("company_id", company.id);
        o.addProperty("company_name", company.name);
        o.addProperty("account_plan", accountPlan);
        JsonObject b = new JsonObject();
        b.addProperty("primary_color", company.branding.primary_color);
        b.addProperty("secondary_color", company.branding.secondary_color);
        b.addProperty("logo", company.branding.logo);
        o.add("branded_premium_info", b);
        o.addProperty("show_cash_tips", company.show_cash_tips);
        o.addProperty("show_delivery_fee", company.show_delivery_fee);
        o.addProperty("show_total_amount", company.show_total_amount);
        o.addProperty("show_driver_earning", company.show_driver_earning);
        o.addProperty("dispatcher_support_number", d.dispatcherSupportNumber);
        o.addProperty("image_path", d.imagePath);
        o.addProperty("thumbnail_image_path", d.thumbnailImagePath);
        o.addProperty("routing", company.routing);
        o.addProperty("currency_symbol", company.currency_symbol);
        o.addProperty("currency_code", company.currency_code);
        o.addProperty("fixed_delivery_fee", company.fixed_delivery_fee);
        return o;
    }

    private JsonObject forgetPassword(String email) {
        if (byEmail(email) == null) return fail("No account found for " + email + ".");
        return ok("A password reset link has been sent to " + email.trim() + ".");
    }

    /** Body {carrierId, newToken, oldToken}. */
    private JsonObject editToken(JsonObject body) {
        Driver d = driver(str(body.get("carrierId")));
        d.fcmToken = str(body.get("newToken"));
        return ok("Token updated.");
    }

    /** Records the batch (JSON arrays of {"lat","long"} separated by newlines) and then the current point. */
    private JsonObject updateLocation(Map<String, String> f) {
        Driver d = driver(f.get("carrier_id"));
        long now = System.currentTimeMillis();
        String gap = f.get("gap_time_location");
        if (gap != null && !gap.trim().isEmpty()) {
            try {
                JsonReader reader = new JsonReader(new StringReader(gap));
                reader.setLenient(true);
                while (reader.peek() != JsonToken.END_DOCUMENT) {
                    JsonElement e = JsonParser.parseReader(reader);
                    for (JsonElement p : e.isJsonArray() ? e.getAsJsonArray() : Arrays.asList(e)) {
                        JsonObject po = p.getAsJsonObject();
                        record(d, po.get("lat").getAsDouble(), po.get("long").getAsDouble(), now);
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new HttpError(400, "Malformed gap_time_location");
            }
        }
        if (f.containsKey("latitude") && f.containsKey("longitude"))
            record(d, Double.parseDouble(f.get("latitude")), Double.parseDouble(f.get("longitude")), now);
        JsonObject o = ok(null);
        o.addProperty("refresh", d.refresh);
        d.refresh = false;
        return o;
    }

    /** -99 is the app's marker for "no fix yet", not a place. */
    private static void record(Driver d, double lat, double lng, long time) {
        if (lat != -99 && lng != -99) d.points.add(new double[]{lat, lng, time});
    }

    private JsonObject orderList(Driver d, String state) {
        JsonObject o = ok(null);
        o.add("orders", toJson(ordersOf(d, state)));
        return o;
    }

    private JsonObject completed(Driver d) {
        LocalDate today = LocalDate.now();
        List<Order> todays = new ArrayList<>(), yesterdays = new ArrayList<>();
        for (Order o : ordersOf(d, "completed")) {
            LocalDate day = Instant.ofEpochMilli(o.completedAt).atZone(ZoneId.systemDefault()).toLocalDate();
            if (day.equals(today)) todays.add(o);
            else if (day.equals(today.minusDays(1))) yesterdays.add(o);
        }
        JsonObject o = ok(null);
        o.add("todayOrders", toJson(todays));
        o.add("yesterdayOrders", toJson(yesterdays));
        return o;
    }

    private JsonObject accept(Order o, Driver d) {
        if (!"offered".equals(o.state) || !d.id.equals(o.driverId)) return fail("Order " + o.orderNumber + " is not offered to you.");
        o.state = "assigned";
        o.orderStatus = "STARTED";
        return ok("Order " + o.orderNumber + " accepted.");
    }

    private JsonObject reject(Order o, Driver d) {
        if (!"offered".equals(o.state) || !d.id.equals(o.driverId)) return fail("Order " + o.orderNumber + " is not offered to you.");
        o.driverId = null;
        return ok("Order " + o.orderNumber + " rejected.");
    }

    private JsonObject acceptAll(Driver d) {
        List<Order> offered = ordersOf(d, "offered");
        for (Order o : offered) accept(o, d);
        return ok("Accepted " + offered.size() + (offered.size() == 1 ? " order." : " orders."));
    }

    private JsonObject beginShift(Driver d) {
        Shift s = running(d.id);
        String text = "A shift is already running.";
        if (s == null) {
            s = new Shift();
            s.id = String.valueOf(nextShiftId++);
            s.driverId = d.id;
            s.start = System.currentTimeMillis();
            shifts.add(s);
            text = "Shift started.";
        }
        JsonObject o = ok(text);
        o.addProperty("shift_id", s.id);
        return o;
    }

    private JsonObject shiftId(Driver d) {
        Shift s = running(d.id);
        if (s == null) return fail("No shift is running.");
        JsonObject o = ok(null);
        o.addProperty("shiftId", s.id);
        return o;
    }

    private JsonObject endShift(String id) {
        for (Shift s : shifts)
            if (s.id.equals(id) && s.end == null) {
                s.end = System.currentTimeMillis();
                return ok("Shift ended.");
            }
        return fail("No running shift with id '" + id + "'.");
    }

    /**
     * The range starts at startDate and spans the option's period (1 today and 2 yesterday: one day,
     * 3: a week, 4: a month), cut at the end of endDate when one is given.
     */
    private JsonObject performance(Map<String, String> q) {
        Driver d = driver(q.get("carrierId"));
        ZoneId zone = ZoneId.systemDefault();
        ZonedDateTime from, to;
        try {
            from = LocalDate.parse(q.get("startDate")).atStartOfDay(zone);
            String option = String.valueOf(q.get("option"));
            if (option.equals("1") || option.equals("2")) to = from.plusDays(1);
            else if (option.equals("3")) to = from.plusWeeks(1);
            else if (option.equals("4")) to = from.plusMonths(1);
            else return fail("Unknown option " + option + ".");
            if (q.get("endDate") != null) {
                ZonedDateTime end = LocalDate.parse(q.get("endDate")).plusDays(1).atStartOfDay(zone);
                if (end.isBefore(to)) to = end;
            }
        } catch (RuntimeException e) {
            return fail("Dates must be given as yyyy-MM-dd.");
        }
        long f = from.toInstant().toEpochMilli(), t = to.toInstant().toEpochMilli(), now = System.currentTimeMillis();
        long workedMs = 0;
        for (Shift s : shifts) {
            if (!s.driverId.equals(d.id)) continue;
            long a = Math.max(s.start, f), b = Math.min(s.end == null ? now : s.end, t);
            if (b > a) workedMs += b - a;
        }
        long count = 0;
        double earnings = 0, miles = 0;
        for (Order o : ordersOf(d, "completed"))
            if (o.completedAt >= f && o.completedAt < t) {
                count++;
                earnings += o.deliveryFee + o.tip;
            }
        double[] last = null;
        for (double[] p : d.points) {
            if (p[2] < f || p[2] >= t) continue;
            if (last != null) miles += miles(last, p);
            last = p;
        }
        long worked = workedMs / 60000;
        JsonObject perf = new JsonObject();
        perf.addProperty("totalTimeWorkedInMins", worked);
        perf.addProperty("avgTimePerDelivery", count == 0 ? 0 : worked / count);
        perf.addProperty("numberOfCompletedOrder", count);
        perf.addProperty("earnings", round2(earnings));
        perf.addProperty("totalMilesDrove", round2(miles));
        JsonObject o = ok(null);
        o.add("performance", perf);
        return o;
    }

    private static double miles(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    private static double round2(double v) { return Math.round(v * 100) / 100.0; }

    private JsonObject profile(Driver d) {
        JsonObject c = new JsonObject();
        c.addProperty("id", Long.parseLong(d.id));
        c.addProperty("name", d.name);
        c.addProperty("email", d.email);
        c.addProperty("personalId", d.personalId);
        c.addProperty("areaName", d.areaName);
        c.addProperty("codeName", d.codeName);
        c.addProperty("imagePath", d.imagePath);
        c.addProperty("phoneNumber", d.phoneNumber);
        c.add("vehicle", gson.toJsonTree(d.vehicle));
        JsonObject o = ok(null);
        o.add("carrier", c);
        return o;
    }

    /** Body as ProfileData: fields left out (null) keep their value. */
    private JsonObject updateProfile(Driver d, JsonObject b) {
        String email = str(b.get("email"));
        Driver other = byEmail(email);
        if (other != null && other != d) return fail("That email is already in use.");
        if (email != null) d.email = email.trim();
        if (b.has("name") && !b.get("name").isJsonNull()) d.name = str(b.get("name"));
        if (b.has("codeName") && !b.get("codeName").isJsonNull()) d.codeName = str(b.get("codeName"));
        if (b.has("phoneNumber") && !b.get("phoneNumber").isJsonNull()) d.phoneNumber = str(b.get("phoneNumber"));
        if (b.has("personalId") && !b.get("personalId").isJsonNull()) d.personalId = str(b.get("personalId"));
        if (b.has("vehicle") && b.get("vehicle").isJsonObject()) {
            JsonObject v = b.getAsJsonObject("vehicle");
            if (d.vehicle == null) d.vehicle = new Vehicle();
            if (v.has("type") && !v.get("type").isJsonNull()) d.vehicle.type = str(v.get("type"));
            if (v.has("model") && !v.get("model").isJsonNull()) d.vehicle.model = str(v.get("model"));
            if (v.has("description") && !v.get("description").isJsonNull()) d.vehicle.description = str(v.get("description"));
            if (v.has("plate") && !v.get("plate").isJsonNull()) d.vehicle.plate = str(v.get("plate"));
        }
        return ok("Profile updated.");
    }

    private JsonObject updatePic(Driver d, Map<String, Part> parts) {
        Part original = parts.get("original_image_name"), thumb = parts.get("thumbnail_image_name");
        if (original == null) return fail("No picture name given.");
        d.imagePath = original.text();
        d.thumbnailImagePath = thumb == null ? d.imagePath : thumb.text();
        return ok("Profile picture updated.");
    }

    private JsonObject updatePassword(Driver d, Map<String, Part> parts) {
        Part newPart = parts.get("new_password"), oldPart = parts.get("old_password");
        if (oldPart == null || !d.password.equals(oldPart.text())) return fail("The current password is incorrect.");
        if (newPart == null || newPart.text().isEmpty()) return fail("The new password must not be empty.");
        d.password = newPart.text();
        return ok("Password updated.");
    }

    /** Keeps the picture's bytes and answers the name it is stored under. */
    private JsonObject upload(Map<String, Part> parts) {
        Part picture = parts.get("picture"), type = parts.get("type");
        if (picture == null || picture.data.length == 0) return fail("No picture received.");
        String name = (type == null ? "image" : type.text()) + "-" + (uploads.size() + 1) + "-"
                + (picture.filename == null ? "picture.jpg" : picture.filename);
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, picture.data);
        JsonObject o = ok("Picture uploaded.");
        o.addProperty("filePath", name);
        return o;
    }

    private JsonObject addTip(Order o, Map<String, Part> parts) {
        Part tip = parts.get("cash_tip");
        float value;
        try {
            value = Float.parseFloat(tip.text().trim());
        } catch (RuntimeException e) {
            return fail("Enter the tip as a number.");
        }
        if (value < 0) return fail("A tip cannot be negative.");
        o.tip = value;
        return ok("Tip saved.");
    }

    // ---- orders as the app reads them (DeliveryData) ----
    private JsonArray toJson(List<Order> list) {
        JsonArray a = new JsonArray();
        for (Order o : list) {
            JsonObject j = gson.toJsonTree(o).getAsJsonObject();
            for (String k : INTERNAL) j.remove(k);
            j.add("placementTime", time(o.placedAt));
            if (o.completedAt > 0) j.add("arrivedTime", time(o.completedAt));
            ZonedDateTime pickup = utc(o.placedAt + o.pickupAfterMinutes * 60000L);
            ZonedDateTime delivery = utc(o.placedAt + o.deliveryAfterMinutes * 60000L);
            j.addProperty("expectedDeliveryDate", delivery.toLocalDate().toString());
            j.addProperty("expectedPickUpTime", HH_MM.format(pickup));
            j.addProperty("expectedDeliveryTime", HH_MM.format(delivery));
            double subtotal = 0;
            StringBuilder summary = new StringBuilder();
            for (Item i : o.orderItems) {
                subtotal += i.unit_price * i.quantity;
                summary.append(summary.length() == 0 ? "" : ", ").append(i.quantity).append(" x ").append(i.name);
            }
            j.addProperty("totalCost", round2(subtotal + o.tax + o.deliveryFee + o.tip - o.discountAmount));
            j.addProperty("orderItem", summary.toString());
            a.add(j);
        }
        return a;
    }

    private static ZonedDateTime utc(long millis) { return Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC); }

    private static JsonObject time(long millis) {
        ZonedDateTime t = utc(millis);
        JsonObject j = new JsonObject();
        j.addProperty("dayOfMonth", t.getDayOfMonth());
        j.addProperty("monthOfYear", t.getMonthValue());
        j.addProperty("year", t.getYear());
        j.addProperty("hourOfDay", t.getHour());
        j.addProperty("minuteOfHour", t.getMinute());
        j.addProperty("secondOfMinute", t.getSecond());
        return j;
    }
}
