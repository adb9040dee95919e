// Stand-in for the outside download library com.zxt.download2, written from the app's callers.
package com.zxt.download2;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/** Builds the Intent that opens a downloaded file. */
public class DownloadOpenFile {
    private static final String[][] MIME_TYPES = {
        {"apk", "application/vnd.android.package-archive"},
        {"txt", "text/plain"},
        {"htm", "text/html"},
        {"html", "text/html"},
        {"pdf", "application/pdf"},
        {"zip", "application/zip"},
        {"jpg", "image/jpeg"},
        {"jpeg", "image/jpeg"},
        {"png", "image/png"},
        {"gif", "image/gif"},
        {"mp3", "audio/mpeg"},
        {"mp4", "video/mp4"},
    };

    private DownloadOpenFile() {
    }

    /** ACTION_VIEW Intent for the file, or null when it does not exist. */
    public static Intent openFile(String path) {
        if (path == null) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeType(file.getName()));
        return intent;
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) return "*/*";
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String[] m : MIME_TYPES) {
            if (m[0].equals(ext)) return m[1];
        }
        return "*/*";
    }
}
