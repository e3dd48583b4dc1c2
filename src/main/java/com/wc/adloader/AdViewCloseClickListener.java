package com.wc.adloader;

import android.view.View;

import com.adkit.ads.AdTextUtils;

/**
 * The close button of a feed float ad: reports the close, gives the callback 2 and closes the window.
 */
public class AdViewCloseClickListener implements View.OnClickListener {
    private final FeedAdLoadListener listener;

    public AdViewCloseClickListener(FeedAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        FeedAdManager manager = listener.manager;
        FeedAdManager.postCallback(manager, listener.callback, 2);
        manager.reportEvent(listener.activity, listener.positionId, listener.adTitle, listener.adSourceId,
                AdTextUtils.decode(new byte[]{}, new byte[]{}), listener.adCode, 2, "");
        manager.dismissPopup();
        manager.resetState();
    }
}
