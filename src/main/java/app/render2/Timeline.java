/*
 * Keeps an ordered list of effects laid end to end in time, gives each effect its share of the
 * transition images, and answers which effect covers a given time. The constructor copies the
 * effects, assigns transitions, then sums durations; it creates the cursor last. TimelineCursor
 * maps a time to the active effect and the following one. Its activate call deactivates and
 * releases an effect when it stops being active, and prepares the next effect before its turn.
 */
package app.render2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.imageloader.BatchProcessor;
import app.imageloader.ImageTask;
import app.render2.effect.ColorEffect;
import app.render2.effect.Effect;
import app.render2.effect.TransitionEffect;

public class Timeline<T> {
    public BatchProcessor transitions; //过场列表
    public List<Effect<T>> effects = new LinkedList<>(); //特效列表
    public int mDuration; //总时长

    public Timeline<T>.TransitionAssigner assigner; //过场分配器
    public TimelineCursor<T> cursor;

    public Timeline(BatchProcessor transitions, List<Effect<T>> effects){
        this.transitions = transitions;
        this.effects.addAll(effects);
        assigner = new TransitionAssigner();
        assignTransitions();
        updateDuration();
        cursor = new TimelineCursor<T>(this); //时间轴光标，用来获取某个时刻的特效
    }

    /**
     * For each batch item there is a ColorEffect of duration 2700 followed by a TransitionEffect
     * of 300. The trailing transition is then removed, so 3 items give 5 effects in the order
     * color, transition, color, transition, color.
     */
    public static Timeline build(BatchProcessor batch){
        List<Effect> list = new ArrayList<>();
        for (int i = 0; i < batch.size(); i++) { //创建特效列表，每个特效后面加个过场
            ColorEffect solid = new ColorEffect(2700);
            solid.setBackgroundColor(0xFF323232);
            list.add(solid);
            list.add(new TransitionEffect(TransitionEffect.DEFAULT_TYPE,300));
        }
        list.remove(list.size()-1); //最后一个特效后面不需要设置过渡
        return new Timeline(batch, list);
    }

    //按顺序分配过场
    protected class TransitionAssigner{
        public TransitionAssigner(){
        }

        /**
         * Hands transitions out round robin, and the index carries over from one effect to the
         * next. Example with 2 transitions and effects wanting 1, 2 and 1: they get [t0], [t1, t0]
         * and [t1]. An effect that wants 0 gets an empty list.
         */
        public void distribute(){
            if(transitionsOf(Timeline.this)==null || transitionsOf(Timeline.this).size()==0 || effectsOf(Timeline.this).size()==0) return;
            int index = 0;
            for(Effect effect : (List<Effect>) effectsOf(Timeline.this)){
                int count = effect.getTransitionCount(); //过场数量
                List<ImageTask> list = new LinkedList<>();
                while (count>0){
                    if(index>=transitionsOf(Timeline.this).size()) index = 0;
                    list.add(transitionsOf(Timeline.this).get(index));
                    count--;
                    index++;
                }
                effect.setTransitions(list);
            }
        }
    }

    public static Timeline create(BatchProcessor batch){
        return build(batch);
    }

    public static BatchProcessor transitionsOf(Timeline timeline){
        return timeline.transitions;
    }

    public static List effectsOf(Timeline timeline){
        return timeline.effects;
    }

    /**
     * Also gives every effect a link back to this timeline, and stores the total that the cursor
     * uses as its end.
     */
    public int updateDuration(){
        int time = 0;
        for(Effect<T> effect : effects){
            effect.setTimeline(this);
            time += effect.getDuration();
        }
        return mDuration = time;
    }

    public BatchProcessor getTransitions() {
        return transitions;
    }

    public List<Effect<T>> getEffects() {
        return effects;
    }

    public TimelineCursor getCursor() {
        return cursor;
    }

    public void assignTransitions(){
        assigner.distribute();
    }

    public int getDuration(){
        return mDuration;
    }


    //时间轴数据
    public static class TimelineCursor<T> {
        public List<Effect<T>> effects;
        public Timeline<T> timeline;
        public Effect<T> nextEffect;
        public Effect<T> activeEffect; //当前活动的特效

        public TimelineCursor(Timeline<T> timeline) {
            // This is the timeline's own list, not a copy, so changes to the timeline's effects
            // show here.
            effects = timeline.getEffects();
            this.timeline = timeline;
        }

        //计算某个特效的已过去的时长的占比
        public float progressOf(Effect<T> effect,int time){
            float r=0;
            int acc = 0;
            for(Effect<T> o:effects){
                if(o==effect){
                    r = (float)(time-acc)/o.getDuration();
                    break;
                }
                acc+=o.getDuration();
            }
            if(r>1) r = 1;
            return r>=0 && r<=1 ? r : 0;
        }

        /**
         * 获取某个时刻的特效
         */
        public Effect<T> effectAt(int time){
            // Each effect covers the half-open range [start, start+duration). Times at or past the
            // total give the last effect, and negative times fall through to the first.
            int duration = timeline.getDuration();
            int count = effects.size();
            if(time>=duration) return effects.get(count-1);
            int acc = 0;
            for(Effect<T> e : effects){
                int d = e.getDuration();
                if(time>=acc && time<acc+d) return e;
                acc += d;
            }
            return effects.get(0);
        }

        /**
         * Gives the effect after the one covering the time. After the last effect, and at or past
         * the total, it wraps to the first.
         */
        public Effect<T> nextEffectAt(int time){
            int duration = timeline.getDuration();
            int count = effects.size();
            if(time>=duration) return effects.get(0);
            int acc = 0;
            for(int i=0;i<count;i++){
                int d = effects.get(i).getDuration();
                if(time>=acc && time<acc+d){

                    if(i<count-1){
                        return effects.get(i+1);
                    }else {
                        return effects.get(0);
                    }
                }
                acc += d;
            }
            return effects.get(0);
        }

        //激活某个时间点的特效
        public Effect activate(int time){
            // Returns null for an empty list, so drawAt draws nothing.
            if(effects==null || effects.size()==0) return null;
            // The old effects are released before being forgotten, so the effect following time 0
            // is prepared again.
            if (time==0){ //回到0时清空当前和下一个特效
                // The first effect is neither released nor deactivated here, because it becomes
                // active again at once.
                Effect<T> first = effectAt(0);
                if(activeEffect!=null && activeEffect!=first){
                    activeEffect.deactivate();
                    activeEffect.release();
                }
                if(nextEffect!=null && nextEffect!=activeEffect && nextEffect!=first){
                    nextEffect.release();
                }
                activeEffect = null;
                nextEffect = null;
            }
            Effect<T> effect = effectAt(time);
            if(effect!=activeEffect){
                if(activeEffect!=null){
                    activeEffect.deactivate();
                    activeEffect.release();
                }
                activeEffect = effect;
            }
            Effect<T> next = nextEffectAt(time);
            if (next!=nextEffect){
                // Only a newly chosen next effect is prepared, so repeated calls within one span
                // prepare it once.
                next.prepare();
                nextEffect = next;
            }
            return effect;
        }
    }
}
