/*
 * Handles the HTTP response for one font: the body is parsed into a font form and appended to the
 * adapter's list unless its id is already known, and then the list is redrawn.
 */
package editor.font.ui;

import com.aliyun.qupaiokhttp.StringHttpRequestCallback;
import com.aliyun.svideo.sdk.external.struct.form.FontForm;

public class FontListCallback extends StringHttpRequestCallback {
    public final CaptionFontAdapter adapter;

    public FontListCallback(CaptionFontAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFailure(int responseCode, String error) {
        super.onFailure(responseCode, error);
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        com.aliyun.jasonparse.JSONSupportImpl jsonSupport = new com.aliyun.jasonparse.JSONSupportImpl();
        // The form stays null if parsing throws, so a malformed body leaves the adapter unchanged
        // and not refreshed.
        FontForm form = null;
        try {
            form = jsonSupport.readValue(s, FontForm.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (form != null) {
            // A repeated id adds nothing, yet the list is still refreshed.
            if (!CaptionFontAdapter.getFontIds(adapter).contains(form.getId())) {
                CaptionFontAdapter.getFontForms(adapter).add(form);
                CaptionFontAdapter.getFontIds(adapter).add(form.getId());
            }
            adapter.notifyDataSetChanged();
        }
    }
}
