/*
 * Builds the image list an effect will show, padded up to its transition count. It drops effect
 * images below INITED2, fills the gap with random picks from prepared timeline tasks not already
 * chosen, then repeats chosen images in order. A null effect gives null, and a null timeline or
 * transition set returns the effect's images as they are.
 */
package app.imageloader;

import app.render2.Timeline;
import app.render2.effect.Effect;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * worker 已经加载好的图片如果显示数量不够,需要额外的数量补充进去
 */
  

public class ImageSelector {
    public List<ImageTask> selectImages(Timeline timeline, Effect effect){
        if(effect == null) {
            return null;
        }
        else if(timeline==null || timeline.getTransitions()==null){
            return effect.getImages();
        }
        final int target = effect.getTransitionCount();

        // remove not prepared images
        List<ImageTask> images = new LinkedList<>(effect.getImages());
        for(int i=images.size()-1;i>=0;--i){
            if(images.get(i).getState()<ImageTask.INITED2){
                images.remove(i);
            }
        }

        // try use not used
        int fill = target-images.size();
        List<ImageTask> nonused = new ArrayList<>();
        List<ImageTask> loadedTasks = timeline.getTransitions().getTasks();
        for(ImageTask t : loadedTasks) {
            // fill does not change in this loop, so when it is positive every unused prepared task
            // is collected.
            if (t.getState() >=ImageTask.INITED2 && !images.contains(t)) {
                if (fill > 0) {
                    nonused.add(t);
                } else {
                    break;
                }
            }
        }
        /** 随机选取未使用的已准备图片补足数量 */
        for(;fill>0 && nonused.size()>0;fill--){
            // Picks are random with replacement, so the same task can be added more than once.
            images.add(nonused.get((int)(Math.random() * nonused.size())));
        }
        /** 图片数量依然不够, 重复使用已经选中的图片 */
        int available = images.size();
        // Example: target 5, 2 images and no unused tasks gives fill 3 and available 2, so images
        // 0 and 1 are added and the list stays one short.
        for(int i=0;i<available && fill>0;fill--,i++){
            images.add(images.get(i));
        }
        return images;
    }

}
