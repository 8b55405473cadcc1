/*
 * Stand-in for the app's backend server, which can't be had: user logs (users to pick, a
 * user's logs) and farm visits (days left until each visit, list, mark visited).
 */
package stubserver;

final class LogVisitHandlers {
    private LogVisitHandlers() {
    }

    /** Customers of the user's branches with a visit interval. */
    static final String VISIT_CUSTOMERS = "c.visit_or_callday_status = '1' AND c.visit_counter > 0 AND " + EventsHandlers.IN_SCOPE;

    static void register(final StubServer s) {
        s.on("itenerary/get_assignedcustom2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("responseList", s.pickableUsers(q.p("company_id"), q.p("user_id"))));
            }
        });
        s.on("users_logs/get_users_logs.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("user_logs_list", s.rows("SELECT TRIM(u.name || ' ' || u.lastname) AS name, l.logs,"
                        + " FORMATDATETIME(l.date_added, 'yyyy-MM-dd hh:mm a') AS \"date\", l.status FROM user_logs l"
                        + " JOIN users u ON u.user_id = l.user_id WHERE l.company_id = ? AND l.user_id = ?"
                        + " ORDER BY l.date_added DESC, l.log_id DESC",
                        StubServer.toInt(q.p("company_id"), -1), StubServer.toInt(q.p("salesman_id"), -1))));
            }
        });
        // Days left until each visit: the interval minus the days since the last visit (or schedule start).
        s.on("visits/update_visits.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                s.exec("UPDATE customers c SET visit_days = visit_counter - DATEDIFF('DAY', COALESCE(last_visit,"
                        + " CASE WHEN visit_date_adjustment <> '' THEN CAST(visit_date_adjustment AS DATE) END,"
                        + " CAST(date_added AS DATE)), CURRENT_DATE) WHERE " + VISIT_CUSTOMERS,
                        StubServer.branchArgs(q.p("company_id"), q.p("user_id")));
                q.json(StubServer.list1("response", StubServer.obj("status", "okay")));
            }
        });
        s.on("visit_search3.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("search_farm", SearchCategoryHandlers.ints(s.rows("SELECT c.customer_id, c.company_id, c.branch_id, "
                        + EventsHandlers.NAME + " AS farm_name, " + SearchCategoryHandlers.FARM_TYPE + ", c.location, c.office_location,"
                        + " c.feedmill_location, CAST(c.visit_days AS VARCHAR) AS status, CAST(c.visit_counter AS VARCHAR) AS counter"
                        + " FROM customers c WHERE " + VISIT_CUSTOMERS + " ORDER BY c.visit_days, 4",
                        StubServer.branchArgs(q.p("company_id"), q.p("user_id"))), "customer_id", "company_id", "branch_id")));
            }
        });
        // Marks the farm visited today: the interval starts again.
        s.on("visits/visited.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int company = StubServer.toInt(q.p("company_id"), -1);
                int customer = StubServer.toInt(q.p("customer_id"), -1);
                int n = s.exec("UPDATE customers SET last_visit = CURRENT_DATE, visit_date_adjustment = ?, visit_days = visit_counter"
                        + " WHERE customer_id = ? AND company_id = ?", StubServer.today(), customer, company);
                if (n > 0) {
                    s.exec("INSERT INTO visits (company_id, user_id, customer_id, selected, date_visit, remarks)"
                            + " VALUES (?, ?, ?, 'Visit', CURRENT_DATE, 'Visited')", company, StubServer.toInt(q.p("user_id"), -1), customer);
                }
                q.json(StubServer.list1("response", StubServer.obj("status", n > 0 ? "okay" : "failed")));
            }
        });
    }
}
