/*
 * Holds one news feed post as strings exactly as given to the constructor, with getters only, so a
 * post's values stay fixed once built.
 */
package com.quarilia.www.schednotes_v2.Modules.NewsFeed;

public class newsFeed_data {
    /**
     * Used by the adapter to find a post again when a delete succeeds, and sent to the server to
     * name the post.
     */
    private String newsfeed_id;
    private String user_id;
    private String company_id;
    private String category_id;
    private String caption;
    /**
     * An empty string means the post has no image and the adapter skips loading; a null value
     * would make that check throw.
     */
    private String img_path;
    private String date_posted;
    private String user_name;
    /**
     * Kept as text, but newsFeed_adapter parses it with Integer.valueOf to pick "Comment" or
     * "Comments", so it must hold a decimal integer.
     */
    private String countComment;
    private String location;
    private String nf_status;
    private String address;

    public newsFeed_data(String newsfeed_id, String user_id, String company_id, String category_id, String caption, String img_path, String date_posted, String user_name, String countComment, String location, String nf_status, String address) {
        this.newsfeed_id  = newsfeed_id;
        this.user_id    = user_id;
        this.company_id  = company_id;
        this.category_id  = category_id;
        this.caption  = caption;
        this.img_path  = img_path;
        this.date_posted = date_posted;
        this.user_name = user_name;
        this.countComment = countComment;
        this.location = location;
        this.nf_status = nf_status;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
    public String getCountComment() {
        return countComment;
    }
    public String getUser_name() {
        return user_name;
    }
    public String getNewsfeed_id() {
        return newsfeed_id;
    }
    public String getUser_id() {
        return user_id;
    }
    public String getCompany_id() {
        return company_id;
    }
    public String getCategory_id() {
        return category_id;
    }
    public String getCaption() {
        return caption;
    }
    public String getImg_path() {
        return img_path;
    }
    public String getDate_posted() {
        return date_posted;
    }
    public String getLocation() {
        return location;
    }
    public String getNf_status() {
        return nf_status;
    }
}
