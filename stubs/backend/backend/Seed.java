// Stand-in for the app's own backend: the plain rows a fresh store starts with (what an operator would have
// put on the real server before any user came): one splash poster with its picture, and the current app version.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Seed {

    /** The version the app build carries (versionName); the version check compares against it. */
    static final String APP_VERSION = "2.2.8";

    private Seed() {
    }

    static void fill(Store s) {
        Files.put(s, "files/poster.png", plainPicture(720, 1280, new Color(0x2b, 0x9f, 0xe8)));
        long oneYear = 365L * 24 * 3600;
        s.insert("poster", Store.row(
                "posterName", "poster",
                "posterURL", "files/poster.png",
                "deadline", System.currentTimeMillis() / 1000 + oneYear));
        s.insert("version", Store.row(
                "latestVersion", APP_VERSION,
                "needUpdate", 0,
                "updateInf", "",
                "downloadURL", "",
                "versionIcon", "",
                "versionText", ""));
    }

    static byte[] plainPicture(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
