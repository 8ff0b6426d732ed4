// Stand-in for PRDownloader (not served here): why a download failed.
package com.downloader;

public class Error {

    private final boolean connectionError;
    private final String message;

    /** connectionError: the host could not be reached or the transfer broke; otherwise the server refused. */
    public Error(boolean connectionError, String message) {
        this.connectionError = connectionError;
        this.message = message;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public String getServerErrorMessage() {
        return message;
    }
}
