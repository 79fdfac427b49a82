/*
 * Event posted on the default EventBus when an action requires the user to log in.
 */
package app.comment.dialog;

// 提示登陆使用的事件
public class LoginRequiredEvent {
  public static boolean loginPromptShown = false;
}
