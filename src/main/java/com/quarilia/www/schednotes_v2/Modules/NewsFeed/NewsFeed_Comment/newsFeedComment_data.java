/*
 * Holds one comment row as parsed from the server's JSON in the comment screen. Six private string
 * fields are set once by the constructor, each has a getter, and no setters exist, so a row cannot
 * change after it is built.
 */
package com.quarilia.www.schednotes_v2.Modules.NewsFeed.NewsFeed_Comment;

public class newsFeedComment_data {

    private String comment_id;
    private String newsfeed_id;
    private String user_id;
    private String comment;
    private String date_added;
    private String userName;

    /**
     * Arguments follow the order in which the comment screen reads the JSON keys. Swapping two of
     * them would silently mix up fields, since every one is a String.
     */
    public newsFeedComment_data(String comment_id,
                                String newsfeed_id,
                                String user_id,
                                String comment,
                                String date_added,
                                String userName) {
        this.comment_id = comment_id;
        this.newsfeed_id = newsfeed_id;
        this.user_id = user_id;
        this.comment = comment;
        this.date_added = date_added;
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getNewsfeed_id() {
        return newsfeed_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getComment() {
        return comment;
    }

    public String getDate_added() {
        return date_added;
    }



}
