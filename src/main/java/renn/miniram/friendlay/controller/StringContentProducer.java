/*
 * Writes a POST body for FriendlayNetWorkHelper: the stored string is encoded as UTF-8 onto the
 * entity's output stream when the HTTP client asks for the content.
 */
package renn.miniram.friendlay.controller;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.http.entity.ContentProducer;

final class StringContentProducer implements ContentProducer {
    private String content;

    StringContentProducer(FriendlayNetWorkHelper helper, String content) {
        this.content = content;
    }

    public final void writeTo(OutputStream outstream) throws IOException {
        Writer writer = new OutputStreamWriter(outstream, "UTF-8");
        // a post without a body sends nothing
        if (this.content != null) {
            writer.write(this.content);
        }
        // Flushing pushes buffered characters into the stream before closing; closing the writer
        // also closes the given output stream.
        writer.flush();
        writer.close();
    }
}
