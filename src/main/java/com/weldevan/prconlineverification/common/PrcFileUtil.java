/*
 * Loads a named asset fully into a String for callers that parse its JSON. try-with-resources
 * closes the stream on every path.
 */
package com.weldevan.prconlineverification.common;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrcFileUtil {

    /**
     * Reads a file from the app's assets as UTF-8 text, or gives null when it can't be read.
     */
    public String loadJsonFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once at the end, not chunk by chunk, keeps a UTF-8 character that is split
            // across two reads whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any read or decode error is logged under the class's simple name and turned into
            // null, which callers must check for.
            Log.e(getClass().getSimpleName(), e.toString());
            return null;
        }
    }
}
