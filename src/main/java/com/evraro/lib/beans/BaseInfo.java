/*
 * Base type for beans that render themselves as a JSON object string.
 */
package com.evraro.lib.beans;

public abstract class BaseInfo {
    public abstract String object2Jsonstr();
}
