// Stand-in for the app runtime's raw bytes: it holds the URI of the bytes.
package com.konylabs.api.io;

import android.net.Uri;

public class RawBytes {
    private final Uri uri;

    public RawBytes(Uri uri, long offset) {
        this.uri = uri;
    }

    // the handle that the runtime passes to scripts
    public Object ѧ0467ѧ04670467ѧ04670467() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(uri);
    }
}
