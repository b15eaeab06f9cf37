package com.google.android.gms.common.api;

/**
 * Stand-in for a Play services API a client is built with (see GoogleApiClient, Plus.API).
 */
public final class Api {
}
