package app.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一页评论，由评论列表接口返回的 JSON 解析而来。缺少的字段取 0、"" 或空列表。
 */
public class FeedPage {
    private final List<FeedComment> list = new ArrayList<>();

    public FeedPage(JSONObject json) {
        JSONArray arr = json == null ? null : json.optJSONArray("list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null) {
                    list.add(new FeedComment(o));
                }
            }
        }
    }

    public List<FeedComment> getList() {
        return list;
    }

    static List<FeedComment.RemindUser> parseRemindUsers(JSONObject json) {
        List<FeedComment.RemindUser> users = new ArrayList<>();
        JSONArray arr = json.optJSONArray("remind_user_list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null) {
                    FeedComment.RemindUser user = new FeedComment.RemindUser();
                    user.setUcid(o.optString("ucid"));
                    user.setNickname(o.optString("nickname"));
                    users.add(user);
                }
            }
        }
        return users;
    }

    /**
     * 一级评论
     */
    public static class FeedComment {
        private long id;
        private String commentUcid;
        private String commentNickname;
        private String commentAvatar;
        private String content;
        private int zanNum;
        private int zanStatus; //1:已赞
        private String createTime;
        private int recommendType; //1:推荐评论
        private ReplyPage replies;
        private List<RemindUser> remindUsers;

        public FeedComment(JSONObject json) {
            id = json.optLong("id");
            commentUcid = json.optString("comment_ucid");
            commentNickname = json.optString("comment_nickname");
            commentAvatar = json.optString("comment_avatar");
            content = json.optString("content");
            zanNum = json.optInt("zan_nums");
            zanStatus = json.optInt("zan_status");
            createTime = json.optString("create_time");
            recommendType = json.optInt("recommend_type");
            JSONObject obj = json.optJSONObject("replies");
            if (obj != null) {
                replies = new ReplyPage(obj);
            }
            remindUsers = parseRemindUsers(json);
        }

        public long getId() {
            return id;
        }

        public String getCommentUcid() {
            return commentUcid;
        }

        public void setCommentUcid(String commentUcid) {
            this.commentUcid = commentUcid;
        }

        public String getCommentNickname() {
            return commentNickname;
        }

        public void setCommentNickname(String commentNickname) {
            this.commentNickname = commentNickname;
        }

        public String getCommentAvatar() {
            return commentAvatar;
        }

        public void setCommentAvatar(String commentAvatar) {
            this.commentAvatar = commentAvatar;
        }

        public String getContent() {
            return content;
        }

        public int getZanNum() {
            return zanNum;
        }

        public void setZanNum(int zanNum) {
            this.zanNum = zanNum;
        }

        public int getZanStatus() {
            return zanStatus;
        }

        public void setZanStatus(int zanStatus) {
            this.zanStatus = zanStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getRecommendType() {
            return recommendType;
        }

        public ReplyPage getReplies() {
            return replies;
        }

        public List<RemindUser> getRemindUsers() {
            return remindUsers;
        }

        /**
         * 被@的用户
         */
        public static class RemindUser {
            private String ucid;
            private String nickname;

            public RemindUser() {
            }

            public String getUcid() {
                return ucid;
            }

            public void setUcid(String ucid) {
                this.ucid = ucid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }

        /**
         * 一页二级评论(回复)
         */
        public static class ReplyPage {
            private final List<ReplyComment> list = new ArrayList<>();
            private String nextHashId;
            private int total;

            public ReplyPage(JSONObject json) {
                nextHashId = json.optString("next_hash_id");
                total = json.optInt("total");
                JSONArray arr = json.optJSONArray("list");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.optJSONObject(i);
                        if (o != null) {
                            list.add(new ReplyComment(o));
                        }
                    }
                }
            }

            public List<ReplyComment> getList() {
                return list;
            }

            public String getNextHashId() {
                return nextHashId;
            }

            public void setNextHashId(String nextHashId) {
                this.nextHashId = nextHashId;
            }

            public int getTotal() {
                return total;
            }

            /**
             * 二级评论(回复)
             */
            public static class ReplyComment {
                private long id;
                private long parentId;
                private String replyId;
                private String commentUcid;
                private String commentNickname;
                private String commentAvatar;
                private String replierUcid;
                private String replierNickname;
                private String content;
                private int zanNum;
                private int zanStatus;
                private String createTime;
                private int recommendType;
                private List<RemindUser> remindUsers;

                public ReplyComment(JSONObject json) {
                    id = json.optLong("id");
                    parentId = json.optLong("parent_id");
                    replyId = json.optString("reply_id", "0");
                    commentUcid = json.optString("comment_ucid");
                    commentNickname = json.optString("comment_nickname");
                    commentAvatar = json.optString("comment_avatar");
                    replierUcid = json.optString("replier_ucid");
                    replierNickname = json.optString("replier_nickname");
                    content = json.optString("content");
                    zanNum = json.optInt("zan_nums");
                    zanStatus = json.optInt("zan_status");
                    createTime = json.optString("create_time");
                    recommendType = json.optInt("recommend_type");
                    remindUsers = parseRemindUsers(json);
                }

                public long getId() {
                    return id;
                }

                public long getParentId() {
                    return parentId;
                }

                public String getReplyId() {
                    return replyId;
                }

                public String getCommentUcid() {
                    return commentUcid;
                }

                public void setCommentUcid(String commentUcid) {
                    this.commentUcid = commentUcid;
                }

                public String getCommentNickname() {
                    return commentNickname;
                }

                public void setCommentNickname(String commentNickname) {
                    this.commentNickname = commentNickname;
                }

                public String getCommentAvatar() {
                    return commentAvatar;
                }

                public void setCommentAvatar(String commentAvatar) {
                    this.commentAvatar = commentAvatar;
                }

                public String getReplierUcid() {
                    return replierUcid;
                }

                public void setReplierUcid(String replierUcid) {
                    this.replierUcid = replierUcid;
                }

                public String getReplierNickname() {
                    return replierNickname;
                }

                public void setReplierNickname(String replierNickname) {
                    this.replierNickname = replierNickname;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getZanNum() {
                    return zanNum;
                }

                public void setZanNum(int zanNum) {
                    this.zanNum = zanNum;
                }

                public int getZanStatus() {
                    return zanStatus;
                }

                public void setZanStatus(int zanStatus) {
                    this.zanStatus = zanStatus;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public int getRecommendType() {
                    return recommendType;
                }

                public List<RemindUser> getRemindUsers() {
                    return remindUsers;
                }
            }
        }
    }
}
