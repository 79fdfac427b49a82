/*
 * Turns a uclink: URI into a UCLink, returning null for a null URI or any other scheme (the scheme
 * match ignores case). The URI path, minus an optional prefix from SdkEnvironment, becomes the biz
 * value. Known query names fill fixed UCLink fields, and every other name becomes a parameter on
 * the link's Action. ActivationRequest uses this for deep links in activation replies.
 */
package com.uc.channelsdk.activation.util;

import android.net.Uri;

import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.business.SdkEnvironment;
import com.uc.channelsdk.base.util.StringUtil;

import java.util.Set;

/**
 * 解析从channel range交互得到Uri，返回一个UCLink对象
 */
public final class UCLinkParser {

    /**
     * 解析UCLink Uri
     *
     * @param uri 从Channel Range交互得到的Uri
     * @return 根据Uri中的信息，构成的UCLink对象
     */
    public static UCLink parse(Uri uri) {
        // Stays null when the URI has no path, so biz is set to null.
        String rawPath = null;
        if (uri != null && "uclink".equalsIgnoreCase(uri.getScheme())) {
            UCLink ucLink = new UCLink();
            // 获取去掉业务标记的path
            if (uri != null) {
                String originalPath = uri.getPath();
                if (!StringUtil.isEmpty(originalPath)) {
                    String originalPathPrefix = SdkEnvironment.InstanceHolder.getInstance().pathPrefix;
                    if (!StringUtil.isEmpty(originalPathPrefix)) {
                        // Example: prefix "shop" becomes "/shop"; path "/shop/detail" yields
                        // "/detail", while "/other" is kept whole.
                        originalPathPrefix = "/" + originalPathPrefix;
                        if (originalPath.startsWith(originalPathPrefix)) {
                            rawPath = originalPath.substring(originalPathPrefix.length());
                        } else {
                            rawPath = originalPath;
                        }
                    } else {
                        rawPath = originalPath;
                    }
                }
            }
            ucLink.setBiz(rawPath);

            UCLink.Action action = new UCLink.Action();
            // The action is attached before parameters are read, so later setter calls fill the
            // linked object.
            ucLink.setAction(action);
            // 附加参数
            Set<String> queryParaNames = uri.getQueryParameterNames();
            // getQueryParameterNames gives each name once; getQueryParameter returns only the
            // first value of a repeated name.
            for (String paraName : queryParaNames) {
                if (!StringUtil.isEmpty(paraName)) {
                    // Names are matched ignoring case, but the value is then read with the fixed
                    // lowercase key.
                    if ("src_ch".equalsIgnoreCase(paraName)) {
                        // 原始渠道号
                        ucLink.setSrcChannel(uri.getQueryParameter("src_ch"));

                    } else if ("action".equalsIgnoreCase(paraName)) {
                        // 动作参数
                        String actionName = uri.getQueryParameter("action");
                        action.setActionName(actionName);
                    } else if ("src_pkg".equalsIgnoreCase(paraName)) {
                        // 原始包名
                        ucLink.setSrcPackageName(uri.getQueryParameter("src_pkg"));
                    } else if ("show_back".equalsIgnoreCase(paraName)) {
                        // 是否显示回退产品的入口
                        ucLink.setShowBack("1".equalsIgnoreCase(uri.getQueryParameter("show_back")));
                    } else if ("show_logo".equalsIgnoreCase(paraName)) {
                        // 回退图标
                        ucLink.setShowLogo("1".equalsIgnoreCase(uri.getQueryParameter("show_logo")));
                    } else if ("show_guide".equalsIgnoreCase(paraName)) {
                        // 显示从哪里来的提示
                        ucLink.setShowGuide("1".equalsIgnoreCase(uri.getQueryParameter("show_guide")));
                    } else if ("show_main".equalsIgnoreCase(paraName)) {
                        // 是否显示主窗口
                        ucLink.setShowMainWindow("1".equalsIgnoreCase(uri.getQueryParameter("show_main")));
                    } else if ("src_page".equalsIgnoreCase(paraName)) {
                        // 回退的页面
                        ucLink.setBackPage(uri.getQueryParameter("src_page"));
                    } else if ("src_desc".equalsIgnoreCase(paraName)) {
                        // 回退描述
                        ucLink.setBackDescription(uri.getQueryParameter("src_desc"));
                    } else {
                        // Unrecognized names keep their spelling and value as action parameters;
                        // empty names are skipped.
                        action.setParameter(paraName, uri.getQueryParameter(paraName));
                    }
                }
            }

            return ucLink;
        } else {
            return null;
        }
    }

}
