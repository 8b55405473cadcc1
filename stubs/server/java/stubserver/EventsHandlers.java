/*
 * Stand-in for the app's backend server, which can't be had: the events calendar (birthdays,
 * call days, schedules, visits), the old events list and the itinerary calendar.
 */
package stubserver;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class EventsHandlers {
    private EventsHandlers() {
    }

    /** The customer's display name: farm name, or the owner's name when there is none. */
    static final String NAME = "CASE WHEN TRIM(c.farm_name) = '' THEN c.customer_name ELSE c.farm_name END";
    /** Customers in the branches of a user: parameters from StubServer.branchArgs. */
    static final String IN_SCOPE = "c.branch_id IN (" + StubServer.BRANCHES_OF_USER + ")";
    /** Profiles linked to the customers of a user. */
    static final String PROFILES_IN_SCOPE = "p.profile_id IN (SELECT cp.profile_id FROM customer_profiles cp"
            + " JOIN customers c ON c.customer_id = cp.customer_id WHERE " + IN_SCOPE + ")";
    static final String YMD = "CAST(EXTRACT(YEAR FROM %1$s) AS VARCHAR) AS y_date_visited,"
            + " CAST(EXTRACT(MONTH FROM %1$s) AS VARCHAR) AS m_date_visited, CAST(EXTRACT(DAY FROM %1$s) AS VARCHAR) AS d_date_visited";
    static final String[] ORDINALS = {"1st", "2nd", "3rd", "4th", "5th"};

    /** True when the date is the customer's call day (weekday, or "<ordinal>,<weekday>" of the month). */
    static boolean isCallDay(String callDay, String frequency, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String weekday = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        if (!callDay.isEmpty()) return callDay.equals(weekday);
        String[] f = frequency.split(",");
        if (f.length != 2 || !f[1].equals(weekday)) return false;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (f[0].equals("last")) return day + 7 > cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < ORDINALS.length; i++) {
            if (ORDINALS[i].equals(f[0])) return (day - 1) / 7 == i;
        }
        return false;
    }

    static void register(final StubServer s) {
        s.on("events/get_all_events5.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                String company = q.p("company_id"), user = q.p("user_id");
                int c = StubServer.toInt(company, -1), u = StubServer.toInt(user, -1);
                Object[] scope = StubServer.branchArgs(company, user);
                Map<String, Object> out = new LinkedHashMap<String, Object>();
                out.put("data", s.rows("SELECT CAST(EXTRACT(MONTH FROM p.birthday) AS VARCHAR) AS bmonth,"
                        + " CAST(EXTRACT(DAY FROM p.birthday) AS VARCHAR) AS bday, CAST(COUNT(*) AS VARCHAR) AS counter"
                        + " FROM profiles p WHERE p.company_id = ? AND p.birthday IS NOT NULL AND " + PROFILES_IN_SCOPE
                        + " GROUP BY EXTRACT(MONTH FROM p.birthday), EXTRACT(DAY FROM p.birthday) ORDER BY 1, 2",
                        StubServer.args(c, scope)));
                out.put("manual_callday", s.rows("SELECT CAST(EXTRACT(YEAR FROM sc.scheduled_date) AS VARCHAR) AS \"year\","
                        + " CAST(EXTRACT(MONTH FROM sc.scheduled_date) AS VARCHAR) AS \"month\","
                        + " CAST(EXTRACT(DAY FROM sc.scheduled_date) AS VARCHAR) AS \"day\", " + NAME + " AS farm_name,"
                        + " CAST(c.customer_id AS VARCHAR) AS customer_id, c.contact_no, sc.remarks"
                        + " FROM schedules sc JOIN customers c ON c.customer_id = sc.customer_id"
                        + " WHERE sc.company_id = ? AND sc.user_id = ? ORDER BY sc.scheduled_date, sc.schedule_id", c, u));
                // Call-day customers grouped by their pattern.
                Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
                for (Map<String, Object> r : s.rows("SELECT c.call_day, c.call_day_frequency FROM customers c"
                        + " WHERE c.visit_or_callday_status = '2' AND " + IN_SCOPE + " ORDER BY c.customer_id", scope)) {
                    String day = (String) r.get("call_day");
                    String[] f = ((String) r.get("call_day_frequency")).split(",");
                    if (day.isEmpty() && f.length != 2) continue;
                    String key = day.isEmpty() ? f[0] + "," + f[1] : day;
                    Map<String, Object> g = groups.get(key);
                    if (g == null) {
                        g = StubServer.obj("call_day", day, "counter", 0, "frequency", day.isEmpty() ? f[0] : "",
                                "f_call_day", day.isEmpty() ? f[1] : "");
                        groups.put(key, g);
                    }
                    g.put("counter", (Integer) g.get("counter") + 1);
                }
                out.put("data_call_day", new ArrayList<Object>(groups.values()));
                out.put("data_visit", s.rows("SELECT c.visit_date_adjustment, " + NAME + " AS farm_name,"
                        + " CAST(c.customer_id AS VARCHAR) AS customer_id, c.contact_no, CAST(c.visit_counter AS VARCHAR) AS visit_counter,"
                        + " SUBSTRING(c.visit_date_adjustment, 1, 4) AS \"year\" FROM customers c"
                        + " WHERE c.visit_or_callday_status = '1' AND c.visit_counter > 0 AND c.visit_date_adjustment <> ''"
                        + " AND " + IN_SCOPE + " ORDER BY c.customer_id", scope));
                String grouped = "SELECT FORMATDATETIME(v.date_visit, 'yyyy-MM-dd') AS date_visited, " + String.format(YMD, "v.date_visit")
                        + ", CAST(COUNT(DISTINCT v.customer_id) AS VARCHAR) AS counter FROM visits v"
                        + " WHERE v.company_id = ? AND v.user_id = ? AND v.selected IN (%s) GROUP BY v.date_visit ORDER BY v.date_visit";
                out.put("data_visited_birthday", s.rows(String.format(grouped, "'Birthday'"), c, u));
                out.put("data_visited_farm", s.rows(String.format(grouped, "'Callday', 'Visit'"), c, u));
                out.put("data_visited_farm_frequency", s.rows("SELECT DISTINCT FORMATDATETIME(v.date_visit, 'yyyy-MM-dd') AS date_visited,"
                        + " CAST(v.customer_id AS VARCHAR) AS customer_id, " + String.format(YMD, "v.date_visit")
                        + " FROM visits v WHERE v.company_id = ? AND v.user_id = ? AND v.selected IN ('Callday', 'Visit')"
                        + " ORDER BY 1, 2", c, u));
                q.json(out);
            }
        });
        // One day: the birthdays of the user's profiles and the customers whose call day it is.
        s.on("events/fetch_selected_events3.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                String company = q.p("company_id"), user = q.p("selected_user_id");
                int c = StubServer.toInt(company, -1), u = StubServer.toInt(user, -1);
                Date date = StubServer.parseDate(q.p("date"));
                Object[] scope = StubServer.branchArgs(company, user);
                String visited = "CASE WHEN EXISTS (SELECT 1 FROM visits v WHERE v.company_id = ? AND v.user_id = ?"
                        + " AND v.selected %s AND v.customer_id = %s AND v.date_visit = ?) THEN '1' ELSE '0' END AS status_visit";
                List<Map<String, Object>> birthdays = date == null ? new ArrayList<Map<String, Object>>()
                        : s.rows("SELECT CAST(p.profile_id AS VARCHAR) AS profile_id, p.person_name, t.name AS profile_type, "
                        + String.format(visited, "= 'Birthday'", "p.profile_id")
                        + " FROM profiles p JOIN profile_types t ON t.profile_type_id = p.profile_type_id"
                        + " WHERE p.company_id = ? AND EXTRACT(MONTH FROM p.birthday) = EXTRACT(MONTH FROM CAST(? AS DATE))"
                        + " AND EXTRACT(DAY FROM p.birthday) = EXTRACT(DAY FROM CAST(? AS DATE)) AND " + PROFILES_IN_SCOPE
                        + " ORDER BY p.person_name", StubServer.args(c, u, date, c, date, date, scope));
                List<Map<String, Object>> calldays = new ArrayList<Map<String, Object>>();
                if (date != null) {
                    for (Map<String, Object> r : s.rows("SELECT CAST(c.customer_id AS VARCHAR) AS customer_id, " + NAME + " AS farm_name,"
                            + " c.contact_no, " + String.format(visited, "IN ('Callday', 'Visit')", "c.customer_id")
                            + ", c.call_day, c.call_day_frequency FROM customers c WHERE c.visit_or_callday_status = '2' AND "
                            + IN_SCOPE + " ORDER BY 2", StubServer.args(c, u, date, scope))) {
                        if (!isCallDay((String) r.remove("call_day"), (String) r.remove("call_day_frequency"), date)) continue;
                        calldays.add(r);
                    }
                }
                q.json(StubServer.obj("data_birthday", birthdays, "data_callday", calldays));
            }
        });
        s.on("events/get_assigned_farms2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("data", s.rows("SELECT CAST(c.customer_id AS VARCHAR) AS customer_id, " + NAME + " AS farm_name,"
                        + " c.visit_or_callday_status AS visit_status FROM customers c WHERE " + IN_SCOPE + " ORDER BY 2",
                        StubServer.branchArgs(q.p("company_id"), q.p("user_id")))));
            }
        });
        s.on("events/save_schedule_farm2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int c = StubServer.toInt(q.p("company_id"), -1);
                int customer = StubServer.toInt(q.p("customer_id"), -1);
                Date date = StubServer.parseDate(q.p("scheduled_date"));
                if (s.row("SELECT 1 FROM customers WHERE customer_id = ? AND company_id = ?", customer, c) == null) {
                    q.text("Customer not found");
                } else if (s.user(q.p("user_id"), q.p("company_id")) == null) {
                    q.text("User not found");
                } else if (date == null) {
                    q.text("Invalid date");
                } else {
                    s.exec("INSERT INTO schedules (company_id, user_id, customer_id, scheduled_date, remarks) VALUES (?, ?, ?, ?, ?)",
                            c, StubServer.toInt(q.p("user_id"), -1), customer, date, q.p("remarks"));
                    q.text("success");
                }
            }
        });
        // "date:<today>" when no visit is saved for this id, kind and date; else the saved visit.
        s.on("events/get_visited_farm.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int c = StubServer.toInt(q.p("company_id"), -1);
                int id = StubServer.toInt(q.p("customer_id"), -1);
                Date date = StubServer.parseDate(q.p("date"));
                List<Map<String, Object>> visit = s.rows("SELECT remarks, location FROM visits WHERE company_id = ? AND customer_id = ?"
                        + " AND selected = ? AND date_visit = ? ORDER BY visit_id DESC LIMIT 1", c, id, q.p("selected"), date);
                if (visit.isEmpty()) {
                    q.text("date:" + StubServer.today());
                    return;
                }
                List<Map<String, Object>> places = "Birthday".equals(q.p("selected")) ? new ArrayList<Map<String, Object>>()
                        : LocationHandlers.urls(q, s.rows("SELECT cl.location, cl.location_type,"
                        + " CASE WHEN COALESCE(t.image, '') = '' THEN 'images/legend.png' ELSE t.image END AS selected_image"
                        + " FROM customer_locations cl LEFT JOIN category_types t ON t.category_type_id = cl.category_type_id"
                        + " WHERE cl.customer_id = ? AND cl.company_id = ? ORDER BY cl.customer_location_id", id, c), "selected_image");
                q.json(StubServer.obj("data_farm_location", places, "data", visit));
            }
        });
        s.on("events/save_visited_farm.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                Date date = StubServer.parseDate(q.p("date_visit"));
                String kind = q.p("selected");
                if (!kind.equals("Birthday") && !kind.equals("Callday")) {
                    q.text("Invalid selected");
                } else if (date == null) {
                    q.text("Invalid date");
                } else if (s.user(q.p("user_id"), q.p("company_id")) == null) {
                    q.text("User not found");
                } else {
                    s.exec("INSERT INTO visits (company_id, user_id, customer_id, selected, date_visit, remarks, location)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?)", StubServer.toInt(q.p("company_id"), -1),
                            StubServer.toInt(q.p("user_id"), -1), StubServer.toInt(q.p("customer_id"), -1), kind, date,
                            q.p("remarks"), q.p("location"));
                    q.text("success");
                }
            }
        });
        // Old events list: per date, schedules, owner birthdays and profile birthdays by type.
        s.on("events_schednotes2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int c = StubServer.toInt(q.p("company_id"), -1);
                String year = StubServer.today().substring(0, 4);
                TreeMap<String, Map<String, Object>> days = new TreeMap<String, Map<String, Object>>();
                for (Map<String, Object> r : s.rows("SELECT FORMATDATETIME(sc.scheduled_date, 'yyyy-MM-dd') AS d, " + NAME
                        + " AS farm_name, c.customer_name AS customer FROM schedules sc JOIN customers c ON c.customer_id = sc.customer_id"
                        + " WHERE sc.company_id = ? ORDER BY sc.scheduled_date", c)) {
                    add(days, (String) r.remove("d"), "CALLDAY", r);
                }
                for (Map<String, Object> r : s.rows("SELECT SUBSTRING(c.dob_owner, 6) AS d, " + NAME + " AS farm_name,"
                        + " c.customer_name AS customer FROM customers c WHERE c.company_id = ? AND c.dob_owner <> '0000-00-00'", c)) {
                    add(days, year + "-" + r.remove("d"), "BIRTHDAY", r);
                }
                String[][] types = {{"Nutritionist", "NUTRI", "nutritionist"}, {"Secretary", "SECRETARY", "secretary"},
                        {"Vet", "VET", "vet"}, {"Purchaser", "PURCHASER", "purchaser"}};
                for (String[] t : types) {
                    for (Map<String, Object> r : s.rows("SELECT FORMATDATETIME(p.birthday, 'MM-dd') AS d, p.person_name"
                            + " FROM profiles p JOIN profile_types pt ON pt.profile_type_id = p.profile_type_id"
                            + " WHERE p.company_id = ? AND pt.name = ? AND p.birthday IS NOT NULL", c, t[0])) {
                        add(days, year + "-" + r.get("d"), t[1], StubServer.obj(t[2], r.get("person_name")));
                    }
                }
                q.json(StubServer.obj("CallDay", new ArrayList<Object>(days.descendingMap().values())));
            }
        });
        s.on("itenerary_calendar/get_test.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("data_visit", s.rows("SELECT CAST(COUNT(DISTINCT v.customer_id) AS VARCHAR) AS counter,"
                        + " CAST(EXTRACT(YEAR FROM v.date_visit) AS VARCHAR) AS visit_year,"
                        + " CAST(EXTRACT(MONTH FROM v.date_visit) AS VARCHAR) AS visit_month,"
                        + " CAST(EXTRACT(DAY FROM v.date_visit) AS VARCHAR) AS visit_day FROM visits v"
                        + " WHERE v.company_id = ? AND v.user_id = ? AND v.selected IN ('Callday', 'Visit')"
                        + " GROUP BY v.date_visit ORDER BY v.date_visit",
                        StubServer.toInt(q.p("company_id"), -1), StubServer.toInt(q.p("user_id"), -1))));
            }
        });
        s.on("itenerary_calendar/get_event_by_date.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("data_visit", s.rows("SELECT DISTINCT CAST(c.customer_id AS VARCHAR) AS customer_id, "
                        + NAME + " AS farm_name, c.contact_no FROM visits v JOIN customers c ON c.customer_id = v.customer_id"
                        + " WHERE v.company_id = ? AND v.user_id = ? AND v.date_visit = ? AND v.selected IN ('Callday', 'Visit')"
                        + " ORDER BY 2", StubServer.toInt(q.p("company_id"), -1), StubServer.toInt(q.p("user_id"), -1),
                        StubServer.parseDate(q.p("date")))));
            }
        });
    }

    /** Adds an entry to the list of that kind for that date. */
    @SuppressWarnings("unchecked")
    private static void add(TreeMap<String, Map<String, Object>> days, String date, String kind, Map<String, Object> entry) {
        Map<String, Object> d = days.get(date);
        if (d == null) {
            d = StubServer.obj("date", date, "BIRTHDAY", new ArrayList<Object>(), "CALLDAY", new ArrayList<Object>(),
                    "NUTRI", new ArrayList<Object>(), "SECRETARY", new ArrayList<Object>(), "VET", new ArrayList<Object>(),
                    "PURCHASER", new ArrayList<Object>());
            days.put(date, d);
        }
        ((List<Object>) d.get(kind)).add(entry);
    }
}
