/* Stand-in for JHotDraw 5, written for limo from its callers: loads images from the class path. */
package org.jhotdraw.util;

import java.awt.Component;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

public class Iconkit {

    private static Iconkit instance;

    /** Makes this kit the shared instance; the component is not needed here. */
    public Iconkit(Component component) {
        instance = this;
    }

    /** The kit made last, or null if none was made. */
    public static Iconkit instance() {
        return instance;
    }

    /** Loads a class-path image fully, or returns null if there is none. */
    public Image loadImageResource(String path) {
        URL url = getClass().getResource(path);
        if (url == null) {
            return null;
        }
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
    }
}
