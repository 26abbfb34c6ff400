/*
 * Supplies a new value of one type on each call, for example request params.
 */
package pl.ixtevel.ppruszkow.main.model.base;

public interface Factory<T> {
    T factory();
}
