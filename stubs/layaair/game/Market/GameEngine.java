// Stand-in for the LayaAir engine: keeps its options and shows a plain view; it runs no game.
package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private final Map<String, String> options = new HashMap<>();
    private String cacheDir;
    private final View view;
    private IPluginRuntimeProxy proxy;

    public GameEngine(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int magic) {
        cacheDir = proxy.getCacheDir();
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
    }

    @Override
    public void game_plugin_onResume() {
    }

    @Override
    public void game_plugin_onDestory() {
    }
}
