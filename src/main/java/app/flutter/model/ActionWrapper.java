/*
 * Wraps a UCLink activation action so callers read its action name and named parameter values
 * through two delegating getters.
 */
package app.flutter.model;

import com.uc.channelsdk.activation.export.UCLink;

public class ActionWrapper {
    public UCLink.Action action;

    public ActionWrapper(UCLink.Action action) {
        this.action = action;
    }

    public static ActionWrapper wrap(UCLink.Action action) {
        return new ActionWrapper(action);
    }

    public String getActionName() {
        return action.getActionName();
    }

    public String getParameter(String name) {
        return action.getParameterValue(name);
    }
}
