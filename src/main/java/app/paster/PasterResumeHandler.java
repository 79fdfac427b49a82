/*
 * Restores and saves overlay effects for a composer. onPasterResume turns each stored
 * PasterDescriptor into a plain paster, text or caption effect. It registers that effect with the
 * composer's paster renderer and hands its frame animations to the compose session. onPasterSave
 * turns live EffectPaster objects back into descriptors. Geometry in both directions goes through
 * one PasterScaler, whose screen size is reset from the composer at the start of each resume. Text
 * and caption effects reuse a bitmap stored on disk when one decodes, and otherwise are
 * re-rendered from their stored style through a SubtitleBitmapBuilder.
 */
package app.paster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import app.text.SubtitleBitmapBuilder;
import app.text.TextStyleConfig;

import com.aliyun.qupai.editor.OnPasterResumeAndSave;
import com.aliyun.svideo.sdk.external.struct.PasterDescriptor;
import com.aliyun.svideo.sdk.external.struct.effect.ActionBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectCaption;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPaster;
import com.aliyun.svideo.sdk.external.struct.effect.EffectText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PasterResumeHandler implements OnPasterResumeAndSave {

    /**
     * Source of the output width and height, the paster renderer that receives restored effects,
     * and the compose session that receives their animations.
     */
    public final VodComposer composer;
    /**
     * Created once and shared by resume and save. Its screen size is only set inside
     * onPasterResume, so a save converts against whatever size the latest resume set.
     */
    public PasterScaler descriptorConverter;

    public PasterResumeHandler(VodComposer composer) {
        this.composer = composer;
        descriptorConverter = new PasterScaler();
    }

    @Override
    public void onPasterResume(List<PasterDescriptor> paster) {
        // Set once before the loop, so every descriptor in this call is converted against the same
        // composer width and height.
        descriptorConverter.setScreenSize(composer.getWidth(), composer.getHeight());
        for (PasterDescriptor pasterDescriptor : paster) {
            // Type codes pick the effect class: 0 builds an EffectPaster, 1 an EffectText and 2 an
            // EffectCaption. A descriptor with any other type is skipped and creates no effect and
            // no animation.
            if (pasterDescriptor.type == 0) {
                EffectPaster effectPaster = new EffectPaster(pasterDescriptor.uri);
                descriptorConverter.descriptorToPaster(effectPaster, pasterDescriptor, true);
                Log.d("COMPOSE", "restore after rotation : " + effectPaster.rotation
                        + " width : " + effectPaster.width + " height : " + effectPaster.height
                        + "x : " + effectPaster.x + " y : " + effectPaster.y
                        + " mirror : " + effectPaster.mirror
                        + " name : " + effectPaster.name);

                // The effect is added to the renderer before its actions are read, so getViewId
                // below is read after the add call.
                composer.getPasterRender().addEffectPaster(effectPaster);
                List<ActionBase> actionBaseList = pasterDescriptor.actions;
                // Each stored action is retargeted at the new effect's view id and handed to the
                // session. The actions list must be non-null; an empty list adds no animation.
                for (ActionBase actionBase : actionBaseList) {
                    actionBase.setTargetId(effectPaster.getViewId());
                    composer.getComposeSession().addFrameAnimation(actionBase);
                }

            } else if (pasterDescriptor.type == 1) {
                EffectText effectText = new EffectText(pasterDescriptor.font);
                descriptorConverter.descriptorToPaster(effectText, pasterDescriptor, true);
                // Text fields are copied after the base geometry, on the same effect.
                descriptorConverter.descriptorToText(effectText, pasterDescriptor);
                Log.d("COMPOSE", "restore after rotation : " + effectText.rotation
                        + " width : " + effectText.width + " height : " + effectText.height
                        + "x : " + effectText.x + " y : " + effectText.y
                        + " mirror : " + effectText.mirror
                        + " name : " + effectText.name);

                // The saved text bitmap is used only when its path is non-empty, the file exists
                // and BitmapFactory.decodeFile manages to decode it. decodeFile returns null when
                // it cannot decode the file, so any of these failing leads to the rebuild branch.
                Bitmap mTextBmp = null;
                final String path = effectText.textBmpPath;
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    mTextBmp = BitmapFactory.decodeFile(path);
                }
                if (mTextBmp == null) {
                    //重新渲染
                    TextStyleConfig style = new TextStyleConfig();
                    style.mText = effectText.text;
                    style.mFontPath = effectText.font;
                    // Output size comes from the effect's own width and height. Layout width and
                    // maximum height come from textWidth and textHeight.
                    style.mOutputWidth = effectText.width;
                    style.mOutputHeight = effectText.height;

                    style.mLayoutWidth = effectText.textWidth;
                    style.mMaxHeight = effectText.textHeight;
                    style.mTextColor = effectText.textColor;
                    // adjust stroke
                    style.mStrokeColor = effectText.textStrokeColor;
                    style.mTextAlignment = effectText.textAlignment;
                    style.mBackgroundColor = effectText.textLabelColor;
                    style.mTextSize = effectText.mTextSize;
                    style.mTextPaddingX = effectText.mTextPaddingX;
                    style.mTextPaddingY = effectText.mTextPaddingY;
                    // This assignment comes after the one from textAlignment, so mTextAlignment is
                    // the value the builder finally receives.
                    style.mTextAlignment = effectText.mTextAlignment;
                    style.mTextMaxLines = effectText.mTextMaxLines;
                    // The background image is decoded only when its file exists. It is kept both
                    // on the effect and in the style used for rendering.
                    if (!TextUtils.isEmpty(effectText.mBackgroundBmpPath) &&
                            new File(effectText.mBackgroundBmpPath).exists()) {
                        effectText.mBackgroundBmp = BitmapFactory
                                .decodeFile(effectText.mBackgroundBmpPath);
                        style.mBackgroundBmp = effectText.mBackgroundBmp;
                    }
                    // Cleared in both branches before the effect is handed to the renderer.
                    effectText.needSaveBmp = false;
                    SubtitleBitmapBuilder builder = new SubtitleBitmapBuilder();
                    builder.setStyle(style);
                    // The renderer gets the builder rather than a bitmap, so the text is drawn
                    // from the style set above.
                    composer.getPasterRender().addSubtitle(builder, effectText);
                } else {
                    effectText.needSaveBmp = false;
                    // The decoded bitmap is passed as is, with no re-rendering.
                    composer.getPasterRender().addSubtitle(mTextBmp, effectText);
                }
                List<ActionBase> actionBaseList = pasterDescriptor.actions;
                for (ActionBase actionBase : actionBaseList) {
                    actionBase.setTargetId(effectText.getViewId());
                    composer.getComposeSession().addFrameAnimation(actionBase);
                }
            } else if (pasterDescriptor.type == 2) {
                // A caption is built from the descriptor uri and runs all three conversions in
                // turn: geometry, then text, then caption fields.
                EffectCaption effectCaption = new EffectCaption(pasterDescriptor.uri);
                descriptorConverter.descriptorToPaster(effectCaption, pasterDescriptor, true);
                descriptorConverter.descriptorToText(effectCaption, pasterDescriptor);
                descriptorConverter.descriptorToCaption(effectCaption, pasterDescriptor);
                Log.d("COMPOSE", "restore after rotation : " + effectCaption.rotation
                        + " width : " + effectCaption.width + " height : " + effectCaption.height
                        + "x : " + effectCaption.x + " y : " + effectCaption.y
                        + " mirror : " + effectCaption.mirror
                        + " name : " + effectCaption.name);

                Bitmap mTextBmp = null;
                final String path = effectCaption.textBmpPath;
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    mTextBmp = BitmapFactory.decodeFile(path);
                }
                if (mTextBmp == null) {
                    TextStyleConfig style = new TextStyleConfig();
                    style.mText = effectCaption.text;
                    style.mFontPath = effectCaption.font;
                    // Here output and layout sizes both come from textWidth and textHeight, unlike
                    // the text branch, which takes output size from width and height.
                    style.mOutputWidth = effectCaption.textWidth;
                    style.mOutputHeight = effectCaption.textHeight;
                    style.mLayoutWidth = effectCaption.textWidth;
                    style.mMaxHeight = effectCaption.textHeight;
                    style.mTextColor = effectCaption.textColor;
                    style.mStrokeColor = effectCaption.textStrokeColor;
                    style.mTextAlignment = effectCaption.textAlignment;
                    style.mBackgroundColor = effectCaption.textLabelColor;
                    SubtitleBitmapBuilder builder = new SubtitleBitmapBuilder();
                    effectCaption.needSaveBmp = false;
                    builder.setStyle(style);
                    composer.getPasterRender().addCaptionPaster(builder, effectCaption);
                } else {
                    effectCaption.needSaveBmp = false;
                    composer.getPasterRender().addCaptionPaster(mTextBmp, effectCaption);
                }
                List<ActionBase> actionBaseList = pasterDescriptor.actions;
                for (ActionBase actionBase : actionBaseList) {
                    actionBase.setTargetId(effectCaption.getViewId());
                    composer.getComposeSession().addFrameAnimation(actionBase);
                }
                // Gif actions get a second pass and target the caption's gifViewId instead of its
                // main view id.
                List<ActionBase> actionBaseList2 = pasterDescriptor.actionsForGif;
                for (ActionBase actionBase2 : actionBaseList2) {
                    actionBase2.setTargetId(effectCaption.gifViewId);
                    composer.getComposeSession().addFrameAnimation(actionBase2);
                }
            }
        }
    }

    @Override
    public List<PasterDescriptor> onPasterSave(List<EffectPaster> pasterList) {
        List<PasterDescriptor> pasterDescriptorList = new ArrayList<PasterDescriptor>();
        for (EffectPaster pasterYH2D : pasterList) {
            PasterDescriptor pasterDescriptor = new PasterDescriptor();
            Log.d("COMPOSE", "save before rotation : " + pasterYH2D.rotation + " width : " + pasterYH2D.width + " height : " + pasterYH2D.height + "" +
                    "x : " + pasterYH2D.x + " y : " + pasterYH2D.y + " mirror : " + pasterYH2D.mirror
                    + " name : " + pasterYH2D.name);
            // Geometry is converted using the screen size last set on descriptorConverter during a
            // resume.
            descriptorConverter.pasterToDescriptor(pasterYH2D, pasterDescriptor);
            // Set after the conversion, so the stored type is always what getPasterType reports,
            // whatever pasterToDescriptor wrote.
            pasterDescriptor.type = pasterYH2D.getPasterType();
            Log.d("COMPOSE", "save after rotation : " + pasterDescriptor.rotation + " width : " + pasterDescriptor.width
                    + " height : " + pasterDescriptor.height + "x : " + pasterDescriptor.x
                    + " y : " + pasterDescriptor.y + " mirror : " + pasterDescriptor.mirror
                    + " name : " + pasterDescriptor.name);
            pasterDescriptorList.add(pasterDescriptor);
        }
        return pasterDescriptorList;
    }
}
