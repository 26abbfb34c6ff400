/*
 * Holds a numeric error code with its list of message strings.
 */
package pl.ixtevel.ppruszkow.main.model.base;

import java.util.List;

public class ApiError {
    public int code;
    public List<String> messages;
}
