/*
 * Holds one page's snapshot bitmap and moves it between memory and a file as FlutterLayoutManager
 * changes the page's state. In state 1, the layer's image is swapped out and the bitmap is written
 * as a JPEG in the background. When the write finishes and the page is still in state 1, the
 * bitmap is recycled and needsRestore is set. States 0 and 2 read the file back in the background,
 * and onPostExecute delivers the bitmap on the main thread through applySnapshot to the layer's
 * onSnapshotRestored.
 */
package app.flutter.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import app.config2.Defaults;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class FlutterPageRecord {

  public Bitmap snapshot;
  public TabPage layer;
  public int mIndex;
  public int mState;
  public String snapshotPath;
  /**
   * True after a saved bitmap has been recycled; applySnapshot clears it once an image reaches the
   * layer.
   */
  public boolean needsRestore = false;
  public SnapshotSaveTask saveTask;
  public SnapshotLoadTask loadTask;

  public static FlutterPageRecord create(TabPage pageLayer) {
    FlutterPageRecord page = new FlutterPageRecord();
    page.layer = pageLayer;
    page.mState = 0;
    // One file per layer hashCode, so a later record for the same layer reads the same file.
    page.snapshotPath = Defaults.defaultTag + pageLayer.hashCode();
    return page;
  }

  public static void notifySnapshotRestored(FlutterPageRecord page, Bitmap snapshot) {
    page.applySnapshot(snapshot);
  }

  public final void applySnapshot(Bitmap snapshot) {
    // A null from a failed or missing read is ignored, and needsRestore stays set so a later state
    // change tries again.
    if (snapshot == null) {
      return;
    }
    this.snapshot = snapshot;
    this.needsRestore = false;
    this.layer.onSnapshotRestored(this.snapshot);
  }

  public void setSnapshot(Bitmap snapshot) {
    this.snapshot = snapshot;
  }

  public void setIndex(int index) {
    mIndex = index;
  }

  public int getIndex() {
    return mIndex;
  }

  public static void notifySnapshotSaved(FlutterPageRecord page, boolean success) {
    page.onSnapshotSaved(success);
  }

  public final void onSnapshotSaved(boolean success) {
    Log.d("FlutterPageRecord", "onSnapshotSaved " + success);
    // The bitmap is dropped only if the page is still in state 1 when the write finishes; if it
    // moved back into the window meanwhile, the bitmap stays in memory.
    if (snapshot != null && mState == 1) {
      needsRestore = true;
      snapshot.recycle();
      snapshot = null;
    }
  }

  public void setState(int state) {
    // dispatchState runs only on a real transition, so setting the same state repeatedly starts no
    // tasks.
    if (state != mState) {
      mState = state;
      dispatchState();
    }
  }

  public final void dispatchState() {
    if (mState == 0) {
      // Nothing to do unless a save has recycled the bitmap; a bitmap still in memory is handed
      // back directly, without a file read.
      if (!needsRestore) {
        return;
      }
      if (snapshot != null) {
        applySnapshot(snapshot);
      } else {
        scheduleRestoreTask();
      }
    } else if (mState == 1) {
      //需要回收
      Log.d("FlutterPageRecord", "onRecycleSnapshot " + mIndex);
      // Reusable layers keep their image; FlutterLayout returns false, so its snapshot is always
      // recycled here.
      if (!layer.isReusable()) {
        layer.onRecycleSnapshot();
        if (snapshot != null) {
          scheduleSaveTask();
        }
      }
    } else if (mState == 2) {
      //邻接页面
      if (snapshot == null && needsRestore) {
        scheduleRestoreTask();
        awaitRestoreTask();
      }
    }
  }

  public final void scheduleRestoreTask() {
    // A running load is not started twice; a finished or pending one is replaced by a new task.
    if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
      return;
    }
    Log.d("FlutterPageRecord", "scheduleSnapshotRestoreTask " + mIndex);
    loadTask = new SnapshotLoadTask(null);
    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, snapshotPath);
  }

  public final void scheduleSaveTask() {
    if (saveTask != null && saveTask.getStatus() == AsyncTask.Status.RUNNING) {
      return;
    }
    // The path comes through the constructor and the bitmap through a setter, so execute takes no
    // arguments.
    saveTask = new SnapshotSaveTask(snapshotPath);
    saveTask.setSnapshot(snapshot);
    saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public void awaitRestoreTask() {
    SnapshotLoadTask task = loadTask;
    if (task == null) {
      return;
    }
    try {
      // Cancellation, failure or interruption just ends the wait, and the restore carries on or is
      // lost with no error.
      task.get();
    } catch (CancellationException ignored) {
    } catch (ExecutionException ignored) {
    } catch (InterruptedException ignored) {
    }
  }

  /**
   * 持久化截图，一次性操作
   */
  private class SnapshotSaveTask extends AsyncTask<String, Void, Boolean> {

    public String mFilePath;
    public Bitmap snapshot;

    public SnapshotSaveTask(String filePath) {
      super();
      this.mFilePath = filePath;
    }

    @Override public Boolean doInBackground(String... strings) {
      return saveSnapshotToFile(mFilePath, snapshot);
    }

    public void setSnapshot(Bitmap snapshot) {
      this.snapshot = snapshot;
    }

    /**
     * Creates the Defaults.defaultTag directory if needed, replaces any old file and writes the
     * bitmap as JPEG at quality 100. An IOException gives false.
     */
    public final boolean saveSnapshotToFile(@NonNull String filePath, @NonNull Bitmap snapshot) {
      Log.i("FlutterPageRecord", "saveSnapshotToLocal begin");
      File root = new File(Defaults.defaultTag);
      if (!root.exists()) {
        root.mkdirs();
      }
      File file = new File(filePath);
      if (file.exists()) {
        file.delete();
      }
      BufferedOutputStream bos = null;
      FileOutputStream fos;
      try {
        fos = new FileOutputStream(file);
        bos = new BufferedOutputStream(fos);
        snapshot.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
      } catch (IOException ignored) {
        return false;
      }
      Log.i("FlutterPageRecord", "saveSnapshotToLocal end");
      return true;
    }

    @Override public void onPostExecute(Boolean success) {
      super.onPostExecute(success);
      // Runs on the main thread, so onSnapshotSaved can recycle the bitmap without racing the
      // write.
      notifySnapshotSaved(FlutterPageRecord.this, success);
    }
  }

  private class SnapshotLoadTask extends AsyncTask<String, Void, Bitmap> {

    public SnapshotLoadTask() {
    }

    public SnapshotLoadTask(PageRecordCtorTag tag) {
      this();
    }

    @Override public Bitmap doInBackground(String... strings) {
      return readSnapshotFromFile(strings[0]);
    }

    public final Bitmap readSnapshotFromFile(String filePath) {
      // An empty path or a missing file gives null, which applySnapshot ignores.
      if (TextUtils.isEmpty(filePath)) {
        return null;
      }
      Log.i("FlutterPageRecord", "readSnapshotFromLocal begin");
      Bitmap snapshot = null;
      try {
        File file = new File(filePath);
        if (!file.exists()) {
          return null;
        }
        snapshot = BitmapFactory.decodeFile(filePath);
        // The file is deleted after decoding, so each saved snapshot is read only once and the
        // next state 1 writes it again.
        file.delete();
      } catch (Exception ignore) {
      }
      Log.i("FlutterPageRecord", "readSnapshotFromLocal end");
      return snapshot;
    }

    @Override public void onPostExecute(Bitmap snapshot) {
      super.onPostExecute(snapshot);
      notifySnapshotRestored(FlutterPageRecord.this, snapshot);
    }
  }
}
