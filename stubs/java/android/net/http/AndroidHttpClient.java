package android.net.http;

/**
 * Stand-in for the platform's AndroidHttpClient, which SDK 35 no longer has. Only an instanceof
 * names it, so the class is empty: no client here is one.
 */
public class AndroidHttpClient {
}
