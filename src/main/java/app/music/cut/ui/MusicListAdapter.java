/*
 * Adapts a list of MusicMaterial to reusable MusicItemView rows and remembers the state that must
 * survive reuse: the selected row, the row in cut mode with its touch point and scroll offset, and
 * the play state. Rows report back through isEquivalent, which stores ids 69, 74 and 80, turns 81
 * into a trim reset and forwards every other id to the adapter's own observer. toggleSelect drives
 * playback through that observer and then clears all cut-mode state, and getView reapplies the
 * stored state each time a row is drawn.
 */
package app.music.cut.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.effect.model.MusicMaterial;

import java.util.List;

public class MusicListAdapter extends BaseAdapter implements ItemEquivalence {
    public String playingId;
    public int playState;
    /**
     * -1 means no row is selected; only toggleSelect changes it.
     */
    public int selectedPosition = -1;
    /**
     * Row in cut mode, set through id 69; -1 means none.
     */
    public int expandedPosition = -1;
    public int pressState = 0;
    /**
     * Touch point and scroll offset reported by the cut-mode row through ids 74 and 80;
     * toggleSelect puts them back to -1 and 0.
     */
    public float touchX = -1.0F;
    public float touchY = -1.0F;
    public int scrollOffset = 0;
    public List<MusicMaterial> items;
    public Context mContext;
    public ItemEquivalence mObserver;
    public long maxRangeDuration;
    public long minDuration;
    public long maxDuration;
    public int mFrom;

    public MusicListAdapter(List<MusicMaterial> items, long maxRangeDuration, long minDuration, long maxDuration, Context context, ItemEquivalence observer, int from) {
        this.items = items;
        this.mContext = context;
        this.mObserver = observer;
        this.maxRangeDuration = maxRangeDuration;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        mFrom = from;
    }

    public void setItems(List<MusicMaterial> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Queries id 38 for the URL currently playing; it may be absent, which simply fails the equals
     * check in toggleSelect.
     */
    public final String getPlayingUrl() {
        String playingUrl;
        EventBundle eventBundle = EventBundle.obtain();
        mObserver.isEquivalent(38, null, eventBundle);
        playingUrl = eventBundle.get(EventKeys.RESULT);
        eventBundle.recycle();
        return playingUrl;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Queries id 39; a missing result reads as false.
     */
    public final boolean isPlaying() {
        boolean isPlaying;
        EventBundle playing = EventBundle.obtain();
        mObserver.isEquivalent(39, null, playing);
        isPlaying = playing.get(EventKeys.RESULT, false);
        playing.recycle();
        return isPlaying;
    }

    /**
     * Tapping a new row selects it: if its download URL equals the playing URL the observer gets
     * id 34, otherwise id 36 and then id 37 with the material. Tapping the selected row again
     * clears the selection and sends id 35 only when its URL is also playing, otherwise id 36. An
     * index outside the list sends id 36 either way. E.g. with row 2 selected, toggleSelect(5)
     * while row 5's URL plays sends 34 and selects 5; calling it again while playing sends 35 and
     * leaves -1.
     */
    public void toggleSelect(int position) {
        if (position != selectedPosition) {
            selectedPosition = position;
            boolean same = false;
            if (items != null && position >= 0 && position < items.size()) {
                if (!TextUtils.isEmpty(items.get(position).getDownloadUrl()) && items.get(position).getDownloadUrl().equals(getPlayingUrl())
                        && mObserver != null) {
                    same = true;
                    mObserver.isEquivalent(34, null, null);
                }

                if (!same) {
                    if (mObserver != null) {
                        mObserver.isEquivalent(36, null, null);
                    }

                    EventBundle bundle = EventBundle.obtain();
                    bundle.put(EventKeys.VALUE, items.get(position));
                    mObserver.isEquivalent(37, bundle, null);
                    bundle.recycle();
                }
            } else {
                if (mObserver != null) {
                    mObserver.isEquivalent(36, null, null);
                }
            }
        } else {
            selectedPosition = -1;
            boolean same = false;
            if (items != null && position >= 0 && position < items.size()) {
                if (!TextUtils.isEmpty(items.get(position).getDownloadUrl()) && items.get(position).getDownloadUrl().equals(getPlayingUrl())
                        && isPlaying() && mObserver != null) {
                    same = true;
                    mObserver.isEquivalent(35, null, null);
                }

                if (!same) {
                    if (mObserver != null) {
                        mObserver.isEquivalent(36, null, null);
                    }
                }
            } else {
                if (mObserver != null) {
                    mObserver.isEquivalent(36, null, null);
                }
            }
        }
        // Any selection change closes cut mode and clears the trim, touch point, press state and
        // scroll before the list redraws.
        resetTrim();
        expandedPosition = -1;
        touchX = -1;
        touchY = -1;
        pressState = 0;
        scrollOffset = 0;
        notifyDataSetChanged();
    }

    /**
     * getView applies the stored values; without notify they show only when rows are next drawn.
     */
    public void setPlayState(String playingId, int playState, boolean notify) {
        this.playingId = playingId;
        this.playState = playState;
        if (notify) notifyDataSetChanged();
    }

    public void setPlayStateQuietly(String playingId, int playState) {
        setPlayState(playingId, playState, false);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public MusicMaterial getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new MusicItemView(mContext, maxRangeDuration, minDuration, maxDuration, this, mFrom);
        }

        if (convertView instanceof MusicItemView) {
            MusicItemView itemView = (MusicItemView) convertView;
            itemView.bind(getItem(position), position, position == selectedPosition);
            itemView.updatePlayState(playingId, playState);

            // Only the expanded row re-enters cut mode and gets its touch point and scroll back;
            // every other reused row is forced out of cut mode so it does not keep another row's
            // waveform.
            if (position == expandedPosition) {
                itemView.setCutMode(true);
                itemView.setTouch(touchX, touchY);
                itemView.setScroll(scrollOffset);
            } else {
                itemView.setCutMode(false);
            }
        }
        return convertView;
    }

    @Override
    public boolean isEquivalent(int id, EventBundle args, EventBundle result) {
        boolean handled = false;
        switch (id) {
            case 69:
                // Position sent by CutClickListener, or -1 when the row closed.
                expandedPosition = args.get(EventKeys.VALUE);
                handled = true;
                break;
            case 74:
                touchX = args.get(EventKeys.VALUE);
                touchY = args.get(EventKeys.VALUE2);
                handled = true;
                break;
            case 80:
                scrollOffset = args.get(EventKeys.VALUE);
                handled = true;
                break;
            case 81:
                resetTrim();
                handled = true;
                break;
        }

        return handled || mObserver.isEquivalent(id, args, result);
    }

    /**
     * Sends id 23 with VALUE and VALUE2 both set to 0 as longs; runs on every toggleSelect and
     * whenever a row sends id 81.
     */
    public final void resetTrim() {
        if (mObserver != null) {
            EventBundle eventBundle = EventBundle.obtain();
            eventBundle.put(EventKeys.VALUE, 0l);
            eventBundle.put(EventKeys.VALUE2, 0l);
            mObserver.isEquivalent(23, eventBundle, null);
            eventBundle.recycle();
        }
    }
}
