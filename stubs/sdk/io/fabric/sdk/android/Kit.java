// Stand-in for Fabric's Kit type (see Fabric.java).
package io.fabric.sdk.android;

/**
 * A feature set up through Fabric.
 */
public abstract class Kit {
}
