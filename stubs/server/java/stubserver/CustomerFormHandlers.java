/*
 * Stand-in for the app's backend server, which can't be had: the add/edit customer form
 * (details, branches, categories, profiles, location lock, save) and adding a profile.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Holds only static code: register binds the form's request paths to handlers on the given server,
 * and the add_customer4 handler passes its work to save, which in turn calls saveCategories and
 * saveProfiles.
 */
final class CustomerFormHandlers {
    private CustomerFormHandlers() {
    }

    /**
     * Each s.on ties a path to a Handler. A handler reads request fields through q.p and answers
     * once, with either q.text or q.json. Every handler queries through the StubServer passed in
     * here.
     */
    static void register(final StubServer s) {
        // Sets the location lock and answers the stored flag.
        s.on("customer/set_CustomerLocationLock3.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                // A customer_id that toInt cannot read falls back to -1. If no customer has the id
                // used, the UPDATE changes nothing and the SELECT below finds no row.
                int id = StubServer.toInt(q.p("customer_id"), -1);
                // Only the exact text "1" locks. Any other value, such as "true" or "2", is stored
                // as "0".
                String flag = "1".equals(q.p("status_location")) ? "1" : "0";
                s.exec("UPDATE customers SET status_location = ? WHERE customer_id = ?", flag, id);
                // The flag is read back rather than echoing flag, so the reply shows what the
                // table holds. It is null, and the reply "failed", when no customer row matched.
                String stored = s.str("SELECT status_location FROM customers WHERE customer_id = ?", id);
                q.text(stored == null ? "failed" : stored);
            }
        });
        s.on("customer/get_customer_details.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                // Ids and the visit counter are cast to VARCHAR. The LEFT JOIN keeps a customer
                // whose branch row is absent, giving farm_location_name "". Matching on both
                // customer_id and company_id means a customer of another company gives an empty
                // responseList.
                q.json(StubServer.obj("responseList", s.rows("SELECT CAST(c.customer_id AS VARCHAR) AS customer_id,"
                        + " CAST(c.company_id AS VARCHAR) AS company_id, c.farm_name, CAST(c.branch_id AS VARCHAR) AS branch_id,"
                        + " c.customer_name AS customer, c.farm_address, c.office_address, c.farm_type, c.farm_manager,"
                        + " c.contact_person AS customer_contact_person, c.location, c.office_location, c.dob_owner, c.call_day,"
                        + " c.call_day_frequency, c.contact_no, FORMATDATETIME(c.date_added, 'yyyy-MM-dd HH:mm:ss') AS date_added,"
                        + " c.visit_date_adjustment, c.status_location, c.date_done, c.rating, COALESCE(b.name, '') AS farm_location_name,"
                        + " c.feedmill_location, CAST(c.visit_counter AS VARCHAR) AS visit_counter, c.secretary_birthday,"
                        + " c.purchaser_birthday, c.nutritionist_birthday, c.vet_birthday, c.secretary, c.purchaser, c.vet,"
                        + " c.nutritionist, c.visit_or_callday_status"
                        + " FROM customers c LEFT JOIN branches b ON b.branch_id = c.branch_id"
                        + " WHERE c.customer_id = ? AND c.company_id = ?",
                        StubServer.toInt(q.p("customer_id"), -1), StubServer.toInt(q.p("company_id"), -1))));
            }
        });
        s.on("customer/get_branch.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                // The branch list goes under the key employeeList. BRANCHES_OF_USER is SQL spliced
                // into IN (...), and branchArgs supplies the values for its placeholders from
                // company_id and user_id.
                q.json(StubServer.obj("employeeList", s.rows("SELECT b.name, CAST(b.branch_id AS VARCHAR) AS id FROM branches b"
                        + " WHERE b.branch_id IN (" + StubServer.BRANCHES_OF_USER + ") ORDER BY b.name",
                        StubServer.branchArgs(q.p("company_id"), q.p("user_id")))));
            }
        });
        // Every category type of the company, and the customer's own with their population.
        s.on("customer/get_category.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int company = StubServer.toInt(q.p("company_id"), -1);
                // responseList lists every type of the company. category_list joins customers, so
                // it is empty when the customer belongs to another company.
                q.json(StubServer.obj(
                        "responseList", s.rows("SELECT category_type_name AS category_name, CAST(category_type_id AS VARCHAR) AS category_type_id"
                                + " FROM category_types WHERE company_id = ? ORDER BY category_type_id", company),
                        "category_list", s.rows("SELECT CAST(cc.farmtype_id AS VARCHAR) AS farmtype_id, t.category_type_name AS farmtype, cc.population"
                                + " FROM customer_categories cc JOIN category_types t ON t.category_type_id = cc.category_type_id"
                                + " JOIN customers c ON c.customer_id = cc.customer_id"
                                + " WHERE cc.customer_id = ? AND c.company_id = ? ORDER BY cc.farmtype_id",
                                StubServer.toInt(q.p("customer_id"), -1), company)));
            }
        });
        s.on("profile_type/fetch_all_profile.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                // cols ends at the profile_types join, so each query below can add its own joins
                // and WHERE clause.
                String cols = "SELECT CAST(p.profile_id AS VARCHAR) AS profile_id, p.person_name, t.name AS profile_type"
                        + " FROM profiles p JOIN profile_types t ON t.profile_type_id = p.profile_type_id";
                int company = StubServer.toInt(q.p("company_id"), -1);
                // data is every profile of the company, and profile_list only those linked to the
                // customer through customer_profiles. Both sort by name and then id, so profiles
                // with equal names keep a fixed order.
                q.json(StubServer.obj(
                        "data", s.rows(cols + " WHERE p.company_id = ? ORDER BY p.person_name, p.profile_id", company),
                        "profile_list", s.rows(cols + " JOIN customer_profiles cp ON cp.profile_id = p.profile_id"
                                + " WHERE p.company_id = ? AND cp.customer_id = ? ORDER BY p.person_name, p.profile_id",
                                company, StubServer.toInt(q.p("customer_id"), -1))));
            }
        });
        // customer_id "0" adds (reply: the new id), any other id updates (reply: okay).
        s.on("customer/add_customer4.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                save(s, q);
            }
        });
        // person_type is the profile type's name, as fetch_all_profile.php gives it back (profile_type).
        s.on("profile_type/add_profile.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int company = StubServer.toInt(q.p("company_id"), -1);
                // The type is matched by its name within the company, not by id.
                String found = s.str("SELECT profile_type_id FROM profile_types WHERE name = ? AND company_id = ?",
                        q.p("person_type"), company);
                if (found == null) {
                    q.text("Profile type not found");
                    return;
                }
                // str returns text, so the id is parsed back to an int for the later queries.
                int type = Integer.parseInt(found);
                java.sql.Date birthday = StubServer.parseDate(q.p("birthday"));
                // The birthday is checked before the duplicate test, so a duplicate sent with an
                // unreadable date still answers "Invalid birthday".
                if (birthday == null) {
                    q.text("Invalid birthday");
                    return;
                }
                // A duplicate means the same company, type and name. The same name under another
                // type is accepted.
                if (s.row("SELECT 1 FROM profiles WHERE company_id = ? AND profile_type_id = ? AND person_name = ?",
                        company, type, q.p("person_name")) != null) {
                    q.text("duplicate");
                    return;
                }
                s.exec("INSERT INTO profiles (company_id, profile_type_id, person_name, birthday, contact_num) VALUES (?, ?, ?, ?, ?)",
                        company, type, q.p("person_name"), birthday, q.p("contact_num"));
                q.text("success");
            }
        });
    }

    /**
     * Validation comes first: the branch must belong to the company, and for an edit the customer
     * must too. Otherwise the reply is "failed" and nothing is written.
     */
    private static void save(StubServer s, StubServer.Req q) throws Exception {
        int company = StubServer.toInt(q.p("company_id"), -1);
        int branch = StubServer.toInt(q.p("branch_id"), -1);
        int id = StubServer.toInt(q.p("customer_id"), -1);
        // Add or edit depends on the raw text being exactly "0", not on the parsed id.
        boolean add = "0".equals(q.p("customer_id"));
        if (s.row("SELECT 1 FROM branches WHERE branch_id = ? AND company_id = ?", branch, company) == null
                || (!add && s.row("SELECT 1 FROM customers WHERE customer_id = ? AND company_id = ?", id, company) == null)) {
            q.text("failed");
            return;
        }
        java.sql.Date dob = StubServer.parseDate(q.p("birthday"));
        // A missing or unreadable birthday is stored as the text "0000-00-00".
        String birthday = dob == null ? "0000-00-00" : dob.toString();
        int visit = StubServer.toInt(q.p("visit_counter"), 0);
        String mode = q.p("visit_or_callday_status");
        String adjustment = q.p("visit_date_adjustment");
        // A visit schedule starts (again) today when it is new or its interval changed.
        if ("1".equals(mode) && (adjustment.isEmpty() || visit != StubServer.toInt(q.p("visit_checker"), -1))) {
            adjustment = StubServer.today();
        }
        // The save names the lock flag location_status; the lock call names it status_location.
        String status = "0".equals(q.p("location_status")) ? "0" : "1";
        // The order must match the placeholders in cols one for one. An empty call_day_frequency
        // is stored as "0".
        Object[] values = {branch, q.p("farm_name"), q.p("customer_name"), q.p("location"), birthday, q.p("callday"),
                q.p("call_day_frequency").isEmpty() ? "0" : q.p("call_day_frequency"), q.p("contact_num"),
                q.p("contact_person"), q.p("office_address"), q.p("farm_add"), q.p("officelat_longlocation"), status,
                q.p("feedmilllat_longlocation"), visit, mode, adjustment};
        String cols = "branch_id = ?, farm_name = ?, customer_name = ?, location = ?, dob_owner = ?, call_day = ?,"
                + " call_day_frequency = ?, contact_no = ?, contact_person = ?, office_address = ?, farm_address = ?,"
                + " office_location = ?, status_location = ?, feedmill_location = ?, visit_counter = ?,"
                + " visit_or_callday_status = ?, visit_date_adjustment = ?";
        if (add) {
            // A new customer first gets a row with only company, branch and user, to obtain its
            // id. The same UPDATE then fills the rest, so add and edit share one column list.
            id = (int) s.insert("INSERT INTO customers (company_id, branch_id, user_id) VALUES (?, ?, ?)", company, branch,
                    StubServer.toInt(q.p("user_id"), 0));
        }
        // StubServer.args puts id after the values, for the final WHERE placeholder.
        s.exec("UPDATE customers SET " + cols + " WHERE customer_id = ?", StubServer.args(values, id));
        // Categories and profiles are saved after the UPDATE, under the final id, which is the new
        // one on add.
        saveCategories(s, id, company, q.p("category_array"));
        saveProfiles(s, id, company, q.p("profile_array"));
        if (add) {
            // The log names the farm, or the customer when the farm name is blank.
            String name = q.p("farm_name").trim().isEmpty() ? q.p("customer_name") : q.p("farm_name");
            s.log(q.p("company_id"), q.p("user_id"), "has added customer: " + name, "2");
            // On add the reply is the new id as text, which is what tells the client the customer
            // was created.
            q.text(String.valueOf(id));
        } else {
            q.text("okay");
        }
    }

    /** Replaces the customer's categories by the ticked ones, matched by name ("null" keeps them). */
    private static void saveCategories(StubServer s, int customer, int company, String json) throws Exception {
        JsonElement e = parse(json);
        if (e == null) return;
        // The delete happens only after a valid array is parsed. So "null" or malformed text keeps
        // the old categories, while an empty array [] removes them all.
        s.exec("DELETE FROM customer_categories WHERE customer_id = ?", customer);
        for (JsonElement x : (JsonArray) e) {
            JsonObject o = x.getAsJsonObject();
            // An entry without check_status counts as ticked. With one, only "1" is ticked.
            if (o.has("check_status") && !"1".equals(o.get("check_status").getAsString())) continue;
            String type = s.str("SELECT category_type_id FROM category_types WHERE company_id = ? AND category_type_name = ?",
                    company, o.has("name") ? o.get("name").getAsString() : "");
            // Names with no category type in the company are skipped without error.
            if (type == null) continue;
            // population is stored as the text sent, or "" when absent.
            s.exec("INSERT INTO customer_categories (customer_id, category_type_id, population) VALUES (?, ?, ?)",
                    customer, Integer.parseInt(type), o.has("population") ? o.get("population").getAsString() : "");
        }
    }

    /** Replaces the customer's profile links by the ticked ones ("null" keeps them). */
    private static void saveProfiles(StubServer s, int customer, int company, String json) throws Exception {
        JsonElement e = parse(json);
        if (e == null) return;
        s.exec("DELETE FROM customer_profiles WHERE customer_id = ?", customer);
        for (JsonElement x : (JsonArray) e) {
            JsonObject o = x.getAsJsonObject();
            if (o.has("check_status") && !"1".equals(o.get("check_status").getAsString())) continue;
            // A missing or unreadable profile_id becomes -1.
            int profile = o.has("profile_id") ? StubServer.toInt(o.get("profile_id").getAsString(), -1) : -1;
            // Profiles that do not belong to the company are skipped.
            if (s.row("SELECT 1 FROM profiles WHERE profile_id = ? AND company_id = ?", profile, company) == null) continue;
            // MERGE keyed on the pair means a profile listed twice gives one link instead of a key
            // clash.
            s.exec("MERGE INTO customer_profiles (customer_id, profile_id) KEY (customer_id, profile_id) VALUES (?, ?)",
                    customer, profile);
        }
    }

    /** The JSON array sent, or null for "null", "" or anything that is not an array. */
    private static JsonElement parse(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            // Results that are not arrays, and parse exceptions caught below, both give null,
            // which the callers read as "leave the links as they are".
            return e != null && e.isJsonArray() ? e : null;
        } catch (Exception ex) {
            return null;
        }
    }
}
