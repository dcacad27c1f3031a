/*
 * Stores the context passed to onInit and the listener passed to setResultListener for subclasses
 * to use. getActivity casts that context, so it must be an Activity. sendResult throws
 * NullPointerException unless a listener was set first.
 */
package com.renvanex.ymnsdk.feature;

import android.app.Activity;
import android.content.Context;

/** Base of every plug-in: keeps the host's context and hands results to the host's listener. */
public abstract class YmnPluginWrapper {
    public interface ResultListener {
        void onResult(int code, String msg);
    }

    private Context context;
    private ResultListener resultListener;

    public void onInit(Context context) {
        this.context = context;
    }

    public Activity getActivity() {
        return (Activity) context;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void sendResult(int code, String msg) {
        resultListener.onResult(code, msg);
    }

    public abstract String getPluginId();

    public abstract String getPluginName();

    public abstract String getSdkVersion();

    public abstract int getPluginVersion();
}
