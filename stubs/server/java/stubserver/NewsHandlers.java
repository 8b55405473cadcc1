/*
 * Stand-in for the app's backend server, which can't be had: news-feed posts (list, delete,
 * mark seen) and their comments (list, add).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NewsHandlers {
    private NewsHandlers() {
    }

    static void register(final StubServer s) {
        // The company's posts, newest first, each with its comment count and whether this user
        // has opened it; img_path is the image's full URL, or "" for none.
        s.on("newsFeed/newsFeed_fetch.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                List<Map<String, Object>> rows = s.rows("SELECT CAST(p.newsfeed_id AS VARCHAR) AS newsfeed_id,"
                        + " CAST(p.user_id AS VARCHAR) AS user_id, CAST(p.company_id AS VARCHAR) AS company_id, p.category_id,"
                        + " p.caption, p.img_path, FORMATDATETIME(p.date_posted, 'yyyy-MM-dd HH:mm:ss') AS date_posted,"
                        + " COALESCE(TRIM(u.name || ' ' || u.lastname), '') AS user_name,"
                        + " CAST((SELECT COUNT(*) FROM news_comments c WHERE c.newsfeed_id = p.newsfeed_id) AS VARCHAR) AS countcomment,"
                        + " p.location, COALESCE((SELECT ns.nf_status FROM news_seen ns WHERE ns.newsfeed_id = p.newsfeed_id"
                        + " AND ns.user_id = ?), '0') AS nf_status, p.address"
                        + " FROM news_posts p LEFT JOIN users u ON u.user_id = p.user_id WHERE p.company_id = ?"
                        + " ORDER BY p.date_posted DESC, p.newsfeed_id DESC",
                        StubServer.toInt(q.p("user_id"), -1), StubServer.toInt(q.p("company_id"), -1));
                List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> r : rows) {
                    posts.add(StubServer.obj("newsfeed_id", r.get("newsfeed_id"), "user_id", r.get("user_id"),
                            "company_id", r.get("company_id"), "category_id", r.get("category_id"), "caption", r.get("caption"),
                            "img_path", q.url((String) r.get("img_path")), "date_posted", r.get("date_posted"),
                            "user_name", r.get("user_name"), "countComment", r.get("countcomment"), "location", r.get("location"),
                            "nf_status", r.get("nf_status"), "address", r.get("address")));
                }
                q.json(StubServer.obj("newsfeed", posts));
            }
        });
        s.on("newsFeed/newsFeed_delete2.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int id = StubServer.toInt(q.p("newsfeed_id"), -1);
                if (s.exec("DELETE FROM news_posts WHERE newsfeed_id = ?", id) == 0) {
                    q.text("failed");
                    return;
                }
                s.exec("DELETE FROM news_comments WHERE newsfeed_id = ?", id);
                s.exec("DELETE FROM news_seen WHERE newsfeed_id = ?", id);
                q.text("success");
            }
        });
        s.on("newsFeed/update_nf_status.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int id = StubServer.toInt(q.p("newsfeed_id"), -1);
                if (s.row("SELECT 1 FROM news_posts WHERE newsfeed_id = ?", id) == null) {
                    q.text("0");
                    return;
                }
                s.exec("MERGE INTO news_seen (newsfeed_id, user_id, nf_status) KEY (newsfeed_id, user_id) VALUES (?, ?, ?)",
                        id, StubServer.toInt(q.p("myuser_id"), -1), "1".equals(q.p("nf_status")) ? "1" : "0");
                q.text("1");
            }
        });
        s.on("newsFeed/newsFeed_Comment_fetch.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                List<Map<String, Object>> rows = s.rows("SELECT CAST(c.comment_id AS VARCHAR) AS comment_id,"
                        + " CAST(c.newsfeed_id AS VARCHAR) AS newsfeed_id, CAST(c.user_id AS VARCHAR) AS user_id, c.comment,"
                        + " FORMATDATETIME(c.date_added, 'yyyy-MM-dd HH:mm:ss') AS date_added,"
                        + " COALESCE(TRIM(u.name || ' ' || u.lastname), '') AS \"userName\""
                        + " FROM news_comments c LEFT JOIN users u ON u.user_id = c.user_id WHERE c.newsfeed_id = ?"
                        + " ORDER BY c.date_added, c.comment_id", StubServer.toInt(q.p("newsfeed_id"), -1));
                for (Map<String, Object> r : rows) r.put("userName", r.remove("username"));
                q.json(StubServer.obj("comment", rows));
            }
        });
        s.on("newsFeed/newsFeed_Comment.php", new StubServer.Handler() {
            public void handle(StubServer.Req q) throws Exception {
                int id = StubServer.toInt(q.p("newsfeed_id"), -1);
                if (s.row("SELECT 1 FROM news_posts WHERE newsfeed_id = ?", id) == null) {
                    q.text("Post not found");
                    return;
                }
                s.exec("INSERT INTO news_comments (newsfeed_id, user_id, comment) VALUES (?, ?, ?)",
                        id, StubServer.toInt(q.p("user_id"), -1), q.p("comment"));
                q.text("success");
            }
        });
    }
}
