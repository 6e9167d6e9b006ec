// Stands in for nothing itself: it starts the local stand-in servers once per JVM on free
// loopback ports and points the app at them by settings, not by code: the system property
// fahrinfo.resourceHost (AppConfigBase.HOSTS) names the resource server, whose "settings" file
// lists the transit server in "serverURLs"; mticket.backendHost (BackendAvgLive.getHost) names
// the shop backend (ShopServer); fahrinfo.appKey and fahrinfo.hmacSecret get local
// values unless already set. The resource and shop servers speak https with a self-signed
// certificate for 127.0.0.1 that keytool makes under the work folder (target/stub-server) and
// that this JVM's HttpsURLConnection and default trust store then trust besides the usual
// authorities. Start it in the JVM of the app
// before Robolectric sets up (see warmUp); standalone: run main().
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class StubServers {

    static final ThreadFactory DAEMON = r -> {
        final Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    };
    private static final String STORE_PASSWORD = "stub-server";

    private static TransitServer transit;
    private static ResourceServer resources;
    private static ShopServer shop;
    private static File workDir;

    private StubServers() {
    }

    /** Starts both servers unless they already run, and sets the system properties. */
    public static synchronized void start() throws Exception {
        if (transit != null) {
            return;
        }
        workDir = new File(System.getProperty("stubserver.workDir", "target/stub-server")).getAbsoluteFile();
        workDir.mkdirs();
        final Network net = Network.load();
        final File crashDir = new File(workDir, "crashreports");
        transit = new TransitServer(net, crashDir);
        transit.start();
        final String transitUrl = "http://127.0.0.1:" + transit.port();
        final KeyStore keys = keyStore(new File(workDir, "tls.p12"));
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD.toCharArray());
        final SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);
        resources = new ResourceServer(new Content(net, transitUrl, workDir), serverTls);
        resources.start();
        shop = new ShopServer(new ShopCatalog(net), new ShopAccounts(), serverTls);
        shop.start();
        trust((X509Certificate) keys.getCertificate("stub"));
        trustStore((X509Certificate) keys.getCertificate("stub"), new File(workDir, "truststore.p12"));
        warmUp("https://127.0.0.1:" + resources.port() + "/checkManifest.php");
        warmUp("https://127.0.0.1:" + shop.port() + "/");

        System.setProperty("fahrinfo.resourceHost", "127.0.0.1:" + resources.port());
        System.setProperty("mticket.backendHost", "127.0.0.1:" + shop.port());
        if (System.getProperty("fahrinfo.appKey") == null) {
            System.setProperty("fahrinfo.appKey", "stub-app-key");
        }
        if (System.getProperty("fahrinfo.hmacSecret") == null) {
            System.setProperty("fahrinfo.hmacSecret", "stub-hmac-secret");
        }
        System.setProperty("stubserver.transitUrl", transitUrl);
        System.setProperty("stubserver.crashReports", crashDir.getPath());
        System.setProperty("stubserver.shopLogs", new File(workDir, "shoplogs").getPath());
        System.out.println("[stub] transit server " + transitUrl + ", resource server https://127.0.0.1:" + resources.port()
                + ", shop backend https://127.0.0.1:" + shop.port());
        Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stop));
    }

    /** Stops both servers (their dispatcher threads would keep a finished JVM alive). */
    public static synchronized void stop() {
        if (transit != null) {
            transit.stop();
            resources.stop();
            shop.stop();
            transit = null;
            resources = null;
        }
    }

    public static synchronized int transitPort() {
        return transit.port();
    }

    public static synchronized int resourcePort() {
        return resources.port();
    }

    /** The folder where posted crash reports are kept (crash-N.json). */
    public static synchronized File crashReportDir() {
        return new File(workDir, "crashreports");
    }

    /** A key pair with a self-signed certificate for 127.0.0.1, made once by the JDK's keytool. */
    private static KeyStore keyStore(File file) throws Exception {
        if (!file.exists()) {
            final String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            final Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1,DNS:localhost",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            final String output = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        }
        final KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        return ks;
    }

    /**
     * The shop's requests (NetUtils) trust the platform's default trust store, not the default
     * socket factory: the JVM's javax.net.ssl.trustStore is pointed at a store that holds the
     * JDK's authorities and the local certificate.
     */
    private static void trustStore(X509Certificate local, File file) throws Exception {
        final KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        final KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + File.separator + "lib" + File.separator + "security" + File.separator + "cacerts")) {
            jdk.load(in, null);
        }
        for (String alias : java.util.Collections.list(jdk.aliases())) {
            if (jdk.isCertificateEntry(alias)) {
                ts.setCertificateEntry(alias, jdk.getCertificate(alias));
            }
        }
        ts.setCertificateEntry("stub", local);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            ts.store(out, STORE_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
    }

    /** Lets HttpsURLConnection trust the local certificate as well as the JDK's authorities. */
    private static void trust(X509Certificate local) throws Exception {
        final KeyStore ts = KeyStore.getInstance(KeyStore.getDefaultType());
        ts.load(null, null);
        ts.setCertificateEntry("stub", local);
        final X509TrustManager stub = trustManager(ts), system = trustManager(null);
        final X509TrustManager both = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                system.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    stub.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    system.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                final X509Certificate[] a = system.getAcceptedIssuers();
                final X509Certificate[] all = java.util.Arrays.copyOf(a, a.length + 1);
                all[a.length] = local;
                return all;
            }
        };
        final SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, new TrustManager[] { both }, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    /**
     * One https request to the resource server, before any test runs: Robolectric later puts
     * Conscrypt first among the JVM's security providers, and the JDK's TLS classes then fail to
     * initialize (EC parameters); once initialized here they keep working.
     */
    private static void warmUp(String url) {
        try {
            final HttpsURLConnection c = (HttpsURLConnection) new java.net.URL(url).openConnection();
            c.getResponseCode();
            c.disconnect();
        } catch (IOException | RuntimeException | Error e) {
            System.out.println("[stub] https to the resource server failed: " + e);
        }
    }

    private static X509TrustManager trustManager(KeyStore ks) throws Exception {
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    /** Runs both servers until the process is stopped; prints the settings to start the app with. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("-Dfahrinfo.resourceHost=" + System.getProperty("fahrinfo.resourceHost")
                + " -Dfahrinfo.appKey=" + System.getProperty("fahrinfo.appKey")
                + " -Dfahrinfo.hmacSecret=" + System.getProperty("fahrinfo.hmacSecret")
                + " -Dmticket.backendHost=" + System.getProperty("mticket.backendHost")
                + " -Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore")
                + " -Djavax.net.ssl.trustStoreType=PKCS12 -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD);
        Thread.currentThread().join();
    }
}
