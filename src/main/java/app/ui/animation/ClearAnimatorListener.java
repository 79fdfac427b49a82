/*
 * Animator callback tied to a TextStickerLayout. On cancel it only clears the layout's scale
 * animator set. On a normal end it first calls removeCurrentSticker on the layout returned by
 * getStickerLayout, then clears the set.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 动画结束时移除当前贴纸, 并清空动画引用
 */
public class ClearAnimatorListener extends AnimatorListenerAdapter {

    public final TextStickerLayout textStickerLayout;

    public ClearAnimatorListener(TextStickerLayout textStickerLayout) {
        this.textStickerLayout = textStickerLayout;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        TextStickerLayout.setScaleAnimatorSet(textStickerLayout, null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        TextStickerLayout.getStickerLayout(textStickerLayout).removeCurrentSticker();
        TextStickerLayout.setScaleAnimatorSet(textStickerLayout, null);
    }
}
