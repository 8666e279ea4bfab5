// Stand-in for the app runtime's script engine: a script object is a plain list of
// its class name and its constructor's arguments.
package com.konylabs.vmintf;

import java.util.Arrays;
import java.util.List;

public class KonyJSVM {
    public static Object createJSObject(String className, Object[] args) {
        return Arrays.asList(className, Arrays.asList(args));
    }
}
