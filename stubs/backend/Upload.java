// Part of the backend stand-in: one uploaded file.
package backend;

/** A multipart file part. */
public final class Upload {
    public final String filename;
    public final String contentType;
    public final byte[] data;

    public Upload(String filename, String contentType, byte[] data) {
        this.filename = filename;
        this.contentType = contentType;
        this.data = data;
    }

    /** The file name's extension without the dot ("bin" if none). */
    public String extension() {
        int i = filename == null ? -1 : filename.lastIndexOf('.');
        return i < 0 ? "bin" : filename.substring(i + 1).toLowerCase();
    }
}
