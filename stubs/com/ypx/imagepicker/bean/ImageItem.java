// Stand-in for the image picker library (not served by any registry): only what YuePresenter uses.
package com.ypx.imagepicker.bean;

import android.net.Uri;

public class ImageItem {

    public String path;

    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
