/*
 * Orders part ETags by ascending part number: part 2 comes before part 5 because 2 - 5 is
 * negative, and equal numbers compare as 0.
 */
package app.upload.oss;

import com.alibaba.sdk.android.oss.model.PartETag;

import java.util.Comparator;

public class PartETagComparator implements Comparator<PartETag> {

    private final UploadTask uploadTask;

    public PartETagComparator(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public int compare(PartETag lhs, PartETag rhs) {
        return lhs.getPartNumber() - rhs.getPartNumber();
    }
}
