/*
 * Stand-in for the app's backend server, which can't be had: the customer map (user picker,
 * located customers, unknown locations, relocating, category images) and the logs it writes.
 */
package stubserver;

import java.util.Map;

final class MapHandlers {
    private MapHandlers() {
    }

    static void register(final StubServer s) {
        // Users the caller may pick, and the caller's own privileges.
        s.on("events/get_salesman.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("responseList", s.pickableUsers(q.p("company_id"), q.p("user_id")),
                        "previleges_data", s.rows("SELECT " + StubServer.PRIVILEGES + " FROM users WHERE user_id = ? AND company_id = ?",
                                StubServer.toInt(q.p("user_id"), -1), StubServer.toInt(q.p("company_id"), -1))));
            }
        });
        s.on("api/get_salesman.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("responseList", s.pickableUsers(q.p("company_id"), q.p("user_id"))));
            }
        });
        // Every plotted location of the customers in the selected user's branches.
        s.on("customer/plot_farms10.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("responseList", LocationHandlers.urls(q, s.rows("SELECT cl.location,"
                        + " CAST(c.customer_id AS VARCHAR) AS customer_id,"
                        + " CASE WHEN TRIM(c.farm_name) = '' THEN c.customer_name ELSE c.farm_name END AS name,"
                        + " COALESCE(t.image, '') AS category_icon, COALESCE(t.category_type_name, cl.location_type) AS category_name,"
                        + " CAST(cl.category_type_id AS VARCHAR) AS category_type_id,"
                        + " CAST(cl.customer_location_id AS VARCHAR) AS customer_location_id, c.status_location AS status"
                        + " FROM customer_locations cl JOIN customers c ON c.customer_id = cl.customer_id"
                        + " LEFT JOIN category_types t ON t.category_type_id = cl.category_type_id"
                        + " WHERE cl.location <> '' AND c.branch_id IN (" + StubServer.BRANCHES_OF_USER + ")"
                        + " ORDER BY cl.customer_location_id",
                        StubServer.branchArgs(q.p("company_id"), q.p("selected_user_id"))), "category_icon")));
            }
        });
        s.on("customer/plot_unknown_location.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("responseList", s.rows("SELECT location, CAST(unknown_location_id AS VARCHAR) AS unknown_location_id"
                        + " FROM unknown_locations WHERE company_id = ? ORDER BY unknown_location_id",
                        StubServer.toInt(q.p("company_id"), -1))));
            }
        });
        s.on("customer/save_unknown_location.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                if (q.p("location").split(",").length != 2) {
                    q.json(StubServer.list1("responseList", StubServer.obj("status", "0", "unknown_id", "")));
                    return;
                }
                long id = s.insert("INSERT INTO unknown_locations (company_id, location) VALUES (?, ?)",
                        StubServer.toInt(q.p("company_id"), -1), q.p("location"));
                q.json(StubServer.list1("responseList", StubServer.obj("status", "1", "unknown_id", String.valueOf(id))));
            }
        });
        s.on("customer/delete_unknown_location.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int n = s.exec("DELETE FROM unknown_locations WHERE unknown_location_id = ? AND company_id = ?",
                        StubServer.toInt(q.p("unknown_location_id"), -1), StubServer.toInt(q.p("company_id"), -1));
                q.json(StubServer.status(n > 0 ? "1" : "0"));
            }
        });
        // Moves a plotted location, unless the customer's location is locked.
        s.on("customer/moveFarmLocation.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int id = StubServer.toInt(q.p("location_id"), -1);
                String status = s.str("SELECT c.status_location FROM customer_locations cl JOIN customers c"
                        + " ON c.customer_id = cl.customer_id WHERE cl.customer_location_id = ?", id);
                if (status == null) {
                    q.text("failed");
                } else if (!"1".equals(status)) {
                    q.text("locked");
                } else {
                    s.exec("UPDATE customer_locations SET location = ? WHERE customer_location_id = ?", q.p("newLocation"), id);
                    q.text("success");
                }
            }
        });
        s.on("customer/load_category.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("responseList", LocationHandlers.urls(q, s.rows("SELECT image AS selected_image,"
                        + " CAST(category_type_id AS VARCHAR) AS category_type_id FROM category_types WHERE company_id = ?"
                        + " ORDER BY category_type_id", StubServer.toInt(q.p("company_id"), -1)), "selected_image")));
            }
        });
        s.on("users_logs/save_log_login.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                s.log(q.p("company_id"), q.p("user_id"), q.p("msg"), q.p("status"));
                q.text("success");
            }
        });
        // The log text is msg followed by the customer's name (found by customer_id or location_id).
        s.on("users_logs/save_create_customer_logs.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                Map<String, Object> c = q.has("customer_id")
                        ? s.row("SELECT farm_name, customer_name FROM customers WHERE customer_id = ?", StubServer.toInt(q.p("customer_id"), -1))
                        : s.row("SELECT c.farm_name, c.customer_name FROM customer_locations cl JOIN customers c"
                        + " ON c.customer_id = cl.customer_id WHERE cl.customer_location_id = ?", StubServer.toInt(q.p("location_id"), -1));
                String name = c == null ? "" : ((String) c.get("farm_name")).trim().isEmpty()
                        ? (String) c.get("customer_name") : (String) c.get("farm_name");
                s.log(q.p("company_id"), q.p("user_id"), q.p("msg") + name, q.p("status"));
                q.json(StubServer.status("1"));
            }
        });
    }
}
