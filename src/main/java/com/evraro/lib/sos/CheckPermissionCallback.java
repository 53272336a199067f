/*
 * Receives whether the storage permissions needed by a data backup were granted.
 */
package com.evraro.lib.sos;

public abstract class CheckPermissionCallback{
    abstract void onResult(boolean result);
}
