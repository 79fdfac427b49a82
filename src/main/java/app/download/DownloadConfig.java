/*
 * Holds download settings: save directory, worker thread count (default 1) and encryption file
 * path.
 */
package app.download;

public class DownloadConfig {

    public String saveDir;
    public int threadCount = 1;
    public String encryptFile;
    
    public int getThreadCount() {
        return threadCount;
    }

    public String getEncryptFile() {
        return encryptFile;
    }

    public void setSaveDir(String saveDir) {
        // A null directory becomes empty, which applyConfig rejects as an invalid save path.
        if (null == saveDir) {
            saveDir = "";
        }
        this.saveDir = saveDir;
    }

    public String getSaveDir() {
        return saveDir;
    }

}
