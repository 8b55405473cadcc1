/*
 * Stand-in for the app's backend server, which can't be had: login3.php and
 * get_branch_id.php, both answering the same loginData object.
 */
package stubserver;

import java.util.Map;

final class LoginHandlers {
    private LoginHandlers() {
    }

    static Map<String, Object> loginData(String success, String message, String employeeId, String userId,
                                         String companyId, String name, String branchId) {
        return StubServer.obj("success", success, "message", message, "employee_id", employeeId,
                "user_id", userId, "company_id", companyId, "name", name, "branch_id", branchId);
    }

    static void register(final StubServer s) {
        // username, password, token -> the user's ids on success; the token is kept.
        s.on("login3.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                Map<String, Object> u = s.row("SELECT employee_id, CAST(user_id AS VARCHAR) AS user_id,"
                        + " CAST(company_id AS VARCHAR) AS company_id, TRIM(name || ' ' || lastname) AS name"
                        + " FROM users WHERE username = ? AND password = ?", q.p("username"), q.p("password"));
                if (u == null) {
                    q.json(loginData("0", "Invalid username or password", "", "", "", "", ""));
                    return;
                }
                s.exec("UPDATE users SET token = ? WHERE user_id = ?", q.p("token"), Integer.parseInt((String) u.get("user_id")));
                q.json(loginData("1", "Login successful", (String) u.get("employee_id"), (String) u.get("user_id"),
                        (String) u.get("company_id"), (String) u.get("name"), ""));
            }
        });
        // branch_name -> the branch's company and id.
        s.on("get_branch_id.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                Map<String, Object> b = s.row("SELECT CAST(branch_id AS VARCHAR) AS branch_id, CAST(company_id AS VARCHAR) AS company_id, name"
                        + " FROM branches WHERE name = ? ORDER BY branch_id", q.p("branch_name"));
                if (b == null) {
                    q.json(loginData("0", "Branch not found", "", "", "", "", ""));
                    return;
                }
                q.json(loginData("1", "Branch found", "", "", (String) b.get("company_id"), (String) b.get("name"),
                        (String) b.get("branch_id")));
            }
        });
    }
}
