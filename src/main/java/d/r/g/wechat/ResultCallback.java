/*
 * Receives a numeric result code and a message string from a WeChat response.
 */
package d.r.g.wechat;

public interface ResultCallback {
  void onResult(int code, String message);
}
