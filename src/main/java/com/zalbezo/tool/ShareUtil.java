/*
 * Offers a local image file through the system chooser.
 */
package com.zalbezo.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareUtil {
    /**
     * Offers the image file to the apps that can send it. The file is handed on through the app's
     * FileProvider, declared in the manifest.
     */
    public static void shareImage(Context context, String path) {
        // The authority must match the FileProvider declared in the manifest; a file outside that
        // provider's configured paths makes getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
