// Stand-in for the parcel station's server: the in-memory data seeded from /stubserver/seed.json
// and the api/express/* and api/statistics/* operations on it.
package stubserver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    /**
     * Unknown properties are ignored, so seed parcel maps that carry a "history" key, and stored
     * entries with extra keys, still convert into Parcel.
     */
    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * History times, day boundaries and the daily and monthly statistics all use the host's
     * default time zone.
     */
    static final ZoneId ZONE = ZoneId.systemDefault();

    /**
     * Shape of the seed JSON; the lists of raw maps are returned as they are by several calls, so
     * their keys reach clients unchanged.
     */
    public static class Seed {
        public List<Map<String, Object>> providers, sites, couriers, shelves, rejectReasons, knownReceivers, parcels;
        public List<Account> accounts;
        public Map<String, Object> appconfig;
        public List<Updates.Build> apks;
    }

    /**
     * Found by account() through the provider's display name; site fixes which parcels every call
     * sees.
     */
    public static class Account {
        public String provider, account, password, site;
        public boolean defaultPassword;
    }

    /**
     * One status change of a parcel, with its time in epoch milliseconds.
     */
    public static class Event {
        public final long time;
        public final String status;
        Event(long time, String status) { this.time = time; this.status = status; }
    }

    /** One parcel at a site; status as LogisticsCodes: 30 waiting, 40 picked up, 50 retained, 60 rejected. */
    public static class Parcel {
        public String site, courier, billCode, receiverName, receiverPhone, goodsNumber, pickupCode, status, pickupType, rejectReason;
        public int smsCount;
        public long instorageTime, lastUpdateTime;
        public final List<Event> events = new ArrayList<>();

        /**
         * Only the first event sets instorageTime, so later pickups or rejections never move it;
         * status and lastUpdateTime always follow the latest event added.
         */
        void event(long time, String newStatus) {
            events.add(new Event(time, newStatus));
            status = newStatus;
            lastUpdateTime = time;
            if (instorageTime == 0) instorageTime = time;
        }

        /**
         * Retained (50) parcels still count as waiting, so they can be picked up, rejected or sent
         * another SMS like status 30.
         */
        public boolean waiting() { return "30".equals(status) || "50".equals(status); }

        /**
         * True when any event falls on that local day; a null kind matches any status.
         */
        boolean hasEvent(LocalDate day, String kind) {
            for (Event e : events) if (day(e.time).equals(day) && (kind == null || kind.equals(e.status))) return true;
            return false;
        }
    }

    /** A failure answered in the error envelope. */
    public static class Fail extends RuntimeException {
        /**
         * Error code sent in the failure envelope, with the message as its text.
         */
        final String code;
        Fail(String code, String info) { super(info); this.code = code; }
    }

    public final Seed seed;
    /**
     * Kept in insertion order, so newer parcels sit later; find() and billReceiver rely on this by
     * scanning from the end.
     */
    public final List<Parcel> parcels = new ArrayList<>();
    private final Random random = new Random();

    /**
     * Each history entry is [day offset from today, "HH:mm", status, optional extra], so the seed
     * stays current: [-1, "09:30", "30"] becomes yesterday at 09:30 local time.
     */
    public Store(InputStream in) throws java.io.IOException {
        seed = JSON.readValue(in, Seed.class);
        LocalDate today = LocalDate.now(ZONE);
        long now = System.currentTimeMillis();
        for (Map<String, Object> m : seed.parcels) {
            Parcel p = JSON.convertValue(m, Parcel.class);
            for (List<Object> h : JSON.convertValue(m.get("history"), new TypeReference<List<List<Object>>>() {})) {
                long t = today.plusDays(((Number) h.get(0)).longValue()).atTime(LocalTime.parse((String) h.get(1)))
                        .atZone(ZONE).toInstant().toEpochMilli();
                // Times later today are clamped to now, so at 10:00 an entry of [0, "23:00", "40"]
                // is recorded at 10:00 and nothing lies in the future.
                p.event(Math.min(t, now), (String) h.get(2));
                // The optional fourth element is the pickup type for a 40 event and the reject
                // reason for a 60 event; it is ignored for other statuses.
                if (h.size() > 3 && "40".equals(h.get(2))) p.pickupType = (String) h.get(3);
                if (h.size() > 3 && "60".equals(h.get(2))) p.rejectReason = (String) h.get(3);
            }
            parcels.add(p);
        }
    }

    static LocalDate day(long time) { return Instant.ofEpochMilli(time).atZone(ZONE).toLocalDate(); }

    /**
     * Builds an ordered map from alternating key/value arguments; keys must be strings, and an odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /**
     * Maps the provider's display name to its code, then matches that code and the account name;
     * the first match wins, and null means no such account.
     */
    public synchronized Account account(String providerName, String name) {
        for (Map<String, Object> p : seed.providers)
            if (p.get("serviceProvideName").equals(providerName))
                for (Account a : seed.accounts)
                    if (a.provider.equals(p.get("serviceProvideCode")) && a.account.equals(name)) return a;
        return null;
    }

    public synchronized List<Parcel> parcels(String site) { return at(site, p -> true); }

    /**
     * Returns a new list, so callers can sort it with newest() without reordering the store's own
     * list.
     */
    private List<Parcel> at(String site, Predicate<Parcel> filter) {
        return parcels.stream().filter(p -> p.site.equals(site) && filter.test(p)).collect(Collectors.toList());
    }

    /** The newest parcel at the site with that bill code (and courier, when given). */
    public synchronized Parcel find(String site, String billCode, String courier) {
        // Scans from the end so the most recently added parcel wins, which matters once a
        // picked-up bill code is stored again.
        for (int i = parcels.size() - 1; i >= 0; i--) {
            Parcel p = parcels.get(i);
            if (p.site.equals(site) && p.billCode.equals(billCode) && (courier == null || p.courier.equals(courier))) return p;
        }
        return null;
    }

    /**
     * Null for an unknown company code; storeGoods treats that null as a rejection.
     */
    String courierName(String code) {
        for (Map<String, Object> c : seed.couriers) if (c.get("expressCompanyCode").equals(code)) return (String) c.get("expressCompanyName");
        return null;
    }

    static int num(Map<String, String> f, String key, int def) {
        // A missing or non-numeric value gives the default, and any parsed value is raised to at
        // least 1: "0" and "-3" both give 1.
        try { return Math.max(1, Integer.parseInt(f.get(key))); } catch (Exception e) { return def; }
    }

    static Map<String, Object> page(List<?> all, Map<String, String> f, int defRows) {
        // Pages are 1-based and the start is clamped to the list size: with 23 items and 10 rows,
        // page 3 gives items 20–22, page 5 gives none, and total is 3.
        int rows = num(f, "rows", defRows), from = Math.min(all.size(), (num(f, "page", 1) - 1) * rows);
        // The sublist is copied, so the result is not a view of the list passed in.
        return m("rows", new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))),
                "records", all.size(), "total", (all.size() + rows - 1) / rows);
    }

    static List<Parcel> newest(List<Parcel> list, boolean byUpdate) {
        // Sorts the given list in place, newest first, by last update time or by in-storage time,
        // and returns the same list.
        list.sort(Comparator.comparingLong((Parcel p) -> byUpdate ? p.lastUpdateTime : p.instorageTime).reversed());
        return list;
    }

    static Map<String, Object> item(Parcel p) {
        return m("expressCompanyCode", p.courier, "receiverName", p.receiverName, "billCode", p.billCode,
                "receiverPhone", p.receiverPhone, "goodsStatusCode", p.status, "goodsNumber", p.goodsNumber);
    }

    /** A row of goodsList/billSearch: the phone masked as 138****8001 (the detail gives it whole). */
    static Map<String, Object> listed(Parcel p) {
        Map<String, Object> row = item(p);
        // Every run of 11 digits keeps its first three and last four digits: 13800138001 becomes
        // 138****8001; shorter numbers stay unchanged.
        row.put("receiverPhone", p.receiverPhone == null ? null : p.receiverPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        return row;
    }

    /**
     * Receiver taken from a stored parcel, so phoneSource is "history"; billReceiver's seeded
     * receivers say "express" instead.
     */
    static Map<String, Object> receiver(Parcel p) {
        return m("receiverName", p.receiverName, "receiverPhone", p.receiverPhone, "expressCompanyCode", p.courier,
                "billCode", p.billCode, "phoneSource", "history");
    }

    /**
     * Echoes the request's company and bill code; code 1 means success and 0 failure, sent as a
     * normal result rather than a Fail.
     */
    static Map<String, Object> status(Map<String, String> f, int code, String desc) {
        return m("expressCompanyCode", f.get("expressCompanyCode"), "billCode", f.get("billCode"), "resultCode", code, "resultDesc", desc);
    }

    static boolean matches(Parcel p, String type, String data) {
        // "pwd" compares the pickup code and "tel" compares the phone; any other type never
        // matches.
        return "pwd".equals(type) ? p.pickupCode.equals(data) : "tel".equals(type) && p.receiverPhone.equals(data);
    }

    void pickup(Parcel p, String type) {
        p.pickupType = type;
        p.event(System.currentTimeMillis(), "40");
    }

    /**
     * Draws six-digit codes from 100000 to 999999 until none is held by a waiting parcel at the
     * site; codes of picked-up or rejected parcels can be reused.
     */
    String newPickupCode(String site) {
        while (true) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            if (at(site, p -> p.waiting() && code.equals(p.pickupCode)).isEmpty()) return code;
        }
    }

    /** Runs one api/express/* or api/statistics/* call for the logged-in account; returns the envelope's result. */
    public synchronized Object call(String name, Map<String, String> f, Account account) throws java.io.IOException {
        String site = account.site, bill = f.get("billCode"), courier = f.get("expressCompanyCode");
        long now = System.currentTimeMillis();
        LocalDate today = LocalDate.now(ZONE);
        // Looked up once before the switch; the courier narrows the match only when the form gives
        // one.
        Parcel p = bill == null ? null : find(site, bill, courier);
        List<Object> out = new ArrayList<>();
        switch (name) {
            case "express/serviceSiteInfo":
                for (Map<String, Object> s : seed.sites) if (site.equals(s.get("serviceSiteCode"))) return s;
                throw new Fail("2001", "未查询到站点信息");
            case "express/expressCompanies":
                return seed.couriers;
            case "express/shelves":
                return seed.shelves.stream().filter(s -> site.equals(s.get("serviceSiteCode"))).collect(Collectors.toList());
            case "express/rejectReasons":
                return seed.rejectReasons;
            case "express/indexGoodsList":
                // Only status 30, not retained parcels, newest in-storage first, with no paging.
                return newest(at(site, x -> "30".equals(x.status)), false).stream().map(Store::item).collect(Collectors.toList());
            case "express/goodsList": {
                String st = f.get("goodsStatusCode");
                // A missing or empty status lists every parcel; orderBy "update" sorts by last
                // update, anything else by in-storage time; 10 rows per page by default.
                List<Parcel> list = newest(at(site, x -> st == null || st.isEmpty() || st.equals(x.status)), "update".equals(f.get("orderBy")));
                return page(list.stream().map(Store::listed).collect(Collectors.toList()), f, 10);
            }
            case "express/billSearch": {
                // Substring match on bill code, phone or goods number; an empty or missing query
                // matches every parcel at the site.
                String q = f.getOrDefault("queryInfo", "");
                List<Parcel> list = newest(at(site, x -> x.billCode.contains(q) || x.receiverPhone.contains(q)
                        || x.goodsNumber != null && x.goodsNumber.contains(q)), false);
                return page(list.stream().map(Store::listed).collect(Collectors.toList()), f, 10);
            }
            case "express/billDetail":
                if (p == null) throw new Fail("2002", "未查询到快件信息");
                return m("billCode", p.billCode, "goodsNumber", p.goodsNumber, "goodsStatusCode", p.status,
                        "instorageTime", p.instorageTime, "pickupType", p.pickupType, "lastUpdateTime", p.lastUpdateTime,
                        "expressCompanyCode", p.courier, "receiverPhone", p.receiverPhone, "smsSuccess", p.smsCount > 0,
                        "rejectReason", p.rejectReason, "receiverName", p.receiverName,
                        "delayDaysNow", p.waiting() ? (int) ((now - p.instorageTime) / 86400000L) : 0);
            case "express/billInfoEdit":
                // Failure here is a status result with code 0, not a Fail; every field absent from
                // the form is set to null.
                if (p == null) return status(f, 0, "未查询到快件信息");
                p.receiverName = f.get("receiverName");
                p.receiverPhone = f.get("receiverPhone");
                p.goodsNumber = f.get("goodsNumber");
                // The update time changes without an event, so the edit adds no history and leaves
                // the statistics unchanged.
                p.lastUpdateTime = now;
                return status(f, 1, "修改成功");
            case "express/resendSms":
                if (p == null || !p.waiting()) return status(f, 0, "未找到待取快件");
                // billDetail reports smsSuccess from this count being above zero.
                p.smsCount++;
                return status(f, 1, "短信已发送");
            case "express/rejectGoods":
                if (p == null || !p.waiting()) return status(f, 0, "未找到待取快件，无法拒收");
                p.rejectReason = f.get("rejectReason");
                p.event(now, "60");
                return status(f, 1, "拒收成功");
            case "express/pickupGoods":
                // Each entry of the goodsList JSON array is handled on its own with its own
                // result, so some can succeed while others fail; unlike the other pickup paths,
                // rejected (60) parcels are accepted here.
                for (Map<String, String> g : JSON.readValue(f.get("goodsList"), new TypeReference<List<Map<String, String>>>() {})) {
                    Parcel x = find(site, g.get("billCode"), g.get("expressCompanyCode"));
                    String type = g.get("pickupType"), desc;
                    if (x == null || !x.waiting() && !"60".equals(x.status)) desc = "未找到待取快件";
                    else if (!"pwd".equals(type) && !"tel".equals(type)) desc = "取货方式错误";
                    else if (!matches(x, type, g.get("pickupData"))) desc = "pwd".equals(type) ? "取货码错误" : "手机号码错误";
                    else { pickup(x, type); desc = null; }
                    out.add(m("resultCode", desc == null ? 1 : 0, "resultDesc", desc == null ? "取货成功" : desc, "billCode", g.get("billCode")));
                }
                return out;
            case "express/pickupList":
                // An unknown pickup type matches nothing, so the list comes back empty.
                return newest(at(site, x -> x.waiting() && matches(x, f.get("pickupType"), f.get("pickupData"))), false).stream()
                        .map(x -> m("expressCompanyCode", x.courier, "billCode", x.billCode, "goodsStatusCode", x.status,
                                "receiverName", x.receiverName, "receiverPhone", x.receiverPhone, "goodsNumber", x.goodsNumber, "isSelect", false))
                        .collect(Collectors.toList());
            case "express/optionalPickup": {
                // Matches the bill code at any courier: none gives 0, exactly one is picked up at
                // once and gives 1, and several give 3 with nothing picked, e.g. the same bill
                // code at two companies.
                List<Parcel> list = at(site, x -> x.waiting() && x.billCode.equals(bill));
                if (list.size() == 1) pickup(list.get(0), "scan");
                for (Parcel x : list) out.add(receiver(x));
                return m("resultCode", list.isEmpty() ? 0 : list.size() == 1 ? 1 : 3,
                        "resultDesc", list.isEmpty() ? "未找到待取快件，请核对单号" : list.size() == 1 ? "取货成功" : "该单号有多个快件，请选择",
                        "goodsList", out);
            }
            case "express/confirmPickup": {
                // When nothing is found, the reply still echoes the bill code and company so the
                // client can match it.
                Map<String, Object> r = p != null ? receiver(p) : m("billCode", bill, "expressCompanyCode", courier);
                boolean ok = p != null && p.waiting();
                if (ok) pickup(p, "scan");
                r.put("resultCode", ok ? 1 : 0);
                r.put("resultDesc", ok ? "取货成功" : "未找到待取快件");
                return r;
            }
            case "express/billReceiver":
                // Seeded receivers come first, marked "express"; after them, the newest parcel
                // with that bill code at any site, since this scan does not check the site.
                for (Map<String, Object> k : seed.knownReceivers)
                    if (k.get("billCode").equals(bill) && (courier == null || k.get("expressCompanyCode").equals(courier))) {
                        Map<String, Object> r = new LinkedHashMap<>(k);
                        r.put("phoneSource", "express");
                        return r;
                    }
                for (int i = parcels.size() - 1; i >= 0; i--) {
                    Parcel x = parcels.get(i);
                    if (x.billCode.equals(bill) && (courier == null || x.courier.equals(courier))) return receiver(x);
                }
                throw new Fail("2003", "未查询到收件人信息");
            case "express/storeGoods":
                // Checks run in order: empty bill code, unknown company, then an existing parcel
                // not yet picked up; a bill code whose last parcel is picked up (40) can be stored
                // again.
                for (Map<String, String> g : JSON.readValue(f.get("billCodeList"), new TypeReference<List<Map<String, String>>>() {})) {
                    String b = g.get("billCode"), c = g.get("expressCompanyCode"), desc;
                    Parcel old = b == null ? null : find(site, b, c);
                    if (b == null || b.isEmpty()) desc = "单号为空";
                    else if (courierName(c) == null) desc = "快递公司不存在";
                    else if (old != null && !"40".equals(old.status)) desc = "单号已存在";
                    else {
                        // Entry keys that match Parcel fields, such as receiverName, are copied;
                        // expressCompanyCode is no field, so the courier is set explicitly.
                        Parcel n = JSON.convertValue(g, Parcel.class);
                        n.site = site;
                        n.courier = c;
                        n.pickupCode = newPickupCode(site);
                        // The first SMS is counted as sent when the parcel is stored.
                        n.smsCount = 1;
                        n.event(now, "30");
                        parcels.add(n);
                        desc = null;
                    }
                    out.add(m("billCode", b, "expressCompanyCode", c, "resultCode", desc == null ? 1 : 0, "resultDesc", desc == null ? "入库成功" : desc));
                }
                return out;
            case "statistics/todayOperateCounts":
                // Stored and picked-up counts look at today's events, but the retained count takes
                // every parcel now at 50, whatever day it was retained.
                return m("storeCount", at(site, x -> x.hasEvent(today, "30")).size(),
                        "pickupCount", at(site, x -> x.hasEvent(today, "40")).size(),
                        "retentCount", at(site, x -> "50".equals(x.status)).size());
            case "statistics/monthOperateCounts": {
                YearMonth ym;
                // Expects yyyy-MM; a missing or malformed month gives Fail 1001.
                try { ym = YearMonth.parse(f.get("monthStr")); } catch (Exception e) { throw new Fail("1001", "月份格式错误"); }
                for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()); d = d.plusDays(1)) {
                    LocalDate day = d;
                    // Days without any event at the site are left out of the list.
                    if (at(site, x -> x.hasEvent(day, null)).isEmpty()) continue;
                    out.add(m("dayStr", day.toString(), "storeCount", at(site, x -> x.hasEvent(day, "30")).size(),
                            "pickupCount", at(site, x -> x.hasEvent(day, "40")).size(),
                            "waitPickupCount", at(site, x -> x.hasEvent(day, "30") && "30".equals(x.status)).size(),
                            "rejectCount", at(site, x -> x.hasEvent(day, "60")).size(),
                            "retentCount", at(site, x -> x.hasEvent(day, "50")).size()));
                }
                // The default of 50 rows is more than the 31 days of any month, so the whole month
                // fits on one page by default.
                return page(out, f, 50);
            }
            case "statistics/dailyOperateDetails": {
                LocalDate day;
                // Expects yyyy-MM-dd; a missing or malformed day gives Fail 1001.
                try { day = LocalDate.parse(f.get("dayStr")); } catch (Exception e) { throw new Fail("1001", "日期格式错误"); }
                // Every parcel with any event on that day, sorted by last update time, newest
                // first.
                for (Parcel x : newest(at(site, y -> y.hasEvent(day, null)), true))
                    out.add(m("pickupType", x.pickupType, "expressCompanyName", courierName(x.courier), "billCode", x.billCode,
                            "goodsStatusCode", x.status, "lastUpdateTime", x.lastUpdateTime, "instorageTime", x.instorageTime));
                return page(out, f, 10);
            }
            default:
                // Any other call name is answered as Fail 404 with the name in the message.
                throw new Fail("404", "接口不存在: " + name);
        }
    }
}
