/*
 * Stand-in for the app's backend server, which can't be had: users (count against the
 * limit, list, add) and their privileges (modules, others, areas, itinerary salesmen).
 */
package stubserver;

import java.util.List;
import java.util.Map;

final class UserHandlers {
    private UserHandlers() {
    }

    static final String[] MODULES = {"event", "customer", "search", "itenerary", "reports", "customer_map", "users",
            "visits", "categories"};
    static final String[] OTHERS = {"lock_location", "delete_customer"};

    /** "1" stays "1"; "0", "" and anything else is "0". */
    static String flag(String v) {
        return "1".equals(v) ? "1" : "0";
    }

    /** Sets the given flags of a user from the request; {"responseList":[{"status":"1"}]} when the user exists. */
    static void saveFlags(StubServer s, StubServer.Req q, String[] names) throws Exception {
        StringBuilder sql = new StringBuilder("UPDATE users SET ");
        Object[] values = new Object[names.length + 2];
        for (int i = 0; i < names.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(names[i]).append(" = ?");
            values[i] = flag(q.p(names[i]));
        }
        values[names.length] = StubServer.toInt(q.p("user_id"), -1);
        values[names.length + 1] = StubServer.toInt(q.p("company_id"), -1);
        int n = s.exec(sql.append(" WHERE user_id = ? AND company_id = ?").toString(), values);
        q.json(StubServer.status(n > 0 ? "1" : "0"));
    }

    /** Number of salesmen (users other than the admin) of the company. */
    static int salesmen(StubServer s, int company) throws Exception {
        return s.num("SELECT COUNT(*) FROM users WHERE company_id = ? AND employee_id <> '0'", company);
    }

    static void register(final StubServer s) {
        s.on("users/check_max_users.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int company = StubServer.toInt(q.p("company_id"), -1);
                int max = s.num("SELECT max_users FROM companies WHERE company_id = ?", company);
                int current = salesmen(s, company);
                q.json(StubServer.list1("responseList", StubServer.obj("status", current >= max ? "true" : "false",
                        "max_no_users", String.valueOf(max), "current_no_users", String.valueOf(current))));
            }
        });
        s.on("get_users.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("user_list", s.rows("SELECT CAST(user_id AS VARCHAR) AS user_id, employee_id,"
                        + " TRIM(name || ' ' || lastname) AS name, username, user_group AS \"group\" FROM users"
                        + " WHERE company_id = ? AND employee_id <> '0' ORDER BY user_id", StubServer.toInt(q.p("company_id"), -1))));
            }
        });
        s.on("save_salesman.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int company = StubServer.toInt(q.p("company_id"), -1);
                String status;
                if (q.p("name").isEmpty() || q.p("username").isEmpty() || q.p("password").isEmpty()) {
                    status = "incomplete";
                } else if (s.row("SELECT 1 FROM companies WHERE company_id = ?", company) == null) {
                    status = "failed";
                } else if (salesmen(s, company) >= s.num("SELECT max_users FROM companies WHERE company_id = ?", company)) {
                    status = "max";
                } else if (s.row("SELECT 1 FROM users WHERE username = ?", q.p("username")) != null) {
                    status = "duplicate";
                } else {
                    int employee = s.num("SELECT COALESCE(MAX(CAST(employee_id AS INT)), 0) + 1 FROM users WHERE company_id = ?", company);
                    s.exec("INSERT INTO users (company_id, employee_id, username, password, name, middlename, lastname)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?)", company, String.valueOf(employee), q.p("username"), q.p("password"),
                            q.p("name"), q.p("middlename"), q.p("lastname"));
                    status = "success";
                }
                q.json(StubServer.obj("get_status", status));
            }
        });
        s.on("users/get_previleges_module.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("responseList", s.rows("SELECT " + StubServer.PRIVILEGES + " FROM users WHERE user_id = ? AND company_id = ?",
                        StubServer.toInt(q.p("user_id"), -1), StubServer.toInt(q.p("company_id"), -1))));
            }
        });
        s.on("users/save_module.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                saveFlags(s, q, MODULES);
            }
        });
        s.on("users/save_other.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                saveFlags(s, q, OTHERS);
            }
        });
        // The company's branches in the region, ticked when granted to the edited user.
        s.on("Users_previleges_getprovince.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int user = StubServer.toInt(q.p("user_id"), -1);
                q.json(StubServer.obj("responseList", s.rows("SELECT p.name AS province, CAST(b.branch_id AS VARCHAR) AS branch_id,"
                        + " CAST(? AS VARCHAR) AS user_id, CASE WHEN ub.branch_id IS NULL THEN '0' ELSE '1' END AS checkbox_status,"
                        + " r.name AS region FROM branches b JOIN provinces p ON p.province_id = b.province_id"
                        + " JOIN regions r ON r.region_id = p.region_id"
                        + " LEFT JOIN user_branches ub ON ub.branch_id = b.branch_id AND ub.user_id = ?"
                        + " WHERE b.company_id = ? AND r.name = ? ORDER BY p.name, b.branch_id",
                        user, user, StubServer.toInt(q.p("company_id"), -1), q.p("region"))));
            }
        });
        // Clears the user's branch grants in the region.
        s.on("Users_previleges_delete.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                s.exec("DELETE FROM user_branches WHERE user_id = ? AND company_id = ? AND branch_id IN (SELECT b.branch_id"
                        + " FROM branches b JOIN provinces p ON p.province_id = b.province_id JOIN regions r ON r.region_id = p.region_id"
                        + " WHERE r.name = ?)", StubServer.toInt(q.p("user_id"), -1), StubServer.toInt(q.p("company_id"), -1), q.p("region"));
                q.json(StubServer.status("1"));
            }
        });
        s.on("add_userprevileges.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int company = StubServer.toInt(q.p("company_id"), -1);
                int branch = StubServer.toInt(q.p("branch_id"), -1);
                if (s.user(q.p("user_id"), q.p("company_id")) == null
                        || s.row("SELECT 1 FROM branches WHERE branch_id = ? AND company_id = ?", branch, company) == null) {
                    q.json(StubServer.status("0"));
                    return;
                }
                s.exec("MERGE INTO user_branches (user_id, branch_id, company_id) KEY (user_id, branch_id) VALUES (?, ?, ?)",
                        StubServer.toInt(q.p("user_id"), -1), branch, company);
                q.json(StubServer.status("1"));
            }
        });
        // The other salesmen; salesman_id is present only for those granted to the edited user.
        s.on("get_itenerary_users.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int user = StubServer.toInt(q.p("user_id"), -1);
                List<Map<String, Object>> rows = s.rows("SELECT CAST(u.user_id AS VARCHAR) AS user_id, TRIM(u.name || ' ' || u.lastname) AS name,"
                        + " CAST(ip.salesman_id AS VARCHAR) AS salesman_id, CAST(? AS VARCHAR) AS assigned_user FROM users u"
                        + " LEFT JOIN itinerary_privileges ip ON ip.salesman_id = u.user_id AND ip.user_id = ?"
                        + " WHERE u.company_id = ? AND u.employee_id <> '0' AND u.user_id <> ? ORDER BY u.user_id",
                        user, user, StubServer.toInt(q.p("company_id"), -1), user);
                for (Map<String, Object> r : rows) {
                    if (r.get("salesman_id") == null) r.remove("salesman_id");
                }
                q.json(StubServer.obj("user_list", rows));
            }
        });
        s.on("save_itenerary_privileges.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                boolean ok = s.user(q.p("user_id"), q.p("company_id")) != null && s.user(q.p("salesman_id"), q.p("company_id")) != null;
                if (ok) {
                    s.exec("MERGE INTO itinerary_privileges (user_id, salesman_id, company_id, salesman_name) KEY (user_id, salesman_id)"
                            + " VALUES (?, ?, ?, ?)", StubServer.toInt(q.p("user_id"), -1), StubServer.toInt(q.p("salesman_id"), -1),
                            StubServer.toInt(q.p("company_id"), -1), q.p("salesman_name"));
                }
                q.json(StubServer.list1("responseList", StubServer.obj("get_status", ok ? "okay" : "failed")));
            }
        });
        s.on("remove_itinerary_privileges.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int n = s.exec("DELETE FROM itinerary_privileges WHERE user_id = ? AND salesman_id = ? AND company_id = ?",
                        StubServer.toInt(q.p("user_id"), -1), StubServer.toInt(q.p("salesman_id"), -1),
                        StubServer.toInt(q.p("company_id"), -1));
                q.json(StubServer.list1("responseList", StubServer.obj("get_status", n > 0 ? "okay" : "failed")));
            }
        });
    }
}
