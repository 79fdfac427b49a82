/*
 * Rebuilds pasters, text labels and captions from saved descriptors when the editor resumes, and
 * turns live pasters back into descriptors when it saves. On restore, a PasterScaler maps each
 * descriptor to the output size, the resulting effect is added to the ComposeImpl's paster host,
 * and the descriptor's frame animations are retargeted to the new view. Text and captions reuse a
 * saved bitmap when its file can be decoded; otherwise they are drawn again by a subtitle builder
 * from a style config filled from the effect's fields. On save, each paster goes through the same
 * scaler and its type is recorded.
 */
package app.paster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.qupai.editor.OnPasterResumeAndSave;
import com.aliyun.svideo.sdk.external.struct.PasterDescriptor;
import com.aliyun.svideo.sdk.external.struct.effect.ActionBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectCaption;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPaster;
import com.aliyun.svideo.sdk.external.struct.effect.EffectText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.text.SubtitleBitmapBuilder;
import app.text.TextStyleConfig;

public class PasterRestoreCallback implements OnPasterResumeAndSave {

    /**
     * Shared by restore and save; within this class its screen size is set only at the start of
     * onPasterResume.
     */
    public PasterScaler effectHelper;
    private final ComposeImpl composeImpl;

    public PasterRestoreCallback(ComposeImpl composeImpl) {
        this.composeImpl = composeImpl;
        effectHelper = new PasterScaler();
    }

    @Override
    public void onPasterResume(List<PasterDescriptor> list) {
        // Set on every resume so that descriptor coordinates are mapped against the current output
        // width and height.
        effectHelper.setScreenSize(ComposeImpl.getOutputWidth(composeImpl), ComposeImpl.getOutputHeight(composeImpl));

        // A descriptor whose type is none of 0, 1 or 2 matches no branch and is skipped silently.
        for (PasterDescriptor descriptor : list) {
            // 0: paster, 1: text, 2: caption
            if (descriptor.type == 0) {
                EffectPaster paster = new EffectPaster(descriptor.uri);
                effectHelper.descriptorToPaster(paster, descriptor, true);
                Log.d("COMPOSE", "restore after rotation : " + paster.rotation + " width : " + paster.width + " height : " + paster.height +
                        "x : " + paster.x + " y : " + paster.y + " mirror : " + paster.mirror + " name : " + paster.name);
                // The paster is added to the host before getViewId is read for its animations in
                // the loop below.
                ComposeImpl.getPasterHost(composeImpl).addEffectPaster(paster);
                // Each saved animation is pointed at the restored paster's view id before it is
                // registered with the frame-animation host.
                for (ActionBase action : descriptor.actions) {
                    action.setTargetId(paster.getViewId());
                    ComposeImpl.getFrameAnimationHost(composeImpl).addFrameAnimation(action);
                }

            } else if (descriptor.type == 1) {
                EffectText text = new EffectText(descriptor.font);

                // descriptorToText is called twice on the same EffectText, first in the
                // three-argument form with true and then in the two-argument form.
                effectHelper.descriptorToText(text, descriptor, true);
                effectHelper.descriptorToText(text, descriptor);
                Log.d("COMPOSE", "restore after rotation : " + text.rotation + " width : " + text.width + " height : " + text.height +
                        "x : " + text.x + " y : " + text.y + " mirror : " + text.mirror + " name : " + text.name);
                Bitmap bitmap = null;
                String textBmpPath = text.textBmpPath;
                // A previously rendered text bitmap is reused only when its path is non-empty and
                // the file exists; if decodeFile fails it returns null, and the text falls through
                // to being rebuilt.
                if (!TextUtils.isEmpty(textBmpPath) && new File(textBmpPath).exists()) {
                    bitmap = BitmapFactory.decodeFile(textBmpPath);
                }

                if (bitmap == null) {
                    // With no usable bitmap, the text is drawn again: its fields are copied into a
                    // style config, which a SubtitleBitmapBuilder passes to the paster host.
                    TextStyleConfig textStyleConfig = new TextStyleConfig();
                    textStyleConfig.mText = text.text;
                    textStyleConfig.fontPath = text.font;
                    textStyleConfig.shadowColor = text.width;
                    textStyleConfig.shadowRadius = text.height;
                    textStyleConfig.layoutWidth = text.textWidth;
                    textStyleConfig.maxHeight = text.textHeight;
                    textStyleConfig.mTextColor = text.textColor;
                    textStyleConfig.strokeWidth = text.textStrokeColor;
                    textStyleConfig.mTextAlignment = text.textAlignment;
                    textStyleConfig.mBackgroundColor = text.textLabelColor;
                    textStyleConfig.mTextSize = text.mTextSize;
                    textStyleConfig.mTextPaddingX = text.mTextPaddingX;
                    textStyleConfig.mTextPaddingY = text.mTextPaddingY;
                    // This second assignment replaces the alignment set from textAlignment a few
                    // lines above, so mTextAlignment is the value the config keeps.
                    textStyleConfig.mTextAlignment = text.mTextAlignment;
                    textStyleConfig.maxLines = text.mTextMaxLines;
                    // The background image is decoded only when its file exists, and it is stored
                    // both on the EffectText and in the config.
                    if (!TextUtils.isEmpty(text.mBackgroundBmpPath) && new File(text.mBackgroundBmpPath).exists()) {
                        text.mBackgroundBmp = BitmapFactory.decodeFile(text.mBackgroundBmpPath);
                        textStyleConfig.mBackgroundBmp = text.mBackgroundBmp;
                    }
                    // needSaveBmp is cleared on both branches before the text is handed to the
                    // host.
                    text.needSaveBmp = false;

                    SubtitleBitmapBuilder builder = new SubtitleBitmapBuilder();
                    builder.setStyleConfig(textStyleConfig);
                    ComposeImpl.getPasterHost(composeImpl).addSubtitle(builder, text);
                } else {
                    text.needSaveBmp = false;
                    ComposeImpl.getPasterHost(composeImpl).addSubtitle(bitmap, text);
                }
                // The animations are retargeted after addSubtitle, so they use the view id the
                // text has once it has been added.
                for (ActionBase action : descriptor.actions) {
                    action.setTargetId(text.getViewId());
                    ComposeImpl.getFrameAnimationHost(composeImpl).addFrameAnimation(action);
                }
            } else if (descriptor.type == 2) {
                // A caption passes through three scaler calls in a fixed order: caption geometry
                // with the true flag, then its text fields, then its caption fields.
                EffectCaption caption = new EffectCaption(descriptor.uri);
                effectHelper.descriptorToCaption(caption, descriptor, true);
                effectHelper.descriptorToText(caption, descriptor);
                effectHelper.descriptorToCaption(caption, descriptor);
                Log.d("COMPOSE", "restore after rotation : " + caption.rotation + " width : " + caption.width + " height : " + caption.height + "x : " + caption.x +
                        " y : " + caption.y + " mirror : " + caption.mirror + " name : " + caption.name);

                Bitmap bitmap = null;
                String textBmpPath = caption.textBmpPath;
                // Captions follow the same rule as text: a saved bitmap is reused only if the path
                // is set, the file exists and the decode succeeds.
                if (!TextUtils.isEmpty(textBmpPath) && new File(textBmpPath).exists()) {
                    bitmap = BitmapFactory.decodeFile(textBmpPath);
                }

                // The caption's style config copies fewer fields than the text branch; size,
                // padding, max lines and background image are not set here.
                if (bitmap == null) {
                    TextStyleConfig textStyleConfig = new TextStyleConfig();
                    textStyleConfig.mText = caption.text;
                    textStyleConfig.fontPath = caption.font;
                    textStyleConfig.shadowColor = caption.textWidth;
                    textStyleConfig.shadowRadius = caption.textHeight;
                    textStyleConfig.layoutWidth = caption.textWidth;
                    textStyleConfig.maxHeight = caption.textHeight;
                    textStyleConfig.mTextColor = caption.textColor;
                    textStyleConfig.strokeWidth = caption.textStrokeColor;
                    textStyleConfig.mTextAlignment = caption.textAlignment;
                    textStyleConfig.mBackgroundColor = caption.textLabelColor;
                    caption.needSaveBmp = false;
                    SubtitleBitmapBuilder builder = new SubtitleBitmapBuilder();
                    builder.setStyleConfig(textStyleConfig);
                    ComposeImpl.getPasterHost(composeImpl).addCaptionPaster(builder, caption);
                } else {
                    caption.needSaveBmp = false;
                    // The decoded bitmap is passed straight to the host, so no builder is created
                    // for this caption.
                    ComposeImpl.getPasterHost(composeImpl).addCaptionPaster(bitmap, caption);
                }
                for (ActionBase action : descriptor.actions) {
                    action.setTargetId(caption.getViewId());
                    ComposeImpl.getFrameAnimationHost(composeImpl).addFrameAnimation(action);
                }

                // GIF animations target gifViewId rather than the caption's own view id used by
                // the loop above.
                for (ActionBase action : descriptor.actionsForGif) {
                    action.setTargetId(caption.gifViewId);
                    ComposeImpl.getFrameAnimationHost(composeImpl).addFrameAnimation(action);
                }
            }
        }
    }

    /**
     * Returns one descriptor for each paster, in list order; an empty list gives an empty result.
     * The type is set from getPasterType after the scaler has copied the geometry, so
     * getPasterType decides the saved type.
     */
    @Override
    public List<PasterDescriptor> onPasterSave(List<EffectPaster> list) {
        List<PasterDescriptor> descriptors = new ArrayList<>();
        for (EffectPaster paster : list) {
            PasterDescriptor pdesc = new PasterDescriptor();
            Log.d("COMPOSE", "save before rotation : " + paster.rotation + " width : " + paster.width + " height : " + paster.height +
                    "x : " + paster.x + " y : " + paster.y + " mirror : " + paster.mirror + " name : " + paster.name);
            effectHelper.pasterToDescriptor(paster, pdesc);
            pdesc.type = paster.getPasterType();
            Log.d("COMPOSE", "save after rotation : " + pdesc.rotation + " width : " + pdesc.width + " height : " + pdesc.height +
                    "x : " + pdesc.x + " y : " + pdesc.y + " mirror : " + pdesc.mirror + " name : " + pdesc.name);
            descriptors.add(pdesc);
        }
        return descriptors;
    }
}
