// Stand-in for Weex's com.taobao.weex.utils.SingleFunctionParser: reads the comma-separated
// arguments of one function call in a CSS value, e.g. "cubic-bezier(0.1, 0.2, 0.3, 0.4)", and maps
// each with the given mapper. Throws IllegalArgumentException when the function is not found.
package com.taobao.weex.utils;

import java.util.ArrayList;
import java.util.List;

public class SingleFunctionParser<V> {
    public interface FlatMapper<V> {
        V map(String raw);
    }

    private final String source;
    private final FlatMapper<V> mapper;

    public SingleFunctionParser(String source, FlatMapper<V> mapper) {
        this.source = source == null ? "" : source.trim();
        this.mapper = mapper;
    }

    public List<V> parse(String functionName) {
        int start = source.indexOf(functionName);
        int open = start < 0 ? -1 : source.indexOf('(', start + functionName.length());
        int close = open < 0 ? -1 : source.indexOf(')', open);
        if (open < 0 || close < 0 || !source.substring(start + functionName.length(), open).trim().isEmpty()) {
            throw new IllegalArgumentException("no " + functionName + "(...) in " + source);
        }
        List<V> result = new ArrayList<V>();
        for (String raw : source.substring(open + 1, close).split(",")) {
            result.add(mapper.map(raw.trim()));
        }
        return result;
    }
}
