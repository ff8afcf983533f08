package com.cymenix.man.android.bluewater.utility.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue. When the system property "backend.url" is set (for example
 * http://127.0.0.1:8080), every request's scheme and host are replaced by it and its path is kept.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // The property is read once, when the queue is built. Setting it later has no effect.
        final String backend = System.getProperty("backend.url");
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                if (backend == null) {
                    return originalUrl;
                }
                int path = originalUrl.indexOf('/', originalUrl.indexOf("://") + 3);
                return backend + (path < 0 ? "" : originalUrl.substring(path));
            }
        });
        // The application context keeps the long-lived queue from holding an activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
    }

    /**
     * Synchronized so two threads cannot each build a queue.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
