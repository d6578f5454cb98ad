/*
 * One comment on an article, with the commenter's names and avatar, an upvote count and reply
 * fields, all as strings.
 */
package com.tellevel.jdl.bean;

public class ArticleCommentData {
    public String comment_id;
    public String art_id;
    public String user_id;
    public String nickname;
    public String comment;
    public String upvote;
    public String create_time;
    public String reply_id;
    public String reply_user_id;
    public String useravatar;
    public String username;
}
