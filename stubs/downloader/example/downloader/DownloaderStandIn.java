// Stand-in for the third-party downloader web API at https://downloader.example, which can't be
// had here. It serves HTTPS on 127.0.0.1:443; the JVM settings -Djdk.net.hosts.file and
// -Djavax.net.ssl.trustStore (see pom.xml and aar.sh) point the app's unchanged URL at it.
// GET /?url=<link> answers the video's details as JSON, computed from the link;
// GET /thumb/<id>.png answers the thumbnail that those details name, a PNG drawn here.
package example.downloader;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DownloaderStandIn {
  private static final String BASE = "https://downloader.example";
  private static final Pattern TIKTOK = Pattern.compile("https://www\\.tiktok\\.com/(@[^/?#]+)/video/([^/?#]+).*");
  private static final Pattern SHORT_LINK =
      Pattern.compile("https?://(?:vt\\.tiktok\\.com|m\\.snackvideo\\.com|sck\\.io)/(?:[^?#]*/)?([^/?#]+)/?(?:[?#].*)?");

  // Starts the server once per JVM: each Robolectric sandbox loads its own copy of this class, and
  // a later start finds the port taken and leaves the running server alone.
  public static void start() throws Exception {
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream("target/standin.p12")) {
      keys.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, "changeit".toCharArray());
    // The default provider (Conscrypt inside Robolectric); forcing the JDK's own breaks TLS there.
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), null, null);
    final ServerSocket server;
    try {
      server = context.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
    } catch (BindException alreadyRunning) {
      return;
    }
    Thread thread = new Thread(() -> {
      while (true) {
        try (Socket socket = server.accept()) {
          answer(socket);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }, "downloader-stand-in");
    thread.setDaemon(true);
    thread.start();
  }

  // Reads the request line by hand: the app sends each '&' of the link as a raw "%%%$", which
  // stricter HTTP servers refuse.
  private static void answer(Socket socket) throws Exception {
    socket.setSoTimeout(10000);
    InputStream in = socket.getInputStream();
    String target = readLine(in).split(" ")[1];
    while (!readLine(in).isEmpty()) {
    }
    int status = 200;
    String type = "application/json";
    byte[] body;
    if (target.startsWith("/thumb/")) {
      type = "image/png";
      body = thumbnail();
    } else if (target.startsWith("/?url=")) {
      String link = target.substring("/?url=".length()).replace("%%%$", "&");
      body = new Gson().toJson(details(link)).getBytes(StandardCharsets.UTF_8);
    } else {
      status = 404;
      body = "{}".getBytes(StandardCharsets.UTF_8);
    }
    OutputStream out = socket.getOutputStream();
    out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
        + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    out.write(body);
    out.flush();
  }

  private static Map<String, String> details(String link) {
    Map<String, String> details = new LinkedHashMap<>();
    Matcher tiktok = TIKTOK.matcher(link);
    Matcher shortLink = SHORT_LINK.matcher(link);
    String name;
    String id;
    if (tiktok.matches()) {
      name = tiktok.group(1).substring(1);
      id = tiktok.group(2);
      details.put("profile_url", "https://www.tiktok.com/" + tiktok.group(1));
    } else if (shortLink.matches()) {
      name = id = shortLink.group(1);
    } else {
      details.put("error", "not a TikTok or Snack Video link");
      return details;
    }
    details.put("profile_name", name);
    details.put("video_thumbnail", BASE + "/thumb/" + id + ".png");
    details.put("video_without_watermark", BASE + "/video/" + id + ".mp4");
    return details;
  }

  // A 160x90 teal picture.
  private static byte[] thumbnail() throws Exception {
    BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        image.setRGB(x, y, 0x00BCD4);
      }
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    return png.toByteArray();
  }

  private static String readLine(InputStream in) throws Exception {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    for (int c; (c = in.read()) != -1 && c != '\n'; ) {
      if (c != '\r') {
        line.write(c);
      }
    }
    return line.toString("ISO-8859-1");
  }
}
