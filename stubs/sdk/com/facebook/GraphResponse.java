// Stand-in for the Facebook SDK's GraphResponse (see FacebookSdk.java).
package com.facebook;

/**
 * The response that comes with a Graph answer. The app reads nothing from it.
 */
public class GraphResponse {

    GraphResponse() {
    }
}
