// Part of the backend stand-in: one route's answer.
package backend;

/** Answers one request; the returned object is written as JSON with Gson. */
public interface Handler {
    Object handle(Req req) throws Exception;
}
