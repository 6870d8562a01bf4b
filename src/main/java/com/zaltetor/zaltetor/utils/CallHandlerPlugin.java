package com.zaltetor.zaltetor.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Places a call through the phone instead of the SIP service.
 */
public class CallHandlerPlugin {

    public interface OnLoadListener {
        void onLoad(CallHandlerPlugin ch);
    }

    private final Context context;
    private PendingIntent intent;
    private String number;

    public CallHandlerPlugin(Context context) {
        this.context = context;
    }

    public void loadFrom(long accountId, String number, OnLoadListener listener) {
        this.number = number;
        Intent call = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent = PendingIntent.getActivity(context, (int) accountId, call, PendingIntent.FLAG_IMMUTABLE);
        listener.onLoad(this);
    }

    public PendingIntent getIntent() {
        return intent;
    }

    /**
     * The phone call that this plugin starts, which the SIP service is not to take over.
     */
    public String getNextExcludeTelNumber() {
        return number;
    }
}
