/* Stand-in for JHotDraw 5, written for limo from its callers: a palette button that stands for a tool. */
package org.jhotdraw.standard;

import java.awt.Image;
import javax.swing.ImageIcon;
import org.jhotdraw.framework.Tool;
import org.jhotdraw.util.Iconkit;
import org.jhotdraw.util.PaletteButton;
import org.jhotdraw.util.PaletteListener;

/** Shows the image iconName + ".png" if the Iconkit finds it, otherwise the name. */
public class ToolButton extends PaletteButton {

    private final Tool tool;

    public ToolButton(PaletteListener listener, String iconName, String name, Tool tool) {
        super(listener);
        this.tool = tool;
        Iconkit kit = Iconkit.instance();
        // JHotDraw loads three GIF states; this stub loads one PNG.
        Image image = kit == null ? null : kit.loadImageResource(iconName + ".png");
        if (image != null) {
            setIcon(new ImageIcon(image));
        } else {
            setText(name);
        }
        setName(name);
        setToolTipText(name);
    }

    public Tool tool() {
        return tool;
    }
}
