/*
 * Six named download and install actions, including suspend and resume.
 */
package app.task;

public enum DownloadAction {
    ACTION_DOWNLOAD_INSTALL, ACTION_DOWNLOAD_SILENT, ACTION_INSTALL,ACTION_DOWNLOAD_COMLETE,
    ACTION_SUSPEND,ACTION_RESUME;
    private DownloadAction() {
    }
}
