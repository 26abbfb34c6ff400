/*
 * Generic JSON-RPC request envelope that defaults to version "2.0" and an empty method; params are
 * passed in directly or built by a Factory.
 */
package pl.ixtevel.ppruszkow.main.model.base;

public class BaseRequest<T> {
    public String jsonrpc = "2.0";
    public String method = "";
    public int id;
    public T params;

    public BaseRequest(T params) {
        this.params = params;
    }

    public BaseRequest(Factory<T> factory) {
        this.params = factory.factory();
    }
}
