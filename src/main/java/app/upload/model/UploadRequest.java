/*
 * Describes one upload: a media type fixed at construction, the data as bytes or a file path, a
 * MIME type, and progress and completion callbacks. Setters return this for chaining, e.g.
 * UploadRequest.create(MediaType2.IMG).setFilePath(path).setMimeType("image/jpeg"). UploadTask
 * reads fileData first and opens filePath only when fileData is null.
 */
package app.upload.model;

import app.upload.callback.ProgressCallback;
import app.upload.callback.UploadCallback;

public class UploadRequest {

  public enum MediaType2 {
    IMG, AUDIO, VIDEO;
  }

  public String filePath;
  public String mimeType;
  /**
   * Has no setter here and is assigned directly.
   */
  public byte[] fileData;

  public MediaType2 type;
  /**
   * Also has no setter.
   */
  public boolean cancelable;
  public ProgressCallback progressCallback;
  public UploadCallback completedCallback;

  public UploadRequest(MediaType2 type) {
    this.type = type;
  }

  public static UploadRequest create(MediaType2 type) {
    return new UploadRequest(type);
  }

  public UploadCallback getCompletedCallback() {
    return completedCallback;
  }

  public String getFilePath() {
    return filePath;
  }

  public String getMimeType() {
    return mimeType;
  }

  public ProgressCallback getProgressCallback() {
    return progressCallback;
  }

  public MediaType2 getType() {
    return type;
  }

  public byte[] getFileData() {
    return fileData;
  }

  public boolean isCancelable() {
    return cancelable;
  }

  public UploadRequest setFilePath(String filePath) {
    this.filePath = filePath;
    return this;
  }

  public UploadRequest setMimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

  public UploadRequest setProgressCallback(ProgressCallback progressCallback) {
    this.progressCallback = progressCallback;
    return this;
  }

  public UploadRequest setCompletedCallback(UploadCallback completedCallback) {
    this.completedCallback = completedCallback;
    return this;
  }
}
