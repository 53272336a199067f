/*
 * Holds the string ids that FacebookEventsHelper maps to SDK event names.
 */
package com.evraro.lib.fBook;

public class FacebookEventsIds {
    public static final String REGISTER = "register";
}
