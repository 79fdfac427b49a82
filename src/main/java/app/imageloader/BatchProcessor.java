/*
 * Tracks a batch of ImageTasks as their Callback2 and reports progress to a ProgressListener. Each
 * load, and each second failure of a task, calls notifyProgress, which sums the progressByHash
 * values of the first batchSize tasks, each weighted by 1/batchSize. Once completedCount reaches
 * batchSize it also calls onFinished with the tasks that failed twice and resets the tasks past
 * the batch to INITED2. A first failure resubmits the task, while a second removes it from tasks.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** 跟踪一批图片任务的加载进度并通知listener; 失败两次的任务会被移除 */
public class BatchProcessor implements ImageTask.Callback2{
    public static interface ProgressListener{
        void onProgress(BatchProcessor p, float v);
        void onFinished(BatchProcessor p, int successCount, List<ImageTask> failed);
    }

    public ProgressListener listener;
    public List<ImageTask> tasks = new Vector<>();
    /**
     * Keyed by ImageTask.hashCode(); a task with no entry counts as 0 progress.
     */
    public SparseArray<Float> progressByHash = new SparseArray<>();
    public Map<ImageTask,Integer> failCounts = new ConcurrentHashMap<>();

    public BatchProcessor(List<ImageTask> tasks){
        // A null list gives an empty batch.
        if(tasks!=null)this.tasks.addAll(tasks);
        completedCount.set(0);
    }

    public AtomicInteger completedCount = new AtomicInteger(0);

    @Override
    public  void onLoaded(ImageTask imageTask, Bitmap result){
        notifyProgress();
    }
    
    public ImageTask get(int index){
        if(index>=0 && index<tasks.size()) {
            return tasks.get(index);
        }
        return null;
    }

    public final List<ImageTask> getFailedTasks(){
        List<ImageTask> failed = new ArrayList<>(failCounts.keySet());
        // Walks backwards so that removing index i never shifts entries not yet checked.
        for(int i=failed.size()-1;i<failed.size() && i>=0;i--){
            Integer count = failCounts.get(failed.get(i));
            if(count==null || count<2) failed.remove(i);
        }
        return failed;
    }

    public List<ImageTask> getTasks() {
        return new LinkedList<>(tasks);
    }

    public final synchronized void notifyProgress(){
        float progress = 0;
        for(int k=0;k<size() && k<batchSize;++k){
            ImageTask t = get(k);
            // Example: batchSize 4 with entries 1 and 0.5 for the first two tasks gives 0.25 +
            // 0.125 = 0.375.
            progress += 1.0f * progressByHash.get(t.hashCode(),0f)/batchSize;
        }
        if(listener!=null) {
            listener.onProgress(this,progress);
            if(completedCount.get()>=batchSize) {
                listener.onFinished(this,completedCount.get(),getFailedTasks());
                /** 不会再处理剩余的项目, 并且状态重置为初始化, 方便下一次尝试 */
                for(int i=batchSize;i<size();++i) get(i).requestState(ImageTask.INITED2,null);
            }
            
        }
    }

    public int size(){
        return tasks.size();
    }
    
    @Override 
    public void onFailed(ImageTask task){
        int count = 1;
        // The first failure stores 1 and retries; the second stores 2, removes the task and
        // reports progress.
        if(failCounts.containsKey(task)) count += failCounts.get(task);
        failCounts.put(task,count);
        if(count>=2){
            tasks.remove(task);
            notifyProgress();
        }
        else{
            task.requestState(task.getRequestedState(),this);
        }
    }

    /**
     * Must be set before progress is reported; with 0 the loop adds nothing and onFinished fires
     * at once.
     */
    public int batchSize;
}
