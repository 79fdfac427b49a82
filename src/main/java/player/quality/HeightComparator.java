/*
 * Orders streams by ascending getHeight(), so sorting puts the shortest stream first.
 */
package player.quality;

import app.vod.playinfo.StreamInfo;

import java.util.Comparator;

public class HeightComparator implements Comparator<StreamInfo> {

    @Override
    public int compare(StreamInfo lhs, StreamInfo rhs) {
        return lhs.getHeight() - rhs.getHeight();
    }

}
