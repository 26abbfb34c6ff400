/*
 * Generic reply envelope carrying the JSON-RPC version, id, status and a typed result.
 */
package pl.ixtevel.ppruszkow.main.model.base;

public class BaseAnswer<T> {
    public String jsonrpc;
    public int id;
    public String status;
    public T result;
}
