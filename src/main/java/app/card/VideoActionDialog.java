/*
 * Shows a menu dialog for one Card that shares it to WeChat, WeChat Moments or Weibo, copies its
 * link, starts a download, reports the item or its author, and starts or finds a co-shot. The
 * constructor inflates the layout and calls initialize, which binds the menu views to onClick and
 * hides entries whose operation flag or required id is missing from the card's action. onClick
 * dispatches on the clicked view, logs analytics keyed as videoid, graphicid, topicid or taoyuanid
 * for action source 1 to 4, and passes a typed copy of the action to the optional OnActionListener
 * before dismissing. Reporting runs through a login check, a reason-picking dialog and
 * submitReport. copyLink and shareToWeibo write a rewritten url back onto the card, so the card is
 * shared, mutated state across clicks.
 */
package app.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.cyrano.openbox.R;
import com.cyrano.openbox.view.CommonDialog;

import app.account.Session;
import app.account.UserInfo;
import app.analytics.Analytics;
import app.comment.dialog.BaseDialog;
import app.comment.dialog.LoginRequiredEvent;
import app.download2.VideoDownloadDialog;
import app.network.MtopRequestBuilder;
import app.network.NetworkMonitor;
import app.network.RequestBuilderWrapper;
import app.request.BuswayRequests;
import app.net.transport.StatEvent;
import app.router.Router;
import app.toast.ToastUtils;
import publish.PublishDialogs;
import social.ShareContent;
import social.SocialSdk;
import app.util3.AppUtils;

import h.d.c.d_2;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 更多操作Dialog：分享、复制链接、下载、举报、跟拍等
 */
public class VideoActionDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Menu entries bound in initialize; onClick compares the clicked view against them by identity
     * to choose the action.
     */
    public View menuWechat;
    public View menuCircle;
    public View menuWeibo;
    public View menuLink;
    public View menuCollect;
    /**
     * Only its visibility is set, from whether the action is typed; it gets no click listener and
     * is never matched in onClick.
     */
    public View menuOperations;
    public View menuDownload;
    public View menuReportUser;
    public View menuReportVideo;
    public View menuCoScreen;
    public View menuFindCoScreen;
    public View menuAddToCollection;

    /**
     * Context the dialog was built with; the onClick paths use it for toasts, the clipboard,
     * sharing, publishing and routing, while the report path uses getContext().
     */
    public Context context;
    /**
     * Its action drives menu visibility, analytics fields and listener payloads. copyLink and
     * shareToWeibo overwrite its url, so a later share from the same card sees the rewritten link.
     * It must be non-null when the constructor runs, because initialize reads card.getAction().
     */
    public Card card;
    /**
     * Optional; null is allowed because every notification in onClick checks it first.
     */
    public OnActionListener actionListener;
    /**
     * Assigned from the builder's show() so that the submit listener can dismiss the dialog; it
     * holds the most recently shown reason dialog.
     */
    public CommonDialog reasonDialog;

    /**
     * The content view is set before initialize because findViewById there searches the inflated
     * layout; calling initialize earlier would find no views.
     */
    public VideoActionDialog(@NonNull Context context, Card card) {
        super(context);
        this.context = context;
        this.card = card;

        setContentView(LayoutInflater.from(context).
                inflate(R.layout.layout_video_detail_more_dialog, null, false));
        initialize();
    }

    /**
     * Builds and shows the reason picker. type 1 reports the item and type 2 the author; it is
     * sent as rtype and decides which id submitReport receives.
     */
    public final void showReportReasonDialog(final int type) {
        //弹出举报原因选择
        final StringBuilder builder = new StringBuilder();
        View reportDialog = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_report_choice, null);
        CheckBox cb2 = reportDialog.findViewById(R.id.choice_report_dialog_cb2);
        CheckBox cb3 = reportDialog.findViewById(R.id.choice_report_dialog_cb3);
        CheckBox cb4 = reportDialog.findViewById(R.id.choice_report_dialog_cb4);
        CheckBox cb5 = reportDialog.findViewById(R.id.choice_report_dialog_cb5);
        CheckBox cb6 = reportDialog.findViewById(R.id.choice_report_dialog_cb6);
        CheckBox cb7 = reportDialog.findViewById(R.id.choice_report_dialog_cb7);

        CommonDialog.DialogBuilder mb = new CommonDialog.DialogBuilder(getContext());
        mb.setContentView(reportDialog);
        mb.setTitle("举报原因");
        mb.setTitleColor(getContext().getResources().getColor(R.color.content_black));
        mb.setPositiveButtonText("提交");
        mb.setDividerColor(Color.WHITE);
        mb.setPositiveTextColor(getContext().getResources().getColor(R.color.title_blue));
        mb.setPositiveListener((dialog, which) -> {
            StringBuilder sb = builder;
            // Codes follow checkbox order cb7, cb2, cb3, cb4, cb5, cb6, mapped to "1" through "6",
            // each with a trailing comma; ticking cb7 and cb3 gives "1,3,".
            if (cb7.isChecked()) {
                sb.append("1,");
            }
            if (cb2.isChecked()) {
                sb.append("2,");
            }
            if (cb3.isChecked()) {
                sb.append("3,");
            }
            if (cb4.isChecked()) {
                sb.append("4,");
            }
            if (cb5.isChecked()) {
                sb.append("5,");
            }
            if (cb6.isChecked()) {
                sb.append("6,");
            }
            // With nothing ticked the builder stays empty, so only a warning shows and the picker
            // stays open for another try.
            if (TextUtils.isEmpty(builder)) {
                //未选择举报原因
                ToastUtils.showWarn(getContext(), "至少选择一项").show();
            } else if (NetworkMonitor.hold().isConnected()) {
                // Drops the trailing comma, so "1,3," becomes "1,3"; the builder is non-empty here
                // because the empty case was handled above.
                String reason = sb.substring(0, sb.length() - 1);
                // reasonDialog is already assigned here, since show() returns before any button
                // click can fire this listener.
                reasonDialog.dismiss();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ReasonChoice_Click");
                event.putString("reason", reason);
                event.putInt("rtype", type);
                event.putString("ucid", card.getAction().getUcId());
                event.putInt("type", card.getAction().getSource());

                // Only sources 1 and 2 submit a report; any other source logs the event but sends
                // nothing. Report type 1 sends the action id and type 2 sends the author ucid.
                if (card.getAction().getSource() == 1) {
                    event.putString("videoid", card.getAction().getId());
                    submitReport(type, type == 1 ? card.getAction().getId() : card.getAction().getUcId(), reason);
                } else if (card.getAction().getSource() == 2) {
                    event.putString("graphicid", card.getAction().getId());
                    submitReport(type, type == 1 ? card.getAction().getId() : card.getAction().getUcId(), reason);
                }

                Analytics.getInstance().trackEvent(event);
            } else {
                // When offline the picker stays open and only a toast shows.
                ToastUtils.showSuccess(getContext(), "请检查网络链接").show();
            }
        });
        mb.setCancelableOnTouchOutside(true);
        // Keeps the reference that the submit listener uses to dismiss.
        reasonDialog = mb.show();
    }

    /**
     * Fluent setter returning this, so it can be chained after the constructor; passing null turns
     * notifications off.
     */
    public VideoActionDialog setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // With no card nothing runs, and the dialog is not dismissed either.
        if (card == null) {
            return;
        }
        if (v == menuCircle) {
            shareToTimeline();
        } else if (v == menuWechat) {
            shareToWechat();
        } else if (v == menuWeibo) {
            shareToWeibo();
        } else if (v == menuLink) {
            copyLink();
        } else if (v == menuReportUser) {
            // A report on one's own content only shows a toast; the current user is matched by
            // ucid, and an empty ucid never matches. The listener is notified either way with type
            // 4, the same flag value that gates this entry in initialize.
            if (!TextUtils.isEmpty(card.getAction().getUcId())
                    && card.getAction().getUcId().equals(UserInfo.getUcid())) {
                ToastUtils.showWarn(context, "举报自己？太凶残了吧~").show();
            } else {
                reportUser();
            }
            if (actionListener != null) {
                actionListener.onAction(card.getAction().copyWithType(4));
            }
        } else if (v == menuReportVideo) {
            // Same self-check as the user report; the listener gets type 2, matching hasFlag2,
            // whether or not the report started.
            if (!TextUtils.isEmpty(card.getAction().getUcId())
                    && card.getAction().getUcId().equals(UserInfo.getUcid())) {
                ToastUtils.showWarn(context, "举报自己？太凶残了吧~").show();
            } else {
                reportVideo();
            }
            if (actionListener != null) {
                actionListener.onAction(card.getAction().copyWithType(2));
            }
        } else if (v == menuDownload) {
            //download
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("DownloadVideo_Click");
            // Logged with buttonstatus "1" before the download starts. The listener then gets type
            // 1, which matches the hasFlag1 gate in initialize.
            event.putInt("type", card.getAction().getSource());
            event.putString("videoid", card.getAction().getId());
            event.putString("buttonstatus", "1");
            Analytics.getInstance().trackEvent(event);

            new VideoDownloadDialog(context).download(card.getAction().getId());

            if (actionListener != null) {
                actionListener.onAction(card.getAction().copyWithType(1));
            }
        } else if (v == menuCoScreen) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Coproduction_Click");
            event.putString("videoid", card.getAction().getId());
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);
            //跟拍，需要传递videoId、oriUcId、oriNickName
            String oriId = card.getAction().getUcId();
            String oriNickName = card.getAction().getNickname();
            if (card.getAction().getCoScreenInfo() != null && !TextUtils.isEmpty(card.getAction().getCoScreenInfo().ucid) && !TextUtils.isEmpty(card.getAction().getCoScreenInfo().nickname)) {
                oriId = card.getAction().getCoScreenInfo().ucid;
                oriNickName = card.getAction().getCoScreenInfo().nickname;
            }
            // Keys read by the publish flow: this video's id plus the original author chosen
            // above. The listener then gets type 8.
            Map<String, String> obj = new HashMap<>();
            obj.put("videoId", card.getAction().getId());
            obj.put("oriUcId", oriId);
            obj.put("oriNickName", oriNickName);
            PublishDialogs.checkPermissionsThenPublish(context, "5", obj);
            if (actionListener != null) {
                actionListener.onAction(card.getAction().copyWithType(8));
            }
        } else if (v == menuFindCoScreen) {
            //找跟拍
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("FindCoproduction_Click");
            event.putString("videoid", card.getAction().getId());
            event.putInt("type", card.getAction().getSource());
            // Relies on initialize having hidden this entry unless coScreenInfo and its videoId
            // are both present.
            event.putString("previousvideoid", card.getAction().getCoScreenInfo().videoId);
            Analytics.getInstance().trackEvent(event);

            // Builds the /main/video route with the co-screen videoId as id and attaches the
            // dialog's context; the listener then gets type 16.
            Router.RouteBuilder builder = Router.getRouter().buildPath("/main/video");
            builder.withString("id", card.getAction().getCoScreenInfo().videoId);
            builder.addFromContext(context);
            if (actionListener != null) {
                actionListener.onAction(card.getAction().copyWithType(16));
            }
        } else if (v == menuAddToCollection) {
            //加入合集

            if (actionListener != null) {
                // Only notifies the listener with type 32; any work for this entry is left to the
                // listener.
                actionListener.onAction(card.getAction().copyWithType(32));
            }
        }
        // Closes the menu after the chosen action has started, including after a self-report
        // toast.
        dismiss();
    }

    /**
     * A logged-out user triggers a LoginRequiredEvent on the default EventBus and sees no picker.
     * Otherwise Report_Click is logged for source 1 or 2 and the picker opens with type 1.
     */
    public final void reportVideo() {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        if (card.getAction().getSource() == 1) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Report_Click");
            event.putString("videoid", card.getAction().getId());
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);
        } else if (card.getAction().getSource() == 2) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Report_Click");
            event.putString("graphicid", card.getAction().getId());
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);
        }
        showReportReasonDialog(1);
    }

    /**
     * Same login check and Report_Click logging as reportVideo, with identical event fields; only
     * the picker type 2 tells the two reports apart.
     */
    public final void reportUser() {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        if (card.getAction().getSource() == 1) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Report_Click");
            event.putString("videoid", card.getAction().getId());
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);
        } else if (card.getAction().getSource() == 2) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Report_Click");
            event.putString("graphicid", card.getAction().getId());
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);
        }
        showReportReasonDialog(2);
    }

    /**
     * 发送举报请求
     *
     * @param type    1:视频 2:用户
     * @param id      举报的视频id或用户id
     * @param reasons 举报的原因
     */
    public final void submitReport(int type, String id, String reasons) {
        // Builds the request from BuswayRequests.addReport. The listener is registered before
        // request() is called, so the response has a handler when it arrives.
        RequestBuilderWrapper builder = MtopRequestBuilder.
                getInstance().
                build(BuswayRequests.addReport(type, id, reasons));
        // isApiSuccess on the response chooses between a fixed success toast and an error toast
        // carrying the server's retMsg.
        builder.addListener((d_2) (apiEvent, o) -> {
            MtopResponse response = apiEvent.Kga();
            if (response.isApiSuccess()) {
                ToastUtils.showSuccess(getContext(), "举报成功").show();
            } else {
                ToastUtils.showError(getContext(), response.getRetMsg()).show();
            }
        });
        builder.request();

    }


    /**
     * Logs share route "4" for the action's source, rewrites the card url with from=url, then
     * copies it. A null action skips logging, but the link is still copied.
     */
    public final void copyLink() {
        if (card.getAction() != null && card.getAction().getSource() == 1) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("videoid", card.getAction().getId());
            event.putString("shareroute", "4");
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);

            // The immediate StatEvent is sent only for source 1 actions that carry recommendation
            // info. It records share_entry "url" with deferral turned off.
            if (card.getAction().getRecoInfo() != null) {
                StatEvent stat = StatEvent.get("videopage");
                stat.setLabel("video");
                stat.setCategory("share");
                stat.setAction("share");
                stat.put("item_id", card.getAction().getRecoInfo().itemId);
                stat.put("share_entry", "url");
                stat.put("reco_id", card.getAction().getRecoInfo().recoId);
                stat.put("item_type", card.getAction().getRecoInfo().itemType);
                stat.put("reco_tm", card.getAction().getRecoInfo().recoTm);
                stat.putTime();
                stat.putNetwork();
                stat.setDeferred(false);
                stat.send();
            }
        } else if (card.getAction() != null && card.getAction().getSource() == 2) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("graphicid", card.getAction().getId());
            event.putString("shareroute", "4");
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);
        } else if (card.getAction() != null && card.getAction().getSource() == 3) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("topicid", card.getAction().getId());
            event.putString("shareroute", "4");
            Analytics.getInstance().trackEvent(event);
        } else if (card.getAction() != null && card.getAction().getSource() == 4) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("taoyuanid", card.getAction().getId());
            event.putString("shareroute", "4");
            Analytics.getInstance().trackEvent(event);
        }
        //链接带上from渠道参数
        card.setUrl(appendFromParam(card.getUrl(),"url"));
        //复制到剪切板
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The rewritten url is read back from the card and copied as a raw URI with an empty
        // label.
        ClipData mClipData = ClipData.newRawUri("", Uri.parse(card.getUrl()));
        cm.setPrimaryClip(mClipData);

        ToastUtils.showSuccess(context, "已复制链接到剪切板").show();
    }

    /**
     * Logs share route "3" and, for a source 1 action with reco info, share_entry "timeline". The
     * url is not rewritten here, so any earlier rewrite by copyLink or shareToWeibo is what gets
     * shared.
     */
    public final void shareToTimeline() {
        if (card.getAction() != null && card.getAction().getSource() == 1) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("videoid", card.getAction().getId());
            event.putString("shareroute", "3");
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);

            if (card.getAction().getRecoInfo() != null) {
                StatEvent stat = StatEvent.get("videopage");
                stat.setLabel("video");
                stat.setCategory("share");
                stat.setAction("share");
                stat.put("item_id", card.getAction().getRecoInfo().itemId);
                stat.put("share_entry", "timeline");
                stat.put("reco_id", card.getAction().getRecoInfo().recoId);
                stat.put("item_type", card.getAction().getRecoInfo().itemType);
                stat.put("reco_tm", card.getAction().getRecoInfo().recoTm);
                stat.putTime();
                stat.putNetwork();
                stat.setDeferred(false);
                stat.send();
            }
        } else if (card.getAction() != null && card.getAction().getSource() == 2) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("graphicid", card.getAction().getId());
            event.putString("shareroute", "3");
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);
        } else if (card.getAction() != null && card.getAction().getSource() == 3) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("topicid", card.getAction().getId());
            event.putString("shareroute", "3");
            Analytics.getInstance().trackEvent(event);
        } else if (card.getAction() != null && card.getAction().getSource() == 4) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("taoyuanid", card.getAction().getId());
            event.putString("shareroute", "3");
            Analytics.getInstance().trackEvent(event);
        }

        ShareContent shareContent = new ShareContent();
        // Title and desc both take the card desc for this target, while the WeChat share uses the
        // card title.
        shareContent.setTitle(card.getDesc());
        shareContent.setDesc(card.getDesc());//朋友圈取desc
        shareContent.setContent(card.getContent());
        // An empty thumb falls back to a fixed static image, so the share always carries one.
        if (TextUtils.isEmpty(card.getThumb())) {
            shareContent.setThumb("http://static.example/client/img/1024.png");
        } else {
            shareContent.setThumb(card.getThumb());
        }
        shareContent.setExtra(card.getUrl());

        // Shares only when that package is installed; otherwise an error toast shows. The
        // analytics above have already been logged either way.
        if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            SocialSdk.shareWechatTimeline(context, shareContent);
        } else {
            ToastUtils.showError(context, "未安装此应用").show();
        }
    }

    /**
     * Logs share route "2" and, for a source 1 action with reco info, share_entry "wechat". It
     * then builds the same content as the timeline share, but with the card title as the title.
     */
    public final void shareToWechat() {
        if (card.getAction() != null && card.getAction().getSource() == 1) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("videoid", card.getAction().getId());
            event.putString("shareroute", "2");
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);

            if (card.getAction().getRecoInfo() != null) {
                StatEvent stat = StatEvent.get("videopage");
                stat.setLabel("video");
                stat.setCategory("share");
                stat.setAction("share");
                stat.put("item_id", card.getAction().getRecoInfo().itemId);
                stat.put("share_entry", "wechat");
                stat.put("reco_id", card.getAction().getRecoInfo().recoId);
                stat.put("item_type", card.getAction().getRecoInfo().itemType);
                stat.put("reco_tm", card.getAction().getRecoInfo().recoTm);
                stat.putTime();
                stat.putNetwork();
                stat.setDeferred(false);
                stat.send();
            }
        } else if (card.getAction() != null && card.getAction().getSource() == 2) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("graphicid", card.getAction().getId());
            event.putString("shareroute", "2");
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);
        } else if (card.getAction() != null && card.getAction().getSource() == 3) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("topicid", card.getAction().getId());
            event.putString("shareroute", "2");
            Analytics.getInstance().trackEvent(event);
        } else if (card.getAction() != null && card.getAction().getSource() == 4) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("taoyuanid", card.getAction().getId());
            event.putString("shareroute", "2");
            Analytics.getInstance().trackEvent(event);
        }
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(card.getTitle());
        shareContent.setDesc(card.getDesc());
        shareContent.setContent(card.getContent());
        if (TextUtils.isEmpty(card.getThumb())) {
            shareContent.setThumb("http://static.example/client/img/1024.png");
        } else {
            shareContent.setThumb(card.getThumb());
        }
        shareContent.setExtra(card.getUrl());

        if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            SocialSdk.shareWechat(context, shareContent);
        } else {
            ToastUtils.showError(context, "未安装此应用").show();
        }
    }

    /**
     * Logs share route "1" and, for a source 1 action with reco info, share_entry "weibo". It
     * rewrites the url with from=wb and shares without an install check.
     */
    public final void shareToWeibo() {
        if (card.getAction() != null && card.getAction().getSource() == 1) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("videoid", card.getAction().getId());
            event.putString("shareroute", "1");
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);

            if (card.getAction().getRecoInfo() != null) {
                StatEvent stat = StatEvent.get("videopage");
                stat.setLabel("video");
                stat.setCategory("share");
                stat.setAction("share");
                stat.put("item_id", card.getAction().getRecoInfo().itemId);
                stat.put("share_entry", "weibo");
                stat.put("reco_id", card.getAction().getRecoInfo().recoId);
                stat.put("item_type", card.getAction().getRecoInfo().itemType);
                stat.put("reco_tm", card.getAction().getRecoInfo().recoTm);
                stat.putTime();
                stat.putNetwork();
                stat.setDeferred(false);
                stat.send();
            }
        } else if (card.getAction() != null && card.getAction().getSource() == 2) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("graphicid", card.getAction().getId());
            event.putString("shareroute", "1");
            event.putInt("type", card.getAction().getSource());
            Analytics.getInstance().trackEvent(event);
        } else if (card.getAction() != null && card.getAction().getSource() == 3) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("topicid", card.getAction().getId());
            event.putString("shareroute", "1");
            Analytics.getInstance().trackEvent(event);
        } else if (card.getAction() != null && card.getAction().getSource() == 4) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("ShareRoute_Click");
            event.putString("taoyuanid", card.getAction().getId());
            event.putString("shareroute", "1");
            Analytics.getInstance().trackEvent(event);
        }
        //链接带上from渠道参数
        card.setUrl(appendFromParam(card.getUrl(),"wb"));

        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(card.getTitle());
        shareContent.setDesc(card.getDesc());
        shareContent.setContent(card.getContent());
        // Content falls back to desc and then to title, so the share carries some text when
        // content is empty; if all three are empty it stays empty.
        if (TextUtils.isEmpty(shareContent.getContent())) {
            shareContent.setContent(card.getDesc());
        }
        if (TextUtils.isEmpty(shareContent.getContent())) {
            shareContent.setContent(card.getTitle());
        }
        if (TextUtils.isEmpty(card.getThumb())) {
            shareContent.setThumb("http://static.example/client/img/1024.png");
        } else {
            shareContent.setThumb(card.getThumb());
        }
        shareContent.setExtra(card.getUrl());
        SocialSdk.shareWeibo(context, shareContent);
    }

    /**
     * Must run after setContentView. It binds the menu views and their click listener first, then
     * sets visibility from the card's action.
     */
    public final void initialize() {
        menuCircle = findViewById(R.id.detail_menu_circle);
        menuWechat = findViewById(R.id.detail_menu_wechat);
        menuWeibo = findViewById(R.id.detail_menu_weibo);

        menuLink = findViewById(R.id.detail_menu_link);
        menuCollect = findViewById(R.id.detail_menu_collect);

        menuOperations = findViewById(R.id.detail_menu_operations);
        menuDownload = findViewById(R.id.detail_menu_download);
        menuReportUser = findViewById(R.id.detail_menu_report_user);
        menuReportVideo = findViewById(R.id.detail_menu_report_video);
        menuCoScreen = findViewById(R.id.detail_menu_co_screen);
        menuFindCoScreen = findViewById(R.id.detail_menu_find_co_screen);
        menuAddToCollection = findViewById(R.id.detail_menu_add_to_collection);

        menuCircle.setOnClickListener(this);
        menuWechat.setOnClickListener(this);
        menuWeibo.setOnClickListener(this);

        menuLink.setOnClickListener(this);
        menuCollect.setOnClickListener(this);

        menuDownload.setOnClickListener(this);
        menuReportUser.setOnClickListener(this);
        menuReportVideo.setOnClickListener(this);
        menuCoScreen.setOnClickListener(this);
        menuFindCoScreen.setOnClickListener(this);
        menuAddToCollection.setOnClickListener(this);

        // A null or untyped action hides the whole operations entry and skips all per-flag checks
        // below.
        if (card.getAction() == null || !card.getAction().isTyped()) {
            menuOperations.setVisibility(View.GONE);
        } else {
            menuOperations.setVisibility(View.VISIBLE);
            //判断OperationTypeFlag
            if (!card.getAction().hasFlag1() || TextUtils.isEmpty(card.getAction().getId())) {
                menuDownload.setVisibility(View.GONE);
            }
            if (!card.getAction().hasFlag2() || TextUtils.isEmpty(card.getAction().getId())) {
                menuReportVideo.setVisibility(View.GONE);
            }
            if (!card.getAction().hasFlag4() || TextUtils.isEmpty(card.getAction().getUcId())) {
                menuReportUser.setVisibility(View.GONE);
            }
            if (!card.getAction().hasFlag8() || TextUtils.isEmpty(card.getAction().getId())) {
                menuCoScreen.setVisibility(View.GONE);
            }
            if (!card.getAction().hasFlag16() || card.getAction().getCoScreenInfo() == null || TextUtils.isEmpty(card.getAction().getCoScreenInfo().videoId)) {
                menuFindCoScreen.setVisibility(View.GONE);
            }
            if (!card.getAction().hasFlag32()) {
                menuAddToCollection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 整理链接的from参数：已有则替换，没有则追加
     */
    public final String appendFromParam(String url,String from){
        // A null or empty url returns "" without being parsed.
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            String flag = uri.getQueryParameter("from");
            Uri.Builder builder;
            Uri result = null;
            // When a non-empty from exists, the query is rebuilt in getQueryParameterNames order
            // with from's value replaced in place. For example, query ?from=app&id=7 with from
            // "wb" becomes ?from=wb&id=7.
            if(!TextUtils.isEmpty(flag)){
                // Only scheme, authority and path are carried over, so any fragment is dropped.
                // getQueryParameter returns the first value of a name, so a repeated name keeps
                // only one value.
                builder = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath());
                for (String p : uri.getQueryParameterNames()) {
                    if("from".equals(p)){
                        builder.appendQueryParameter("from",from);
                        continue;
                    }
                    builder.appendQueryParameter(p, uri.getQueryParameter(p));
                }
                result = builder.build();
            }else{
                // When from is absent, every parameter is copied and from is appended last, so
                // ?id=7 with "url" becomes ?id=7&from=url. A from= with an empty value also lands
                // here: it is copied as is, and a second from is appended.
                builder = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).path(uri.getPath());
                for (String p : uri.getQueryParameterNames()) {
                    builder.appendQueryParameter(p, uri.getQueryParameter(p));
                }
                builder.appendQueryParameter("from",from);
                result = builder.build();
            }
            return result.toString();
        }
        return "";
    }

    /**
     * Receives a copy of the card action whose type is the flag of the chosen entry: 1 download, 2
     * report video, 4 report user, 8 co-shot, 16 find co-shot, 32 add to collection.
     */
    public interface OnActionListener {
        void onAction(Card.CardAction action);
    }
}
