/*
 * Restores and saves overlay effects for an editor host. On resume each stored PasterDescriptor
 * becomes a paster, text or caption effect, and each effect is wrapped in a matching view object
 * built with the host's paster controller. The effect is then added to that controller, and its
 * frame animations are registered, with the returned ids written back onto each action. Once every
 * descriptor is handled, the collected views go to the host's resume listener if one is set. When
 * the host's PasterScaler reports not valid, each restored effect is also recorded with its
 * descriptor in one of three host maps.
 */
package app.paster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import app.text.SubtitleBitmapBuilder;
import app.text.TextStyleConfig;

import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.OnPasterResumeAndSave;
import com.aliyun.svideo.sdk.external.struct.PasterDescriptor;
import com.aliyun.svideo.sdk.external.struct.effect.ActionBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectCaption;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPaster;
import com.aliyun.svideo.sdk.external.struct.effect.EffectText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PasterResumeListener implements OnPasterResumeAndSave {

    /**
     * All scaler, controller, descriptor maps and listener access goes through this host's getters
     * on each use.
     */
    public final EditorPasterHost host;

    public PasterResumeListener(EditorPasterHost host) {
        this.host = host;
    }

    @Override
    public void onPasterResume(List<PasterDescriptor> paster) {
        // Collects one view per restored effect, in descriptor order. Descriptors whose type is
        // not 0, 1 or 2 add nothing.
        List<AliyunPasterController> aliyunPasterControllerList = new ArrayList<>();
        for (PasterDescriptor pasterDescriptor : paster) {
            // Type 0 builds an EffectPaster, 1 an EffectText and 2 an EffectCaption. Any other
            // type is skipped.
            if (pasterDescriptor.type == 0) {
                EffectPaster effectPaster = new EffectPaster(pasterDescriptor.uri);
                host.getPasterScaler().descriptorToPaster(effectPaster, pasterDescriptor, true);
                Log.d("COMPOSE", "restore after rotation : " + effectPaster.rotation
                        + " width : " + effectPaster.width + " height : " + effectPaster.height
                        + "x : " + effectPaster.x + " y : " + effectPaster.y
                        + " mirror : " + effectPaster.mirror
                        + " name : " + effectPaster.name);
                // The view wraps the effect and the host's paster controller. It is created before
                // the effect is added to the controller.
                EffectPasterView pasterView = new EffectPasterView(effectPaster, host.getPasterController(), true);
                aliyunPasterControllerList.add(pasterView);
                // The effect and its descriptor are recorded only when the scaler reports not
                // valid. The map is keyed by the new effect instance, so each restored paster gets
                // its own entry.
                if (!host.getPasterScaler().isValid()) {
                    host.getPasterDescriptors().put(effectPaster, pasterDescriptor);
                }
                host.getPasterController().addEffectPaster(effectPaster);
                List<ActionBase> actionBaseList = pasterDescriptor.actions;
                for (ActionBase actionBase : actionBaseList) {
                    actionBase.setTargetId(effectPaster.getViewId());
                    // The target id is read back from the action just retargeted. The id returned
                    // by addFrameAnimation is stored on the action through setId, tying each
                    // restored action to its registration.
                    int id = host.getPasterController().jC().addFrameAnimation(actionBase.getTargetId(), actionBase);
                    actionBase.setId(id);
                }

            } else if (pasterDescriptor.type == 1) {
                EffectText effectText = new EffectText(pasterDescriptor.font);
                host.getPasterScaler().descriptorToPaster(effectText, pasterDescriptor, true);
                host.getPasterScaler().descriptorToText(effectText, pasterDescriptor);
                Log.d("COMPOSE", "restore after rotation : " + effectText.rotation
                        + " width : " + effectText.width + " height : " + effectText.height
                        + "x : " + effectText.x + " y : " + effectText.y
                        + " mirror : " + effectText.mirror
                        + " name : " + effectText.name);
                EffectTextView effectTextView = new EffectTextView(effectText, host.getPasterController(), true);
                aliyunPasterControllerList.add(effectTextView);
                // The stored text bitmap is reused only if the path is non-empty, the file exists
                // and decoding succeeds. decodeFile returns null on failure, which sends control
                // to the rebuild branch.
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
                    style.mOutputWidth = effectText.width;
                    style.mOutputHeight = effectText.height;

                    style.mLayoutWidth = effectText.textWidth;
                    style.mMaxHeight = effectText.textHeight;
                    style.mTextColor = effectText.textColor;
                    style.mStrokeColor = effectText.textStrokeColor;
                    style.mTextAlignment = effectText.textAlignment;
                    style.mBackgroundColor = effectText.textLabelColor;
                    style.mTextSize = effectText.mTextSize;
                    style.mTextPaddingX = effectText.mTextPaddingX;
                    style.mTextPaddingY = effectText.mTextPaddingY;
                    // Assigned after textAlignment, so this is the alignment the builder ends up
                    // with.
                    style.mTextAlignment = effectText.mTextAlignment;
                    style.mTextMaxLines = effectText.mTextMaxLines;
                    // The background image is loaded only when its file exists. It is stored on
                    // the effect as well as in the style.
                    if (!TextUtils.isEmpty(effectText.mBackgroundBmpPath) &&
                            new File(effectText.mBackgroundBmpPath).exists()) {
                        effectText.mBackgroundBmp = BitmapFactory
                                .decodeFile(effectText.mBackgroundBmpPath);
                        style.mBackgroundBmp = effectText.mBackgroundBmp;
                    }
                    // needSaveBmp is cleared whichever branch supplies the text image.
                    effectText.needSaveBmp = false;
                    SubtitleBitmapBuilder builder = new SubtitleBitmapBuilder();
                    builder.setStyle(style);
                    // The controller receives the builder, so the subtitle is rendered from the
                    // style above rather than from a file.
                    host.getPasterController().addSubtitle(builder, effectText);
                } else {
                    effectText.needSaveBmp = false;
                    // The decoded bitmap is passed straight to the controller.
                    host.getPasterController().addSubtitle(mTextBmp, effectText);
                }
                List<ActionBase> actionBaseList = pasterDescriptor.actions;
                for (ActionBase actionBase : actionBaseList) {
                    actionBase.setTargetId(effectText.getViewId());
                    int id = host.getPasterController().jC().addFrameAnimation(actionBase.getTargetId(), actionBase);
                    actionBase.setId(id);
                }
                // Unlike the paster branch, the text effect is recorded after its controller
                // registration and animations, still only when the scaler is not valid.
                if (!host.getPasterScaler().isValid()) {
                    host.getTextDescriptors().put(effectText, pasterDescriptor);
                }
            } else if (pasterDescriptor.type == 2) {
                EffectCaption effectCaption = new EffectCaption(pasterDescriptor.uri);
                host.getPasterScaler().descriptorToPaster(effectCaption, pasterDescriptor, true);
                host.getPasterScaler().descriptorToText(effectCaption, pasterDescriptor);
                // The caption conversion runs last, after geometry and text fields are already on
                // the effect.
                host.getPasterScaler().descriptorToCaption(effectCaption, pasterDescriptor);
                Log.d("COMPOSE", "restore after rotation : " + effectCaption.rotation
                        + " width : " + effectCaption.width + " height : " + effectCaption.height
                        + "x : " + effectCaption.x + " y : " + effectCaption.y
                        + " mirror : " + effectCaption.mirror
                        + " name : " + effectCaption.name);
                EffectCaptionView pasterView = new EffectCaptionView(effectCaption, host.getPasterController(), true);
                aliyunPasterControllerList.add(pasterView);
                Bitmap mTextBmp = null;
                final String path = effectCaption.textBmpPath;
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    mTextBmp = BitmapFactory.decodeFile(path);
                }
                if (mTextBmp == null) {
                    TextStyleConfig style = new TextStyleConfig();
                    style.mText = effectCaption.text;
                    style.mFontPath = effectCaption.font;
                    // Output and layout sizes both come from textWidth and textHeight.
                    style.mOutputWidth = effectCaption.textWidth;
                    style.mOutputHeight = effectCaption.textHeight;
                    style.mLayoutWidth = effectCaption.textWidth;
                    style.mMaxHeight = effectCaption.textHeight;
                    style.mTextColor = effectCaption.textColor;
                    style.mStrokeColor = effectCaption.textStrokeColor;
                    style.mTextAlignment = effectCaption.textAlignment;
                    // Only text, font, sizes, stroke and fill colors and alignment are copied for
                    // captions. Every other style field keeps whatever TextStyleConfig starts
                    // with.
                    SubtitleBitmapBuilder builder = new SubtitleBitmapBuilder();
                    effectCaption.needSaveBmp = false;
                    builder.setStyle(style);
                    host.getPasterController().addCaptionPaster(builder, effectCaption);
                } else {
                    effectCaption.needSaveBmp = false;
                    host.getPasterController().addCaptionPaster(mTextBmp, effectCaption);
                }
                List<ActionBase> actionBaseList = pasterDescriptor.actions;
                for (ActionBase actionBase : actionBaseList) {
                    actionBase.setTargetId(effectCaption.getViewId());
                    int id = host.getPasterController().jC().addFrameAnimation(actionBase.getTargetId(), actionBase);
                    actionBase.setId(id);
                }
                // Gif actions target gifViewId, and each registration id is written back in the
                // same way as for the main actions.
                List<ActionBase> actionBaseList2 = pasterDescriptor.actionsForGif;
                for (ActionBase actionBase2 : actionBaseList2) {
                    actionBase2.setTargetId(effectCaption.gifViewId);
                    int id2 = host.getPasterController().jC().addFrameAnimation(actionBase2.getTargetId(), actionBase2);
                    actionBase2.setId(id2);
                }
                // Captions go into their own host map, again only when the scaler reports not
                // valid.
                if (!host.getPasterScaler().isValid()) {
                    host.getCaptionDescriptors().put(effectCaption, pasterDescriptor);
                }
            }
        }

        // Called once, after the whole list is processed, even when no views were collected. It is
        // skipped when the host has no listener.
        if (host.getResumeListener() != null) {
            host.getResumeListener().onPasterRestored(aliyunPasterControllerList);
        }
    }

    @Override
    public List<PasterDescriptor> onPasterSave(List<EffectPaster> pasterList) {
        List<PasterDescriptor> pasterDescriptorList = new ArrayList<PasterDescriptor>();
        for (EffectPaster pasterYH2D : pasterList) {
            PasterDescriptor pasterDescriptor = new PasterDescriptor();
            Log.e("SAVE", "save before rotation : " + pasterYH2D.rotation + " width : " + pasterYH2D.width + " height : " + pasterYH2D.height + "" +
                    "x : " + pasterYH2D.x + " y : " + pasterYH2D.y + " mirror : " + pasterYH2D.mirror
                    + " name : " + pasterYH2D.name);
            host.getPasterScaler().pasterToDescriptor(pasterYH2D, pasterDescriptor);
            // Assigned after the conversion, so the descriptor type always matches getPasterType.
            pasterDescriptor.type = pasterYH2D.getPasterType();
            Log.e("SAVE", "save after rotation : " + pasterDescriptor.rotation + " width : " + pasterDescriptor.width
                    + " height : " + pasterDescriptor.height + "x : " + pasterDescriptor.x
                    + " y : " + pasterDescriptor.y + " mirror : " + pasterDescriptor.mirror
                    + " name : " + pasterDescriptor.name);
            pasterDescriptorList.add(pasterDescriptor);
        }
        return pasterDescriptorList;
    }
}
