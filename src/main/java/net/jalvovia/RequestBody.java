/*
 * Holds the payload of an outgoing request and offers static factories that wrap a byte array
 * slice, a file or a string in anonymous subclasses. Each subclass reports a media type and a
 * length, and writeTo copies its bytes into the given sink. The string factory encodes the text,
 * then hands the bytes to the whole-array factory, which forwards to the slice factory.
 */
package net.jalvovia;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.Objects;

import javax.annotation.Nullable;

public abstract class RequestBody {


    public RequestBody() {
        super();
    }

    @Nullable
    public abstract MediaType contentType();

    public long contentLength() throws FileNotFoundException {
        // A subclass that does not override this reports -1.
        return -1L;
    }

    public abstract void writeTo(e5.d_2 sink) throws FileNotFoundException;

    public static RequestBody e(@Nullable MediaType contentType, byte[] content) {
        // Covers the whole array: a 10-byte array becomes offset 0 and byteCount 10.
        return f(contentType, content, 0, content.length);
    }

    public static RequestBody f(@Nullable MediaType contentType, byte[] content, int offset, int byteCount) {
        Objects.requireNonNull(content, "content == null");
        v4.c_2.f(content.length, offset, byteCount);
        // The array is captured without a copy, so changes made to it before writeTo runs show up
        // in what is written.
        return new RequestBody() {
            @Override
            @Nullable
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Reports the slice size, not the array size: offset 4 and byteCount 6 on a
                // 20-byte array give 6.
                return byteCount;
            }

            @Override
            public void writeTo(e5.d_2 sink) {
                sink.g(content, offset, byteCount);
            }
        };
    }

    public static RequestBody c(@Nullable MediaType contentType, File file) {
        Objects.requireNonNull(file, "file == null");
        return new RequestBody() {
            @Override
            @Nullable
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read again on every call, and File.length gives 0 for a missing file.
                return file.length();
            }

            @Override
            public void writeTo(e5.d_2 sink) throws FileNotFoundException {
                // Starts as null so the finally block still runs if opening the file throws before
                // source is assigned.
                e5.s_2 source = null;
                try {
                    source = e5.l_2.f(file);
                    sink.i0(source);
                } finally {
                    v4.c_2.g(source);
                }
            }
        };
    }

    public static RequestBody d(@Nullable MediaType contentType, String content) {
        Charset charset = v4.c_2.j;
        if (contentType != null) {
            Charset contentCharset = contentType.charset();
            if (contentCharset == null) {
                // A media type with no charset gets one appended, so text/plain becomes
                // text/plain; charset=utf-8 on the returned body.
                contentType = MediaType.d(contentType + "; charset=utf-8");
            } else {
                // A charset named in the media type takes the place of the default, and the media
                // type is left as given.
                charset = contentCharset;
            }
        }
        return e(contentType, content.getBytes(charset));
    }
}
