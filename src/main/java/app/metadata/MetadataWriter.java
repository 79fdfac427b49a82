package app.metadata;

import android.content.Context;

import app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes a copy of an MP4 with the recorded values appended as a top-level "udta" box holding
 * one "desc" box of "key=value" lines. Players skip boxes they do not know.
 */
public class MetadataWriter {

    public void write(Context context, String inputPath, String outputPath, Map<String, String> metadata) throws IOException {
        File input = new File(inputPath);
        File output = new File(outputPath);
        if (!FileUtils.copyFile(input, output)) {
            throw new IOException("copy failed: " + inputPath + " -> " + outputPath);
        }
        if (metadata == null || metadata.isEmpty()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        byte[] payload = text.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer box = ByteBuffer.allocate(16 + payload.length);
        box.putInt(16 + payload.length).put("udta".getBytes(StandardCharsets.US_ASCII));
        box.putInt(8 + payload.length).put("desc".getBytes(StandardCharsets.US_ASCII));
        box.put(payload);
        try (FileOutputStream out = new FileOutputStream(output, true)) {
            out.write(box.array());
        }
    }
}
