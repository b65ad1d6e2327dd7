/*
 * Stand-in for the web server the applets upload to (which can't be had here).
 * A local HTTP server on 127.0.0.1 that stores multipart/form-data uploads in its folder under
 * their file names, logs the text fields and every request, and serves the files of its folder
 * (e.g. the driver library for the applets' install step).
 *
 * Usage: java stubs.uploadserver.UploadServer FOLDER [PORT]   (PORT 0 or none: a free port)
 */
package stubs.uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class UploadServer {
    final File folder;
    final PrintStream log;
    final HttpServer server;

    public UploadServer(File folder, int port, PrintStream log) throws IOException {
        this.folder = folder;
        this.log = log;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        UploadServer s = new UploadServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0, System.out);
        s.start();
        System.out.println("Upload server on http://127.0.0.1:" + s.getPort() + "/ serving " + s.folder.getAbsolutePath());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    void handle(HttpExchange ex) throws IOException {
        log.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                int b = type.indexOf("boundary=");
                int files = b < 0 ? 0 : storeParts(ex.getRequestBody().readAllBytes(), type.substring(b + 9));
                reply(ex, files > 0 ? 200 : 400, files > 0 ? files + " file(s) stored" : "no file uploaded");
            } else {
                File file = new File(folder, new File(ex.getRequestURI().getPath()).getName());
                if (file.isFile()) {
                    byte[] data = Files.readAllBytes(file.toPath());
                    ex.sendResponseHeaders(200, data.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(data);
                    }
                } else {
                    reply(ex, 404, "not found");
                }
            }
        } finally {
            ex.close();
        }
    }

    void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Splits the body at the boundary; stores file parts, logs text fields; returns the files stored. */
    int storeParts(byte[] body, String boundary) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int files = 0;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the boundary's CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2); // less the CRLF before the boundary
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                log.println("field " + name + "=" + new String(content, StandardCharsets.UTF_8));
            } else if (new File(fileName).getName().isEmpty()) {
                log.println("file " + name + " has no file name");
            } else {
                File file = new File(folder, new File(fileName).getName());
                Files.write(file.toPath(), content);
                log.println("file " + name + " -> " + file.getName() + " (" + content.length + " bytes)");
                files++;
            }
            pos = next;
        }
        return files;
    }

    static String attribute(String head, String attr) {
        int i = head.indexOf(" " + attr + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + attr + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + attr.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
