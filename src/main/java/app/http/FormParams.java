/*
 * Wraps a string map of request parameters, replacing null with a new empty HashMap, so values
 * starts out non-null.
 */
package app.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters handed to RequestFactory. A null map (getTempSecret passes one) becomes an
 * empty one, so that request goes out as "{}".
 */
public class FormParams {
    public Map<String, String> values;

    public FormParams(Map<String, String> values) {
        this.values = values != null ? values : new HashMap<String, String>();
    }
}
