/*
 * Runs the export facade on real temporary files. With a ten-byte source and no effects, it
 * expects a start without effects and a success naming the output. The output must begin with the
 * source bytes, followed by a metadata box carrying the recorded analytics entry. With no source
 * set, it expects a single error and no output file. Recorder turns each listener call into a
 * string, so order and count are compared as one list.
 */
package media.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.metadata.Analytics;

/**
 * The export facade without effects or trim copies the source and adds the recorded metadata;
 * without a source it reports an error.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExporterTest {

    /**
     * Logs callbacks in call order; progress is logged without its value, so the list doesn't
     * depend on progress numbers.
     */
    static class Recorder implements VideoExporter.ExportListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStart(boolean hasEffects) {
            events.add("start:" + hasEffects);
        }

        @Override
        public void onError() {
            events.add("error");
        }

        @Override
        public void onProgress(int progress) {
            events.add("progress");
        }

        @Override
        public void onStop() {
            events.add("stop");
        }

        @Override
        public void onSuccess(String videoPath) {
            events.add("success:" + videoPath);
        }
    }

    @Test
    public void plainExportCopiesTheSourceWithItsMetadata() throws Exception {
        // A fresh temporary directory per run keeps in.mp4 and out.mp4 apart from other runs.
        File dir = Files.createTempDirectory("export").toFile();
        File source = new File(dir, "in.mp4");
        byte[] content = "0123456789".getBytes(StandardCharsets.US_ASCII);
        Files.write(source.toPath(), content);
        File output = new File(dir, "out.mp4");
        // This entry is expected to appear in the output's tail as "transcode.srf-sup=1".
        Analytics.getInstance().record("transcode", "srf-sup", "1");

        VideoExporter exporter = new VideoExporter(RuntimeEnvironment.getApplication());
        Recorder listener = new Recorder();
        exporter.setListener(listener);
        exporter.setSourcePath(source.getPath());
        exporter.setOutputPath(output.getPath());
        exporter.startExport();

        // Exactly start and then success, with no progress or stop events in between.
        assertEquals(Arrays.asList("start:false", "success:" + output.getPath()), listener.events);
        byte[] written = Files.readAllBytes(output.toPath());
        // The first ten output bytes must equal the source.
        assertTrue(Arrays.equals(content, Arrays.copyOf(written, content.length)));
        // Everything after the copied bytes is decoded as text so the box name and the key=value
        // pair can be found by substring.
        String tail = new String(written, content.length, written.length - content.length, StandardCharsets.UTF_8);
        assertTrue(tail.contains("udta"));
        assertTrue(tail.contains("transcode.srf-sup=1"));
    }

    @Test
    public void missingSourceIsAnError() {
        VideoExporter exporter = new VideoExporter(RuntimeEnvironment.getApplication());
        Recorder listener = new Recorder();
        exporter.setListener(listener);
        // Only an output path is set; the source path is left unset.
        exporter.setOutputPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.mp4").getPath());
        exporter.startExport();
        assertEquals(Arrays.asList("error"), listener.events);
        // No output file may be created when there is no source.
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.mp4").exists());
    }
}
