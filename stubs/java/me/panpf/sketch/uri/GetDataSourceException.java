// Stand-in for Sketch's exception: the data for a URI is not available (e.g. not downloaded yet).
package me.panpf.sketch.uri;

public class GetDataSourceException extends Exception {
    public GetDataSourceException(String message) {
        super(message);
    }
}
