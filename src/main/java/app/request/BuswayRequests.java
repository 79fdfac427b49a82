/*
 * Static factory methods, each building an MTRequest for one named API by starting from
 * MTRequest.create and chaining body fields, and in some cases an API version. Optional string
 * fields are tested with TextUtils.isEmpty, which is true for both null and the empty string, so
 * such a field is sent only when it has text. Each builder reassigns the result of every chained
 * call rather than assuming the request is changed in place.
 */
package app.request;

import android.text.TextUtils;

import com.cyrano.common.network.MTRequest;

public class BuswayRequests {
    public static int requestCounter;

    public static MTRequest deleteComment(String commentRid, String commentId) {
        return MTRequest.create("mtop.busway.video.comment.delete").addBody("rid", commentRid).addBody("comment_id", commentId);
    }

    public static MTRequest getBannerTopic() {
        return MTRequest.create("mtop.busway.video.topic.bannerTopic").setApiVersion("1.2");
    }

    public static MTRequest getActivityInitInfo() {
        return MTRequest.create("mtop.busway.video.activity.getInitInfo");
    }

    public static MTRequest getSelfPersonData() {
        // Passing the empty string means no ucid field is added, so this request is sent without
        // one.
        return getPersonData("");
    }

    public static MTRequest getSugList() {
        return MTRequest.create("mtop.busway.video.search.getSugList");
    }

    public static MTRequest getRecommendUserList() {
        return MTRequest.create("mtop.busway.video.user.getRecommendList");
    }

    public static MTRequest getRecommendTopicList() {
        return MTRequest.create("mtop.busway.video.topic.getRecommendList");
    }

    /**
     * Only type and rid are always sent. nextHashId, originId and originReplyId are added only
     * when non-empty.
     */
    public static MTRequest listComments(int type, String rid, String nextHashId, String originId, String originReplyId) {
        // For example listComments(1, "r1", null, "", "o2") sends type 1, rid r1 and
        // origin_reply_id o2, and drops the null and the empty value alike.
        MTRequest mtRequest = MTRequest.create("mtop.busway.video.comment.listComments").addBody("type", type).addBody("rid", rid);

        if (!TextUtils.isEmpty(nextHashId)) {
            mtRequest = mtRequest.addBody("next_hash_id", nextHashId);
        }
        if (!TextUtils.isEmpty(originId)) {
            mtRequest = mtRequest.addBody("origin_id", originId);
        }
        if (!TextUtils.isEmpty(originReplyId)) {
            mtRequest = mtRequest.addBody("origin_reply_id", originReplyId);
        }

        return mtRequest;
    }

    public static MTRequest getUnreadMsgCount() {
        return MTRequest.create("mtop.busway.video.msg.getUnReadMsgNums");
    }

    /**
     * type, rid and content are always sent. cid goes out under the key parent_id, replyId as
     * reply_id and replyUcid as replier_ucid, each only when non-empty. A top-level call such as
     * addComment(0, "r1", "hi", null, null, null) carries just the three fixed fields.
     */
    public static MTRequest addComment(int type, String rid, String content, String cid, String replyId, String replyUcid) {
        MTRequest request = MTRequest.create("mtop.busway.video.comment.comment").addBody("type", type).addBody("rid", rid).addBody("content", content);
        if (!TextUtils.isEmpty(cid)) {
            request = request.addBody("parent_id", cid);
        }
        if (!TextUtils.isEmpty(replyId)) {
            request = request.addBody("reply_id", replyId);
        }
        if (!TextUtils.isEmpty(replyUcid)) {
            request = request.addBody("replier_ucid", replyUcid);
        }
        return request;
    }

    public static MTRequest searchPoi() {
        return MTRequest.create("mtop.busway.video.poi.search");
    }

    public static MTRequest likeWithSource(String itemId, int source, boolean liked) {
        // liked true sends type 1 and false sends type 2, together with the caller's source value;
        // likeVideo uses the same API with source fixed at 2.
        return MTRequest.create("mtop.busway.video.video.zan").addBody("ext_id", itemId).addBody("source", source).addBody("type", liked ? 1 : 2);
    }

    public static MTRequest listReplies(String rid, String cid, String nextHashId, String cursor) {
        // cid is sent under the key parent_id, the same key addComment uses for this value.
        MTRequest request = MTRequest.create("mtop.busway.video.comment.listReplies").addBody("rid", rid).addBody("parent_id", cid);
        if (!TextUtils.isEmpty(nextHashId)) {
            request = request.addBody("next_hash_id", nextHashId);
        }
        if (!TextUtils.isEmpty(cursor)) {
            request = request.addBody("limit", cursor);
        }
        return request;
    }

    public static MTRequest addReport(int reportedType, String reportedId, String reasonType) {
        return MTRequest.create("mtop.busway.video.report.add").addBody("reported_type", reportedType).addBody("reported_id", reportedId).addBody("reason_type", reasonType);
    }

    public static MTRequest followUser(String ucid, boolean follow) {
        // The flag picks between two API names rather than sending a field; both requests carry
        // the target as follow_ucid.
        return MTRequest.create(follow ? "mtop.busway.video.follow.add" : "mtop.busway.video.follow.cancel").addBody("follow_ucid", ucid);
    }

    public static MTRequest likeVideo(String vid, boolean like) {
        return MTRequest.create("mtop.busway.video.video.zan").addBody("ext_id", vid).addBody("type", like ? 1 : 2).addBody("source", 2);
    }

    public static MTRequest getPersonData(String ucid) {
        // Version 1.0 is always set, and the ucid field is added only for a non-empty ucid, which
        // is how getSelfPersonData asks without one.
        MTRequest request = MTRequest.create("mtop.busway.video.user.getPersonData").setApiVersion("1.0");
        if(!TextUtils.isEmpty(ucid)) {
            request = request.addBody("ucid", ucid);
        }
        return request;
    }

    public static MTRequest releaseVideo(String vid, String tag, String topic) {
        // Field names differ from the parameters: vid goes out as video_id, tag as title and topic
        // as category.
        return MTRequest.create("mtop.busway.video.video.release").setApiVersion("1.1").addBody("video_id", vid)
                .addBody("title", tag).addBody("category", topic);
    }

    public static MTRequest createPictext(String tag) {
        return MTRequest.create("mtop.busway.video.pictext.create").setApiVersion("1.1")
                .addBody("title", tag);
    }

    public static MTRequest getPreloadInfo(String rid) {
        // rid is sent under the key sign.
        return MTRequest.create("mtop.busway.video.activity.getPreloadInfo")
                .addBody("sign", rid);
    }


    public static MTRequest addToBlackList(String blackUcid, int level) {
        return MTRequest.create("mtop.busway.video.user.blackList.add").addBody("black_ucid", blackUcid).addBody("level", level);
    }

    public static MTRequest getVideoInfo(String videoId) {
        return MTRequest.create("mtop.busway.video.video.getInfo").addBody("video_id", videoId);
    }

    public static MTRequest searchTopicByTitle(String title) {
        return MTRequest.create("mtop.busway.video.topic.searchByTitle").addBody("title", title);
    }
}
