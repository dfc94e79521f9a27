/*
 * Connects a share panel to WeChat sharing in two steps. bindView turns a tap on either channel
 * button into onPlatformSelected with 1 or 2, and the caller then calls share with that channel.
 * share builds a webpage message from the Share's link and title. It sends the message through a
 * WeChat API object made for each call, and reports the outcome to the one listener.
 */
package com.bellenix.xunai.function.share;

import android.app.Activity;
import android.view.View;

import com.bellenix.xunai.function.share.bean.Share;
import com.njct.tcthl.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to WeChat: binds the share panel's channel buttons (1 friends, 2 moments) and sends a
 * share through the WeChat SDK. Without WeChat on the device the SDK refuses, and the listener
 * hears an error.
 */
public class ShareManager {
    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_MOMENTS = 2;

    public interface ShareListener {
        void onError(Throwable e);

        void onSuccess();

        void onPlatformSelected(int targetPlatform);
    }

    private final Activity activity;
    private final ShareListener listener;

    public ShareManager(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void bindView(View panel) {
        panel.findViewById(R.id.share_wechat).setOnClickListener(v -> listener.onPlatformSelected(CHANNEL_WECHAT));
        panel.findViewById(R.id.share_moments).setOnClickListener(v -> listener.onPlatformSelected(CHANNEL_MOMENTS));
    }

    /** Sends share (of a thing of type type) to channel. */
    public void share(int channel, Share share, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null, true);
        WXWebpageObject page = new WXWebpageObject(share.getUrl());
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = share.getTitle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction names the request, e.g. type 3 and share id "ab" give "share3_ab".
        req.transaction = "share" + type + "_" + share.getShareId();
        req.message = message;
        // Any channel other than 2 goes to a chat session, so an unknown channel still shares to
        // friends.
        req.scene = channel == CHANNEL_MOMENTS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // onSuccess means WeChat accepted the request, not that the user finished sharing.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            listener.onError(new IllegalStateException("WeChat did not take the share"));
        } else {
            listener.onSuccess();
        }
    }
}
