// Stand-in for the LayaAir engine's config: key=value lines of assets/config.ini.
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class config {
    private static final config instance = new config();
    private final Properties properties = new Properties();
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        return instance;
    }

    public void init(InputStream is) {
        try {
            properties.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_bCheckNetwork = !"0".equals(getProperty("CheckNetwork", "1"));
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
