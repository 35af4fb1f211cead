/*
 * Builds the absolute path of one fixed-name file inside the app's private files directory, using
 * a decoded constant as the name.
 */
package app.files;

import android.content.Context;

import java.io.File;

import app.StringDecoder;

public abstract class FilePaths {
    public static final String className = FilePaths.class.getName();

    /**
     * Resolved once when the class initializes, so every getFilePath call uses the same name.
     */
    private static final String fileName = StringDecoder.decode(new byte[] {}, new byte[] {});

    public static final String getFilePath(Context context) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }
}
