// Stand-in for a ShareSDK platform: a share answers the listener's onComplete on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    private PlatformActionListener listener;

    public static class ShareParams {
        public int shareType;
        public String title, text, imageUrl, url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores params and always reports onComplete; ShareSDK sends the content and can also report
     * onError or onCancel.
     */
    public void share(ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, 0, new HashMap<String, Object>());
            }
        });
    }
}
