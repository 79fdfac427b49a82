/*
 * Holds the data of one parsed link: where it came from, four display flags, a business name, an
 * optional Action with named string parameters, a back page with its description, and the source
 * package and channel. Values are set through setters or the public fields, with no checks.
 */
package com.uc.channelsdk.activation.export;

import java.util.HashMap;

public class UCLink {
  /**
   * Link source codes: 0 when a third party invoked the app, 1 when the link came from a server
   * match result.
   */
  public static final int SOURCE_THIRD_PARTY_INVOKE = 0;
  public static final int SOURCE_SERVER_MATCH_RESULT = 1;

  /**
   * A named action with string parameters in a HashMap: setting a key again replaces its value,
   * and asking for a missing key returns null.
   */
  public static final class Action {
    public String name;
    public HashMap<String, String> parameters = new HashMap<>();

    public final void setActionName(String actionName) {
      this.name = actionName;
    }

    public final String getActionName() {
      return this.name;
    }

    public final void setParameter(String key, String value) {
      parameters.put(key, value);
    }

    public final String getParameterValue(String key) {
      return parameters.get(key);
    }
  }

  /**
   * Defaults the source to third-party and clears three flags; showBack and all strings keep the
   * Java defaults of false and null.
   */
  public UCLink() {
    this.linkSource = SOURCE_THIRD_PARTY_INVOKE;
    this.showLogo = false;
    this.showGuide = false;
    this.showMainWindow = false;
  }

  public boolean isShowLogo() {
    return showLogo;
  }

  public boolean isShowGuide() {
    return showGuide;
  }

  public boolean isShowBack() {
    return showBack;
  }

  public boolean isShowMainWindow() {
    return showMainWindow;
  }

  public String getBiz() {
    return biz;
  }

  public Action getAction() {
    return action;
  }

  public String getBackPage() {
    return backPage;
  }

  public String getBackDescription() {
    return backDescription;
  }

  public String getSrcPackageName() {
    return srcPackageName;
  }

  public String getSrcChannel() {
    return srcChannel;
  }

  public int getLinkSource() {
    return linkSource;
  }

  public void setLinkSource(int linkSource) {
    this.linkSource = linkSource;
  }

  public void setShowLogo(boolean showLogo) {
    this.showLogo = showLogo;
  }

  public void setShowGuide(boolean showGuide) {
    this.showGuide = showGuide;
  }

  public void setShowBack(boolean showBack) {
    this.showBack = showBack;
  }

  public void setShowMainWindow(boolean showMainWindow) {
    this.showMainWindow = showMainWindow;
  }

  public void setBiz(String biz) {
    this.biz = biz;
  }

  public void setAction(Action action) {
    this.action = action;
  }

  public void setBackPage(String backPage) {
    this.backPage = backPage;
  }

  public void setBackDescription(String backDescription) {
    this.backDescription = backDescription;
  }

  public void setSrcPackageName(String srcPackageName) {
    this.srcPackageName = srcPackageName;
  }

  public void setSrcChannel(String srcChannel) {
    this.srcChannel = srcChannel;
  }

  /**
   * Only the source package and channel are printed, so logs show no other fields.
   */
  @Override
  public String toString() {
    return "UCLink{" +
        "srcPackageName='" + srcPackageName + '\'' +
        ", srcChannel='" + srcChannel + '\'' +
        '}';
  }

  /**
   * Fields are public, so setters and direct writes change the same state.
   */
  public boolean showLogo;
  public boolean showGuide;
  public boolean showBack;
  public boolean showMainWindow;
  public String biz;
  public Action action;
  public String backPage;
  public String backDescription;
  public String srcPackageName;
  public String srcChannel;
  public int linkSource;
}
