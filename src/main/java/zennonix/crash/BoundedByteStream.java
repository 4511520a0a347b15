package zennonix.crash;

import java.io.ByteArrayOutputStream;

/**
 * Only write(byte[]) checks the cap. The other inherited write overloads add bytes without limit.
 */
public final class BoundedByteStream extends ByteArrayOutputStream {

    public BoundedByteStream() {
        super();
    }

    // A chunk that would grow the stream beyond 200000 bytes is dropped.
    @Override
    public void write(byte[] b) {
        if (size() + b.length > 200000) {
            return;
        }
        super.write(b, 0, b.length);
    }
}
