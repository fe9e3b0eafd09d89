/*
 * Declares only a private prefix equal to this class's fully qualified name.
 */
package com.framework.library.util;

public class PreferenceHelper {

    private static final String PREFIX = PreferenceHelper.class.getName();

}
