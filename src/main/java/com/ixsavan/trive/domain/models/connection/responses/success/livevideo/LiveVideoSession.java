package com.ixsavan.trive.domain.models.connection.responses.success.livevideo;

/**
 * The live video request recorded by the server. The app reads none of its fields.
 */
public class LiveVideoSession {
}
