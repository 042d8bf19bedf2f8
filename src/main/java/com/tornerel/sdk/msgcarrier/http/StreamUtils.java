/*
 * Reads a whole character stream into one String, then closes the reader and with it the
 * underlying stream.
 */
package com.tornerel.sdk.msgcarrier.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public final class StreamUtils {

    public static String readStream(InputStream stream, Charset charset) {
        // Stays null unless the whole read succeeds, so any failure, such as a null stream,
        // returns null rather than partial text.
        String str = null;
        Reader reader = null;

        try {
            reader = new InputStreamReader(stream, charset);
            StringBuilder buf = new StringBuilder();
            BufferedReader buffer = new BufferedReader(reader);
            // Line breaks are dropped, so "a\nb" reads as "ab".
            String line = buffer.readLine();
            while (line != null) {
                buf.append(line);
                line = buffer.readLine();
            }
            str = buf.toString();

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return str;
    }
}
