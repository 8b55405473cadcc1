/*
 * Stand-in for the app's backend server, which can't be had: browsing customers by island
 * group, region and province, listing a province's customers, and deleting a customer.
 */
package stubserver;

import java.util.Map;

final class CustomerPlaceHandlers {
    private CustomerPlaceHandlers() {
    }

    /** Counts of customers (all / with a plotted location) per group, over the user's branches. */
    static final String COUNTS = "CAST(COUNT(c.customer_id) AS VARCHAR) AS counter,"
            + " CAST(SUM(CASE WHEN c.customer_id IN (SELECT cl.customer_id FROM customer_locations cl WHERE cl.location <> '')"
            + " THEN 1 ELSE 0 END) AS VARCHAR) AS counter_location";
    static final String FROM = " FROM island_groups ig JOIN regions r ON r.island_group_id = ig.island_group_id"
            + " JOIN provinces p ON p.region_id = r.region_id JOIN branches b ON b.province_id = p.province_id"
            + " LEFT JOIN customers c ON c.branch_id = b.branch_id"
            + " WHERE b.branch_id IN (" + StubServer.BRANCHES_OF_USER + ")";

    static void register(final StubServer s) {
        s.on("customer/get_islandgroup2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("employeeList", s.rows("SELECT ig.name AS island_group, " + COUNTS + FROM
                        + " GROUP BY ig.island_group_id, ig.name ORDER BY ig.island_group_id",
                        StubServer.branchArgs(q.p("company_id"), q.p("user_id")))));
            }
        });
        s.on("customer/get_region3.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("Regionlist", s.rows("SELECT r.name AS regions, " + COUNTS + FROM
                        + " AND ig.name = ? GROUP BY r.region_id, r.name ORDER BY r.region_id",
                        StubServer.args(StubServer.branchArgs(q.p("company_id"), q.p("user_id")), q.p("islandgroup")))));
            }
        });
        s.on("customer/get_province2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("Province_list", s.rows("SELECT p.name AS provinces, CAST(b.branch_id AS VARCHAR) AS branch_id, "
                        + COUNTS + FROM + " AND r.name = ? GROUP BY b.branch_id, p.name ORDER BY p.name, b.branch_id",
                        StubServer.args(StubServer.branchArgs(q.p("company_id"), q.p("user_id")), q.p("region")))));
            }
        });
        // The customers of one branch and province the user may see; customer_location is the first
        // plotted location or "" when none, delete_customer the caller's privilege.
        s.on("customer/get_customerview2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                Map<String, Object> u = s.user(q.p("user_id"), q.p("company_id"));
                String delete = u == null ? "0" : (String) u.get("delete_customer");
                q.json(StubServer.obj("Customerlist", s.rows("SELECT CAST(c.customer_id AS VARCHAR) AS customer_id, c.farm_name,"
                        + " COALESCE((SELECT cl.location FROM customer_locations cl WHERE cl.customer_id = c.customer_id"
                        + " AND cl.location <> '' ORDER BY cl.customer_location_id LIMIT 1), '') AS customer_location,"
                        + " c.farm_address, CAST(c.branch_id AS VARCHAR) AS branch_id2, p.name AS province,"
                        + " CAST(? AS VARCHAR) AS delete_customer, c.customer_name"
                        + " FROM customers c JOIN branches b ON b.branch_id = c.branch_id JOIN provinces p ON p.province_id = b.province_id"
                        + " WHERE c.company_id = ? AND c.branch_id = ? AND p.name = ? AND b.branch_id IN (" + StubServer.BRANCHES_OF_USER + ")"
                        + " ORDER BY c.customer_id",
                        StubServer.args(delete, StubServer.toInt(q.p("company_id"), -1), StubServer.toInt(q.p("branch_id"), -1),
                                q.p("province"), StubServer.branchArgs(q.p("company_id"), q.p("user_id"))))));
            }
        });
        // The admin (employee_id "0") may delete any customer, others need delete_customer = "1".
        s.on("customer/delete_customer.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int company = StubServer.toInt(q.p("company_id"), -1);
                int customer = StubServer.toInt(q.p("customer_id"), -1);
                Map<String, Object> u = s.row("SELECT employee_id, delete_customer FROM users WHERE company_id = ? AND employee_id = ?",
                        company, q.p("employee_id"));
                boolean allowed = u != null && ("0".equals(u.get("employee_id")) || "1".equals(u.get("delete_customer")));
                if (!allowed || deleteCustomer(s, company, customer) == 0) {
                    q.json(StubServer.status("failed"));
                    return;
                }
                q.json(StubServer.status("okay"));
            }
        });
    }

    static int deleteCustomer(StubServer s, int company, int customer) throws Exception {
        int n = s.exec("DELETE FROM customers WHERE customer_id = ? AND company_id = ?", customer, company);
        if (n > 0) {
            s.exec("DELETE FROM customer_categories WHERE customer_id = ?", customer);
            s.exec("DELETE FROM customer_locations WHERE customer_id = ?", customer);
            s.exec("DELETE FROM customer_profiles WHERE customer_id = ?", customer);
            s.exec("DELETE FROM schedules WHERE customer_id = ?", customer);
        }
        return n;
    }
}
