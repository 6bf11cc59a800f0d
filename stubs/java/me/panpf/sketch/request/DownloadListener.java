// Stand-in for Sketch's download listener: the callbacks of one download.
package me.panpf.sketch.request;

public interface DownloadListener {
    void onStarted();

    void onCompleted(DownloadResult result);

    void onError(ErrorCause cause);

    void onCanceled(CancelCause cause);
}
