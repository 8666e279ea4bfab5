// Stand-in for the app runtime's script library base class: the runtime registers a
// library under getNameSpace() and calls execute(name, params).
package com.konylabs.libintf;

public abstract class JSLibrary {
    public abstract Object[] execute(String methodName, Object[] params);

    public abstract String getNameSpace();
}
