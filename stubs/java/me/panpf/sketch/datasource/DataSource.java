// Stand-in for Sketch's data source: where an image's bytes are read from.
package me.panpf.sketch.datasource;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    InputStream getInputStream() throws IOException;
}
