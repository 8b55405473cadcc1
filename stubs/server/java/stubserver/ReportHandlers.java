/*
 * Stand-in for the app's backend server, which can't be had: the GPS reports (salesmen,
 * GPS-off summary and list, no-location gaps) and the salesman region report's pickers.
 */
package stubserver;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ReportHandlers {
    private ReportHandlers() {
    }

    /** Location records further apart than this are a "no GPS" period. */
    static final long GAP_MINUTES = 5;

    static String show(Timestamp t) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm a ", Locale.ENGLISH).format(t);
    }

    /** Seconds as H:M:S, unpadded. */
    static String hms(long seconds) {
        return (seconds / 3600) + ":" + (seconds / 60 % 60) + ":" + (seconds % 60);
    }

    /** The day after the date (end of an inclusive range), or null. */
    static Date next(Date d) {
        return d == null ? null : new Date(d.getTime() + 24L * 3600 * 1000);
    }

    static void register(final StubServer s) {
        s.on("gps_report_getsalesman.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("salemanList", SearchCategoryHandlers.ints(s.rows("SELECT user_id, TRIM(name || ' ' || lastname) AS name"
                        + " FROM users WHERE company_id = ? AND employee_id <> '0' ORDER BY user_id",
                        StubServer.toInt(q.p("company_id"), -1)), "user_id")));
            }
        });
        // One path, three reports chosen by which field is present.
        s.on("gps_report2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                if (q.has("getDisabledGPS")) {
                    List<Timestamp[]> off = periods(s, q.p("disabled_user_id"), q.p("start_date"), q.p("end_date"));
                    long total = 0;
                    Timestamp first = new Timestamp(0), last = new Timestamp(0);
                    for (int i = 0; i < off.size(); i++) {
                        total += (off.get(i)[1].getTime() - off.get(i)[0].getTime()) / 1000;
                        if (i == 0) first = off.get(i)[0];
                        last = off.get(i)[1];
                    }
                    if (off.isEmpty()) {
                        // The app's "no record" text: the epoch in UTC.
                        first = last = new Timestamp(-java.util.TimeZone.getDefault().getOffset(0));
                    }
                    q.json(StubServer.list1("gps_start_end", StubServer.obj("total_time", hms(total), "count", off.size(),
                            "off_date", show(first), "on_date", show(last))));
                } else if (q.has("viewall_report")) {
                    List<Object> rows = new ArrayList<Object>();
                    for (Timestamp[] p : periods(s, q.p("viewall_report"), q.p("start_date"), q.p("end_date"))) {
                        rows.add(StubServer.obj("off_date", show(p[0]), "on_date", show(p[1]),
                                "total_off_time", hms((p[1].getTime() - p[0].getTime()) / 1000)));
                    }
                    q.json(StubServer.obj("dateList", rows));
                } else if (q.has("no_gps")) {
                    Date start = StubServer.parseDate(q.p("startDate_")), end = next(StubServer.parseDate(q.p("endDate_")));
                    List<Object> rows = new ArrayList<Object>();
                    if (start != null && end != null) {
                        List<Map<String, Object>> times = s.rows("SELECT location_time_id, date_time FROM location_times"
                                + " WHERE user_id = ? AND company_id = ? AND date_time >= ? AND date_time < ? ORDER BY date_time",
                                StubServer.toInt(q.p("user_id"), -1), StubServer.toInt(q.p("company_id"), -1), start, end);
                        for (int i = 1; i < times.size(); i++) {
                            Timestamp a = Timestamp.valueOf((String) times.get(i - 1).get("date_time"));
                            Timestamp b = Timestamp.valueOf((String) times.get(i).get("date_time"));
                            long minutes = (b.getTime() - a.getTime()) / 60000;
                            if (minutes <= GAP_MINUTES) continue;
                            rows.add(StubServer.obj("no_gps_id", times.get(i - 1).get("location_time_id"),
                                    "minutes", String.valueOf(minutes), "date_before", show(a).trim(), "date_after", show(b).trim()));
                        }
                    }
                    q.json(StubServer.obj("dateList", rows));
                } else {
                    q.text("no report selected");
                }
            }
        });
        s.on("SRR_get_islandgroup.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("responseList", s.rows("SELECT name AS islandgroup FROM island_groups ORDER BY island_group_id")));
            }
        });
        s.on("SRR_get_region.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("responseList", s.rows("SELECT r.name AS region FROM regions r JOIN island_groups ig"
                        + " ON ig.island_group_id = r.island_group_id WHERE ig.name = ? ORDER BY r.region_id", q.p("islandgroup"))));
            }
        });
    }

    /** The user's GPS-off periods that start within the dates (inclusive), oldest first. */
    static List<Timestamp[]> periods(StubServer s, String user, String from, String to) throws Exception {
        List<Timestamp[]> out = new ArrayList<Timestamp[]>();
        Date start = StubServer.parseDate(from), end = next(StubServer.parseDate(to));
        if (start == null || end == null) return out;
        for (Map<String, Object> r : s.rows("SELECT off_date, on_date FROM gps_off WHERE user_id = ? AND off_date >= ?"
                + " AND off_date < ? ORDER BY off_date", StubServer.toInt(user, -1), start, end)) {
            out.add(new Timestamp[]{Timestamp.valueOf((String) r.get("off_date")), Timestamp.valueOf((String) r.get("on_date"))});
        }
        return out;
    }
}
