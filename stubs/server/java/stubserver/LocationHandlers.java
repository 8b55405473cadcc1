/*
 * Stand-in for the app's backend server, which can't be had: a customer's locations per
 * category type (list, clear, add).
 */
package stubserver;

import java.util.List;
import java.util.Map;

final class LocationHandlers {
    private LocationHandlers() {
    }

    /** Turns the image path in the given key of each row into an absolute URL ("" stays ""). */
    static List<Map<String, Object>> urls(StubServer.Req q, List<Map<String, Object>> rows, String key) {
        for (Map<String, Object> r : rows) r.put(key, q.url((String) r.get(key)));
        return rows;
    }

    static void register(final StubServer s) {
        // One row per category type of the customer, with its plotted location or "".
        s.on("customer/get_locations_details3.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("location_list", urls(q, s.rows("SELECT t.category_type_name AS location_type,"
                        + " COALESCE(cl.location, '') AS location, t.image AS category_icon,"
                        + " CAST(t.category_type_id AS VARCHAR) AS category_type_id"
                        + " FROM customer_categories cc JOIN customers c ON c.customer_id = cc.customer_id"
                        + " JOIN category_types t ON t.category_type_id = cc.category_type_id"
                        + " LEFT JOIN customer_locations cl ON cl.customer_id = cc.customer_id AND cl.category_type_id = cc.category_type_id"
                        + " WHERE cc.customer_id = ? AND c.company_id = ? ORDER BY cc.farmtype_id, cl.customer_location_id",
                        StubServer.toInt(q.p("customer_id"), -1), StubServer.toInt(q.p("company_id"), -1)), "category_icon")));
            }
        });
        s.on("customer/clear_locations.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int company = StubServer.toInt(q.p("company_id"), -1);
                int customer = StubServer.toInt(q.p("customer_id"), -1);
                if (s.row("SELECT 1 FROM customers WHERE customer_id = ? AND company_id = ?", customer, company) == null) {
                    q.json(StubServer.status("0"));
                    return;
                }
                s.exec("DELETE FROM customer_locations WHERE customer_id = ?", customer);
                q.json(StubServer.status("1"));
            }
        });
        s.on("customer/add_locations2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int company = StubServer.toInt(q.p("company_id"), -1);
                int customer = StubServer.toInt(q.p("customer_id"), -1);
                if (s.row("SELECT 1 FROM customers WHERE customer_id = ? AND company_id = ?", customer, company) == null) {
                    q.json(StubServer.status("0"));
                    return;
                }
                s.exec("INSERT INTO customer_locations (customer_id, company_id, category_type_id, location_type, location)"
                        + " VALUES (?, ?, ?, ?, ?)", customer, company, StubServer.toInt(q.p("category_type_id"), 0),
                        q.p("location_type"), q.p("location"));
                q.json(StubServer.status("1"));
            }
        });
    }
}
