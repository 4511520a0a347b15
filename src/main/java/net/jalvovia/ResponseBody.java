/*
 * Holds the payload of a response and exposes its bytes as a source. The factories wrap a given
 * source or a byte array. string() decodes the whole source with the charset taken from the media
 * type and closes the source in a finally block, whether reading succeeds or fails.
 */
package net.jalvovia;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.Objects;

import javax.annotation.Nullable;

public abstract class ResponseBody implements Closeable {


    public ResponseBody() {
        super();
    }

    @Nullable
    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract e5.e_2 source();

    public final String string() {
        e5.e_2 source = source();
        try {
            return source.w0(v4.c_2.c(source, charset()));
        } finally {
            v4.c_2.g(source);
        }
    }

    private Charset charset() {
        MediaType contentType = contentType();
        // With no media type the default v4.c_2.j is used; otherwise the media type is asked for
        // its charset with that same default.
        return contentType != null ? contentType.charset(v4.c_2.j) : v4.c_2.j;
    }

    @Override
    public void close() {
        v4.c_2.g(source());
    }

    public static ResponseBody create(@Nullable MediaType contentType, long contentLength, e5.e_2 source) {
        Objects.requireNonNull(source, "source == null");
        return new ResponseBody() {
            @Override
            @Nullable
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public e5.e_2 source() {
                return source;
            }
        };
    }

    public static ResponseBody l(@Nullable MediaType contentType, byte[] content) {
        e5.c_2 buffer = new e5.c_2().f(content);
        // The reported length is the array's length, so a 12-byte array gives 12.
        return create(contentType, content.length, buffer);
    }
}
