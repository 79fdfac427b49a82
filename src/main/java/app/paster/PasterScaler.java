/*
 * Converts sticker, text and caption effects between on-screen pixel values and a descriptor
 * measured against a 640-unit reference square, in both directions. setScreenSize must run first,
 * because every conversion reads the stored width, height and shorter side. pasterToDescriptor
 * scales screen pixels into reference units. descriptorToPaster, descriptorToText and
 * descriptorToCaption scale them back. Sizes use the ratio of the shorter screen side to the
 * reference, while plain positions are scaled per axis. Timing, names, colours and frame data are
 * copied across unchanged.
 */
package app.paster;

import android.util.Log;

import com.aliyun.svideo.sdk.external.struct.PasterDescriptor;
import com.aliyun.svideo.sdk.external.struct.effect.EffectCaption;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPaster;
import com.aliyun.svideo.sdk.external.struct.effect.EffectText;

public class PasterScaler {
    /**
     * Static, so every instance shares it, and changing it alters all later conversions in both
     * directions.
     */
    public static int referenceSize = 640;//width or height which one is lower is choose to reference
    /**
     * Stays 0 until setScreenSize runs, so pasterToDescriptor returns early and descriptorToPaster
     * yields zero width and height.
     */
    public int screenMinSide;
    public int screenWidth = 0;
    public int screenHeight = 0;


    public void pasterToDescriptor(EffectPaster paster, PasterDescriptor descriptor) {
        // A zero dimension would divide by zero below, so the descriptor is left untouched and
        // only an error is logged. Negative sizes pass this check.
        if (screenMinSide == 0 || screenWidth == 0 || screenHeight == 0) {
            Log.e("AliYunLog", "Please set valid ConvertWidthAndHeight");
            return;
        }
        // Example: on a 1080x1920 screen the shorter side is 1080, so the ratio is 640/1080, about
        // 0.593, and a 540-pixel-wide paster becomes 320 units.
        float ratio = (float) referenceSize / (float) screenMinSide;
        descriptor.width = paster.width * ratio;
        descriptor.height = paster.height * ratio;
        // Positions are normalised per axis, so on 1080x1920 the point (540, 960) maps to (320,
        // 320) whatever the aspect.
        descriptor.x = paster.x / (float) screenWidth * referenceSize;
        descriptor.y = paster.y / (float) screenHeight * referenceSize;
        descriptor.mXRatio = paster.getXRatio();
        descriptor.mYRatio = paster.getYRatio();
        descriptor.mWidthRatio = paster.getWidthRatio();
        descriptor.mHeightRatio = paster.getHeightRatio();
        descriptor.start = paster.start;
        descriptor.end = paster.end;
        descriptor.duration = paster.duration;
        descriptor.rotation = paster.rotation;
        descriptor.kernelFrame = paster.kernelFrame;
        descriptor.frameArry = paster.frameArry;
        descriptor.timeArry = paster.timeArry;
        descriptor.name = paster.name;
        descriptor.uri = paster.getPath();
        descriptor.mirror = paster.mirror;
        descriptor.id = paster.getViewId();
        // paster type 1: text
        if (paster.getPasterType() == 1) {
            EffectText text = (EffectText) paster;
            descriptor.text = text.text;
            // Both the current and previous colour come from textColor, while the previous stroke
            // colour comes from dTextStrokeColor.
            descriptor.textColor = descriptor.preTextColor = text.textColor;
            descriptor.preTextStrokeColor = text.dTextStrokeColor;
            descriptor.textStrokeColor = text.textStrokeColor;
            descriptor.font = text.font;
            descriptor.textBmpPath = text.textBmpPath;
            // Text box, font size and padding use the same shorter-side ratio as the paster size,
            // so text keeps its proportion to the paster.
            descriptor.textWidth = text.textWidth * ratio;
            descriptor.textHeight = text.textHeight * ratio;
            descriptor.hasTextLabel = text.hasLabel;
            descriptor.textLabelColor = text.textLabelColor;
            descriptor.mBackgroundBmpPath = text.mBackgroundBmpPath;
            descriptor.mTextSize = text.mTextSize * ratio;
            descriptor.mTextPaddingX = text.mTextPaddingX * ratio;
            descriptor.mTextPaddingY = text.mTextPaddingY * ratio;
            descriptor.setTextAlignment(text.mTextAlignment);
            descriptor.mTextMaxLines = text.mTextMaxLines;
        }
        // paster type 2: caption
        if (paster.getPasterType() == 2) {
            EffectCaption text = (EffectCaption) paster;
            descriptor.text = text.text;
            descriptor.textColor = descriptor.preTextColor = text.textColor;
            descriptor.preTextStrokeColor = text.dTextStrokeColor;
            descriptor.textStrokeColor = text.textStrokeColor;
            descriptor.preTextBegin = text.preBegin;
            descriptor.preTextEnd = text.preEnd;
            descriptor.textRotation = text.textRotation;
            descriptor.font = text.font;
            descriptor.textBmpPath = text.textBmpPath;
            descriptor.gifViewId = text.gifViewId;
            descriptor.hasTextLabel = text.hasLabel;
            descriptor.textLabelColor = text.textLabelColor;
            descriptor.textWidth = text.textWidth * ratio;
            descriptor.textHeight = text.textHeight * ratio;
            // Caption centres are scaled by the size ratio rather than per axis, like the text
            // box.
            descriptor.textOffsetX = text.textCenterX * ratio;
            descriptor.textOffsetY = text.textCenterY * ratio;
        }
    }


    /**
     * Checks only width and height, not screenMinSide; setScreenSize sets all three together.
     */
    public boolean isValid() {
        return screenWidth > 0 && screenHeight > 0;
    }


    /**
     * should call before pasterToDescriptor
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        // The shorter side sets the scale for every size conversion.
        screenMinSide = Math.min(width, height);
    }


    public void descriptorToPaster(EffectPaster paster, PasterDescriptor descriptor, boolean disableCenterCompatible) {
        float width = descriptor.width;
        float height = descriptor.height;
        // Inverse of the ratio in pasterToDescriptor. With 1080 as the shorter side this is
        // 1.6875, so 320 units become 540 pixels, truncated by the int cast.
        float ratio = screenMinSide / (float) referenceSize;
        paster.width = (int) (ratio * width);
        paster.height = (int) (ratio * height);
        if (isValid()) {
            float offsetX = 0;
            float offsetY = 0;
            // With the flag set the offsets stay 0, and x and y are plain per-axis scalings of the
            // descriptor position.
            if (!disableCenterCompatible) {
                /*
                 *  when ratio change from square to wide screen
                 *  keep ratio = 1, define a reference point to the center of screen
                 */
                float x = descriptor.x;
                float y = descriptor.y;
                // These scale position by the uniform size ratio, as if the screen were square.
                float scaledY = y * ratio;
                float scaledX = x * ratio;
                //triple = (x - ref) / ((referenceSize - width)/2)
                if (screenWidth > screenHeight) {
                    // Skips the shift when the paster spans the whole reference width, which would
                    // divide by zero.
                    if (referenceSize - width != 0) {
                        // Half the extra width the paster would gain if stretched to the screen
                        // aspect. The product is divided in integer arithmetic before the float
                        // cast. triple is 0 when x is 320 and ±1 when x is half the paster width
                        // from either end.
                        float pasterDeltaHalf = ((float) (screenWidth * paster.width / screenHeight) - paster.width) / 2;
                        float triple = (x - referenceSize / 2) / ((referenceSize - width) / 2);
                        scaledX += pasterDeltaHalf * triple;
                    }
                } else if (screenHeight > screenWidth) {
                    //when ratio change from square to higher screen
                    if (referenceSize - height != 0) {
                        float pasterDeltaHalf = ((float) (screenHeight * paster.height / screenWidth) - paster.height) / 2;
                        float triple = (y - referenceSize / 2) / ((referenceSize - height) / 2);
                        scaledY += pasterDeltaHalf * triple;
                    }
                }
                //convert to offset for center compatible
                offsetX = screenWidth / 2 - scaledX;
                offsetY = screenHeight / 2 - scaledY;
            }
            paster.x = (int) (descriptor.x / referenceSize * screenWidth - offsetX);
            // On a wide screen no vertical shift is applied, so scaledY is just y times the ratio.
            paster.y = (int) (descriptor.y / referenceSize * screenHeight - offsetY);
        }
        // Copied even when isValid is false, in which case paster.x and paster.y keep their
        // earlier values.
        paster.setXRatio(descriptor.mXRatio);
        paster.setYRatio(descriptor.mYRatio);
        paster.setWidthRatio(descriptor.mWidthRatio);
        paster.setHeightRatio(descriptor.mHeightRatio);
        paster.start = descriptor.start;
        paster.end = descriptor.end;
        paster.duration = descriptor.duration;
        paster.kernelFrame = descriptor.kernelFrame;
        paster.frameArry = descriptor.frameArry;
        paster.timeArry = descriptor.timeArry;
        paster.name = descriptor.name;
        paster.rotation = descriptor.rotation;
        paster.mirror = descriptor.mirror;
    }

    public void descriptorToText(EffectText text, PasterDescriptor descriptor) {
        text.text = descriptor.text;
        text.dTextColor = descriptor.preTextColor;
        text.textColor = descriptor.textColor;
        text.dTextStrokeColor = descriptor.preTextStrokeColor;
        text.textStrokeColor = descriptor.textStrokeColor;
        text.hasLabel = descriptor.hasTextLabel;
        text.textLabelColor = descriptor.textLabelColor;
        text.font = descriptor.font;
        text.textBmpPath = descriptor.textBmpPath;
        text.mBackgroundBmpPath = descriptor.mBackgroundBmpPath;
        // Dividing by the reference first keeps the values fractional until the final truncation.
        // Example: 320/640*1080 = 540.
        text.textWidth = (int) (descriptor.textWidth / referenceSize * screenMinSide);
        text.textHeight = (int) (descriptor.textHeight / referenceSize * screenMinSide);
        text.mTextSize = (int) (descriptor.mTextSize / referenceSize * screenMinSide);
        text.mTextPaddingX = (int) (descriptor.mTextPaddingX / referenceSize * screenMinSide);
        text.mTextPaddingY = (int) (descriptor.mTextPaddingY / referenceSize * screenMinSide);
        text.mTextAlignment = descriptor.getTextAlignment();
        text.mTextMaxLines = descriptor.mTextMaxLines;
    }

    /**
     * Writes only the box size, centre, rotation and the preBegin and preEnd fields. Scaled values
     * use the shorter side, matching pasterToDescriptor.
     */
    public void descriptorToCaption(EffectCaption text, PasterDescriptor descriptor) {
        float width = descriptor.textWidth;
        float height = descriptor.textHeight;
        float textCenterX = descriptor.textOffsetX;
        float textCenterY = descriptor.textOffsetY;
        text.preBegin = descriptor.preTextBegin;
        text.preEnd = descriptor.preTextEnd;
        text.textRotation = descriptor.textRotation;
        text.textWidth = (int) (width / referenceSize * screenMinSide);
        text.textHeight = (int) (height / referenceSize * screenMinSide);
        text.textCenterX = (int) (textCenterX / referenceSize * screenMinSide);
        text.textCenterY = (int) (textCenterY / referenceSize * screenMinSide);
    }
}
