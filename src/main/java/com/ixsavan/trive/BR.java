/*
 * Holds one integer constant, _all, equal to 0, with all warnings suppressed.
 */
package com.ixsavan.trive;

@SuppressWarnings("all")
public class BR {
    public static final int _all = 0;
}
