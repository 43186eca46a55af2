// Stand-in for the LayaAir engine's runtime proxy: what the engine stand-in asks of the app.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
    String getCacheDir();
}
