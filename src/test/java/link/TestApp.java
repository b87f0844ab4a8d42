package link;

import link.backend.BackendServer;
import link.general.TotalApp;

/**
 * The app as the tests and the start run it: before TotalApp reads its server setting, a fresh
 * backend replacement (seeded records) starts on 127.0.0.1 on a free port and the setting is
 * pointed at it. The JVM names itself as a device's runtime does, so that Retrofit answers on the
 * main thread there too.
 */
public class TestApp extends TotalApp {

    public static BackendServer backend;

    @Override
    public void onCreate() {
        try {
            backend = new BackendServer(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(SERVER_URL_SETTING, backend.url());
        System.setProperty("java.vm.name", "Dalvik");
        super.onCreate();
    }
}
