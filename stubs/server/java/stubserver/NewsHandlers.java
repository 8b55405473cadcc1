/*
 * Stand-in for the app's backend server, which can't be had: news-feed posts (delete, mark
 * seen) and their comments (list, add).
 */
package stubserver;

import java.util.List;
import java.util.Map;

final class NewsHandlers {
    private NewsHandlers() {
    }

    static void register(final StubServer s) {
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
