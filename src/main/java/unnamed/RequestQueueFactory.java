/*
 * Builds and starts a Volley RequestQueue whose network layer is wrapped: each request goes
 * through a BasicNetwork over the given stack, or a HurlStack built with ApiClient::redirect when
 * the stack is null. Each image response that has a body is also copied into the FileCacheManager
 * under its request URL. The queue comes back already started, so callers can add requests at
 * once.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

/**
 * Makes the started volley queue for image loading, which fetches on the host ApiClient sends to;
 * each image it downloads is also kept in the file cache, where saving and sharing find it.
 */
public class RequestQueueFactory {

    public static RequestQueue create(Context context, BaseHttpStack stack, Cache cache, final FileCacheManager fileCache) {
        final Network network = new BasicNetwork(stack != null ? stack : new HurlStack(ApiClient::redirect));
        RequestQueue queue = new RequestQueue(cache, new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                NetworkResponse response = network.performRequest(request);
                // Only image requests are copied. A VolleyError from the inner network is thrown
                // before this point, so a failed fetch is never written.
                if (request instanceof com.android.volley.toolbox.ImageRequest && response.data != null) {
                    fileCache.put(request.getUrl(), response.data);
                }
                return response;
            }
        });
        queue.start();
        return queue;
    }
}
