/*
 * Builds a string map describing the probe's output file and reports it through the probe's
 * callback, but only when that file exists. The map holds the file size, the time elapsed since
 * startTime, the path, and values read by the probe's retriever and MediaUtil.
 */
package media.probe;

import com.aliyun.common.utils.MediaUtil;

import java.io.File;
import java.util.HashMap;

public class MetadataTask implements Runnable {
    public final MediaProbe probe;
    public final long startTime;

    public MetadataTask(MediaProbe probe, long start) {
        this.probe = probe;
        this.startTime = start;
    }

    public void run() {
        File file = new File(MediaProbe.getConfig(probe).getOutputPath());
        if (file.exists()) {
            HashMap<String, String> metadata = new HashMap<>();
            try {
                metadata.put("sz", String.valueOf(file.length()));
                // startTime must come from System.nanoTime; dividing by 1000 gives microseconds,
                // so 5,000,000 ns becomes "5000".
                metadata.put("tc", String.valueOf((System.nanoTime() - this.startTime) / 1000));
                metadata.put("op", MediaProbe.getConfig(probe).getOutputPath());
                MediaProbe.getRetriever(probe).setDataSource(file.getPath());
                // Appending "000" scales the value by 1000 as text, so "1500" becomes "1500000".
                metadata.put("dr", MediaProbe.getRetriever(probe).extractMetadata(9) + "000");
                metadata.put("wd", MediaProbe.getRetriever(probe).extractMetadata(18));
                metadata.put("ht", MediaProbe.getRetriever(probe).extractMetadata(19));
                metadata.put("cc", MediaProbe.getRetriever(probe).extractMetadata(12));
                metadata.put("fm", MediaProbe.getRetriever(probe).extractMetadata(12));
                metadata.put("br", MediaProbe.getRetriever(probe).extractMetadata(20));
                metadata.put("fps", String.valueOf(MediaUtil.getFrameRate(MediaProbe.getConfig(probe).getOutputPath())));
                metadata.put("adr", MediaProbe.getRetriever(probe).extractMetadata(9) + "000");
                metadata.put("vdr", MediaProbe.getRetriever(probe).extractMetadata(9) + "000");
            } catch (Exception e) {
                metadata.put("dr", "0");
                metadata.put("wd", "0");
                metadata.put("ht", "0");
                metadata.put("cc", "unknown");
                metadata.put("fm", "unknown");
                metadata.put("br", "0");
                metadata.put("fps", "0");
                metadata.put("adr", "0");
                metadata.put("vdr", "0");
            }
            // Reached on both the success and the fallback path, so an existing file always
            // produces exactly one report.
            MediaProbe.getCallback(probe).report(metadata);
        }
    }
}
