/*
 * Reads the text of the first item of the system primary clip, coercing styled text to a plain
 * String. It returns "" rather than null when the context is null, there is no clip, the clip has
 * no items, the item has no text, or any Throwable is raised.
 */
package com.uc.channelsdk.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtil {

    public ClipboardUtil() {
    }


    public static String getClipboardText(Context context) {
        String clipboardText = "";
        LogUtil2.debug("ChannelSDK", "context != null" + context);
        if (context != null) {
            try {
                ClipboardManager clipboardManager =
                        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboardManager != null &&
                        clipboardManager.hasPrimaryClip()) {
                    LogUtil2.debug("ChannelSDK",
                            "getClipboardTextFromSystem, clipboardManager.hasPrimaryClip(): " +
                                    clipboardManager.hasPrimaryClip());
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    // Only item 0 is read; any further items in the clip are ignored.
                    if (clipData != null && clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        if (item != null && item.getText() != null) {
                            clipboardText = item.getText().toString();
                            LogUtil2.debug("ChannelSDK",
                                    "getClipboardTextFromSystem, value: " + clipboardText);
                        }
                    }
                }
            } catch (Throwable tr) {
                // Every Throwable from the clipboard service calls is logged and swallowed,
                // leaving the "" default.
                LogUtil2.error("ChannelSDK",
                        "Throwable:" + tr.getMessage());
            }
        }
        return clipboardText;
    }
}
