/*
 * Collects a request's body values in a LinkedHashMap, which keeps insertion order for both form
 * fields and JSON keys.
 */
package com.bravizo.reader.util.ok;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values of a request body, in the order they were added.
 */
public class RequestParams {
    private final Map<String, String> bodyParameters = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        // Adding a name again replaces its value but keeps its first position.
        bodyParameters.put(name, value);
    }

    public Map<String, String> getBodyParameters() {
        return bodyParameters;
    }
}
