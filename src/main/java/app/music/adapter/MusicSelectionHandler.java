/*
 * Turns row selections and seeks into actions on the owner. A selection records the current item
 * and position. It then plays the item at once if it is marked selected. Otherwise it stops any
 * playing audio and starts a download whose callback finishes the job.
 */
package app.music.adapter;

/**
 * 音乐选择器监听器实现，点击列表选项就这里处理
 */
public class MusicSelectionHandler implements MusicAdapter.SelectListener {

    public final AudioDecoder owner;

    public MusicSelectionHandler(AudioDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int position, SelectableItem<AudioEncoder> selectableItem) {
        AudioEncoder resourceFile = selectableItem.getData();
        AudioDecoder.setCurrentItem(owner, resourceFile);
        AudioDecoder.setPosition(owner, position);

        if (selectableItem.isSelected()) {
            //已下载到本地的数据,直接播放
            AudioDecoder.playItem(owner, resourceFile, position);
        } else {
             //停止当前播放的音乐,下载音乐
            if (AudioDecoder.getPlayer(owner) != null
                    && AudioDecoder.getPlayer(owner).isPlaying()) {
                AudioDecoder.getPlayer(owner).stop();
            }
            // The callback carries this handler, the item and its position, so completion can play
            // the row and clear its loading state.
            AudioDecoder.getDownloader(owner).download(resourceFile, new DownloadCallback(this, selectableItem, position));
        }
    }

    @Override
    public void onSeek(long time) {
        //seek的时候取消之前的播放任务
        AudioDecoder.getHandler(owner).removeCallbacks(AudioDecoder.getPlayProgressRunnable(owner));
        //游标移动至time
        AudioDecoder.setProgress(owner, (int) time);
        //重新开始播放
        AudioDecoder.getHandler(owner).postDelayed(AudioDecoder.getPlayProgressRunnable(owner), 0);
    }
}
