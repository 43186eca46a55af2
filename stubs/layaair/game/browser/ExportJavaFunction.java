// Stand-in for the LayaAir engine's bridge to the game's scripts: logs what they would be handed.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String name, Object value) {
        Log.i("ExportJavaFunction", cls.getSimpleName() + "." + name + ": " + value);
    }
}
