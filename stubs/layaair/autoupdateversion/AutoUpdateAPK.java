// Stand-in for the LayaAir update server: answers 1, nothing newer.
package layaair.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        callback.onReceiveValue(1);
    }
}
