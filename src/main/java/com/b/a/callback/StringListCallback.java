package com.b.a.callback;

import java.util.ArrayList;

/**
 * A callback for a list of strings.
 */
public interface StringListCallback {
    /**
     * @param result The result of the operation.
     */
    public void onResult(ArrayList<String> result);
}
