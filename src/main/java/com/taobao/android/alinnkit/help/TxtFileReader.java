/*
 * Reads up to a requested number of lines from a text file, in file order, through a small line
 * provider. The provider wraps a buffered reader and is closed once collection ends.
 */
package com.taobao.android.alinnkit.help;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TxtFileReader {

    public static List<String> getUniqueUrls(Context context, File textFile, int urlSize) throws IOException {
        List<String> result = new ArrayList<>();
        ImageUrlProvider provider = new ImageUrlProvider(context, textFile);
        // Stops at urlSize lines, at end of file, or at the first empty line. For example, a file
        // with lines a, b, "", c and urlSize 5 yields [a, b].
        while (result.size() < urlSize) {
            String url = provider.getLine();
            if (TextUtils.isEmpty(url)) {
                break;
            }
            result.add(url);
        }
        // Closes both the reader and the stream; close errors are only printed.
        provider.close();
        return result;
    }


    private static class ImageUrlProvider {
        private BufferedReader reader;
        /**
         * Set once readLine reports end of file; after that getLine returns null without touching
         * the reader.
         */
        private boolean visitEnd = false;
        private InputStream in;

        ImageUrlProvider(Context context, File textFile) throws IOException {
            in = new FileInputStream(textFile);
            reader = new BufferedReader(new InputStreamReader(in));
        }

        /**
         * Returns the next line, or null at end of file. A read IOException is printed and also
         * returns null, but it does not set visitEnd, so a later call reads again.
         */
        synchronized String getLine() {
            if (!visitEnd) {
                try {
                    String url = reader.readLine();
                    if (url == null) {
                        visitEnd = true;
                    } else {
                        return url;
                    }
                } catch (IOException ioE) {
                    ioE.printStackTrace();
                }
            }
            return null;
        }

        void close() {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
