// Stand-in for Sketch's error causes.
package me.panpf.sketch.request;

public enum ErrorCause {
    URI_NO_SUPPORT,
    DOWNLOAD_EXCEPTION
}
