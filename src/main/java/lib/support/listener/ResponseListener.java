/*
 * Callback pair through which a request reports its success or its failure.
 */
package lib.support.listener;

/** The result of a server call: the parsed answer, or an error code with its message. */
public interface ResponseListener<T> {
    void onResponse(T response);

    void onErrorResponse(int code, String message);
}
