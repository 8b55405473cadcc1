/*
 * Stand-in for the app's backend server, which can't be had: the farm search list, the
 * category list and the category types of a category (list, add, delete).
 */
package stubserver;

import java.util.List;
import java.util.Map;

final class SearchCategoryHandlers {
    private SearchCategoryHandlers() {
    }

    /** Names of the customer's category types, comma separated (column farm_type). */
    static final String FARM_TYPE = "COALESCE((SELECT LISTAGG(t.category_type_name, ', ') WITHIN GROUP (ORDER BY cc.farmtype_id)"
            + " FROM customer_categories cc JOIN category_types t ON t.category_type_id = cc.category_type_id"
            + " WHERE cc.customer_id = c.customer_id), '') AS farm_type";

    /** Makes the given keys of each row JSON numbers. */
    static List<Map<String, Object>> ints(List<Map<String, Object>> rows, String... keys) {
        for (Map<String, Object> r : rows) {
            for (String k : keys) r.put(k, Integer.valueOf((String) r.get(k)));
        }
        return rows;
    }

    static void register(final StubServer s) {
        // Every customer of the user's branches; customer_location is null when none is plotted.
        s.on("farm_search2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("search_farm", ints(s.rows("SELECT c.customer_id, c.company_id, c.branch_id, c.farm_name, "
                        + FARM_TYPE + ", c.location, c.office_location, c.feedmill_location,"
                        + " (SELECT cl.location FROM customer_locations cl WHERE cl.customer_id = c.customer_id AND cl.location <> ''"
                        + " ORDER BY cl.customer_location_id LIMIT 1) AS customer_location"
                        + " FROM customers c WHERE c.branch_id IN (" + StubServer.BRANCHES_OF_USER + ") ORDER BY c.farm_name, c.customer_id",
                        StubServer.branchArgs(q.p("company_id"), q.p("user_id"))), "customer_id", "company_id", "branch_id")));
            }
        });
        StubServer.Handler categories = new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                q.json(StubServer.obj("category", s.rows("SELECT CAST(category_id AS VARCHAR) AS category_id, category_name,"
                        + " CAST(company_id AS VARCHAR) AS company_id FROM categories WHERE company_id = ? ORDER BY category_id",
                        StubServer.toInt(q.p("company_id"), -1))));
            }
        };
        s.on("category.php", categories);
        s.on("category_sched/category.php", categories);
        // One script, three actions chosen by which flag field is present.
        s.on("category_sched/categoryType.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int company = StubServer.toInt(q.p("company_id"), -1);
                if (q.has("addCategorytype")) {
                    String category = s.str("SELECT category_id FROM categories WHERE company_id = ? AND category_name = ?",
                            company, q.p("category_name"));
                    if (category == null) {
                        q.text("Category not found");
                        return;
                    }
                    long id = s.insert("INSERT INTO category_types (category_id, company_id, category_type_name) VALUES (?, ?, ?)",
                            Integer.parseInt(category), company, q.p("category_type_name"));
                    s.exec("UPDATE category_types SET image = ? WHERE category_type_id = ?", "images/type_" + id + ".png", id);
                    q.text("success");
                } else if (q.has("deleteCategorytype")) {
                    int id = StubServer.toInt(q.p("category_type_selected_id"), -1);
                    if (s.exec("DELETE FROM category_types WHERE category_type_id = ?", id) == 0) {
                        q.text("failed");
                        return;
                    }
                    s.exec("DELETE FROM customer_categories WHERE category_type_id = ?", id);
                    s.exec("DELETE FROM customer_locations WHERE category_type_id = ?", id);
                    q.text("success");
                } else {
                    q.json(StubServer.obj("categoryType", s.rows("SELECT t.category_type_name, CAST(t.company_id AS VARCHAR) AS company_id,"
                            + " c.category_name, CAST(t.category_type_id AS VARCHAR) AS category_type_selected_id"
                            + " FROM category_types t JOIN categories c ON c.category_id = t.category_id"
                            + " WHERE t.company_id = ? AND c.category_name = ? ORDER BY t.category_type_id",
                            company, q.p("category_name"))));
                }
            }
        });
    }
}
