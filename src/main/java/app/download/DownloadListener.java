package app.download;

import java.util.List;

/**
 * Per-item download callbacks. ListenerDispatcher implements this to save each status change, then
 * forwards the call to the registered listeners.
 */
public interface DownloadListener {

	/**
	 * 每个下载项开始下载的回调。
	 *
	 * @param itemInfo 下载项信息
	 */
	void onStart(DownloadInfo itemInfo);
	
	/**
	 * 每个下载项的下载进度。
	 *
	 * @param itemInfo 下载项信息
	 * @param percent  进度百分比。
	 */
	void onProgress(DownloadInfo itemInfo, int percent);

	/**
	 * 每个下载项的下载出错。
	 *
	 * @param itemInfo 下载项信息
	 * @param errorCode  错误码
	 * @param errorMsg   错误描述
	 * @param requestId  错误对应的请求ID
	 */
	void onError(DownloadInfo itemInfo, int errorCode, String errorMsg,
			String requestId);

	/**
	 * 每个下载项等待下载的回调。
	 *
	 * @param itemInfo 下载项信息
	 */
	void onWait(DownloadInfo itemInfo);
	
	/**
	 * 更新M3U8文件下载的回调。
	 *
	 * @param itemInfo 下载项信息
	 * @param index M3U8文件下载索引
	 */
	void onM3u8IndexUpdate(DownloadInfo itemInfo, int index);

	/**
	 * 每个下载项停止下载的回调。
	 *
	 * @param itemInfo 下载项信息
	 */
	void onStop(DownloadInfo itemInfo);

	/**
	 * 每个下载项下载完成的回调。
	 *
	 * @param itemInfo 下载项信息
	 */
	void onCompletion(DownloadInfo itemInfo);

	/**
	 * 所有下载项prepare完成后的回调。
	 *
	 * @param itemInfos 下载项信息列表
	 */
	void onPrepared(List<DownloadInfo> itemInfos);
}
