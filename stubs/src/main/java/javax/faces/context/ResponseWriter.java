/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.context;

import java.io.IOException;
import java.io.Writer;

/** Writes into the JSP output; closing it leaves that output open. */
public class ResponseWriter extends Writer {

    private final Writer out;

    public ResponseWriter(Writer out) {
        this.out = out;
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        out.write(cbuf, off, len);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() {
    }
}
