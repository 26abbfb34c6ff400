/*
 * A factory that returns a new, empty HashMap of strings on every call, so each request gets its
 * own map.
 */
package pl.ixtevel.ppruszkow.main.model.base;

import java.util.HashMap;
import java.util.Map;

public class StringMap implements Factory<Map<String, String>> {
    public Map<String, String> factory() {
        return new HashMap<String, String>();
    }
}
