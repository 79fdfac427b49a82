/*
 * Copies each loaded list into the owner's matching list, replacing the old contents. Only the
 * list for the current mode, the playlist outside music mode or the music list inside it, goes to
 * the adapter with row 0, the empty row, selected.
 */
package app.music.adapter;

import java.util.List;

public class PlaylistLoadCallback implements LoadManager.CompletionListener {
    public final AudioDecoder owner;

    public PlaylistLoadCallback(AudioDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void onPlaylistLoaded(List<SelectableItem<AudioEncoder>> items) {
        AudioDecoder.getPlaylist(owner).clear();
        AudioDecoder.getPlaylist(owner).addAll(items);
        if (!AudioDecoder.isMusicMode(owner)) {
            AudioDecoder.getAdapter(owner).setItems(AudioDecoder.getPlaylist(owner), 0);
        }
    }

    @Override
    public void onMusicLoaded(List<SelectableItem<AudioEncoder>> items) {
        AudioDecoder.getMusicList(owner).clear();
        AudioDecoder.getMusicList(owner).addAll(items);
        if (AudioDecoder.isMusicMode(owner)) {
            AudioDecoder.getAdapter(owner).setItems(AudioDecoder.getMusicList(owner), 0);
        }
    }
}
