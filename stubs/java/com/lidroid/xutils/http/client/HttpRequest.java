// Part of the small xUtils 2.x replacement (see HttpUtils): the request methods it sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
