// Stand-in for Tencent's GDT ad SDK (ad service), plain: an ad loads once the SDK was started;
// shown, it puts a plain view in its container (if any), a reward video rewards, and it closes.
// Every report arrives on the main thread.
package com.qq.e.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;

public class AD {

    private final Context context;
    private final boolean rewarded;
    private final ADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean destroyed;
    private View view;

    public AD(Context context, String posId, boolean rewarded, ADListener listener) {
        this.context = context;
        this.rewarded = rewarded;
        this.listener = listener;
    }

    public void loadAD() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!GDTAdSdk.isStarted()) {
                    listener.onNoAD(2001, "sdk not started");
                    return;
                }
                loaded = true;
                listener.onADLoad();
            }
        });
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    /**
     * Unlike a real ad, which stays up until it is closed, this stub reports show, then the reward
     * for a reward video, then close, all right after show is called.
     */
    public void show(ViewGroup container) {
        loaded = false;
        if (container != null) {
            view = new View(context);
            view.setBackgroundColor(Color.DKGRAY);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                if (rewarded) {
                    listener.onReward();
                }
            }
        });
        close();
    }

    public void click() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        });
    }

    public void close() {
        post(new Runnable() {
            @Override
            public void run() {
                removeView();
                listener.onADClose();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeView();
    }

    private void removeView() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    private void post(final Runnable report) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    report.run();
                }
            }
        });
    }
}
