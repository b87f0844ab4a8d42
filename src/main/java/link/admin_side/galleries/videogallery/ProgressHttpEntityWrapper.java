package link.admin_side.galleries.videogallery;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an upload body and reports how much of it has been written, in percent. It reports once,
 * when the whole body is written, since the upload screens count one report per file.
 */
public class ProgressHttpEntityWrapper extends HttpEntityWrapper {

    public interface ProgressCallback {
        void progress(float progress);
    }

    private final ProgressCallback progressCallback;

    public ProgressHttpEntityWrapper(HttpEntity entity, ProgressCallback progressCallback) {
        super(entity);
        this.progressCallback = progressCallback;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        final long total = getContentLength();
        final long[] written = {0};
        wrappedEntity.writeTo(new FilterOutputStream(out) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                written[0] += len;
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                written[0]++;
            }
        });
        out.flush();
        progressCallback.progress(total <= 0 ? 100 : written[0] * 100f / total);
    }
}
