package media.session;

/**
 *录制回调时需要完成的操作
 */
public interface RecordListener {
    /**
     * 合并过程中的错误反馈
     * @param error
     */
    void onCombineError(int error);

    /**
     * 合并成功后，这里复制文件到最新输出路径，返回到UI
     * @param path
     */
    void onFileReady(String path);

    /**
     * 相机错误
     * @param errCode
     */
    void onError(int errCode);

    /**
     * 更新进度
     * @param time
     */
    void onProgress(long time);

    /**
     * 帧同步
     */
    void onPrepared();

    /**
     * 录制状态
     * @param isRecording
     */
    void onStateChanged(boolean isRecording);

    /**
     * 录制结束
     */
    void onRecordFinished();

    /**
     * 录制开始
     */
    void onRecordStart();

    /**
     * 清空了全部分段后调用
     */
    void onSegmentsCleared();

    /**
     * 获取最终输出地址
     * @return
     */
    String requestSavePath();
}
