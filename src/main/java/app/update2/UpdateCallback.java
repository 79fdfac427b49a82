package app.update2;

/**
 * From DefaultUpgradeHandler, info is never null; on -1 every field is null.
 */
public interface UpdateCallback {

    /**
     * @param type 1： 普通更新
     *             2： 强制更新
     *             0:没有更新
     *             -1:请求失败
     */
    void onResult(int type, UpdateInfo info);
}
