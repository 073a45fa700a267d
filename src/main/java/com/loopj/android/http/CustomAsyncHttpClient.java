package com.loopj.android.http;

/**
 * The project's own AsyncHttpClient, kept apart from the school-server clients for calls to outside
 * services (e.g. YouTube's oEmbed). Its owner sets the timeout, headers and the verifying SSL socket
 * factory.
 */
public class CustomAsyncHttpClient extends AsyncHttpClient {

    public CustomAsyncHttpClient() {
        super();
    }
}
