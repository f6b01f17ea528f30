// Stand-in for Symantec Visual Cafe's symantec.itools.awt.util.ProgressBar, which no registry
// serves: only the members HyperDog calls. A bar filled to its value in percent, 0 to 100.
package symantec.itools.awt.util;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

public class ProgressBar extends Canvas {
    protected int bevelStyle;
    protected int value;

    public void setBevelStyle(int bevelStyle) throws PropertyVetoException {
        this.bevelStyle = bevelStyle;
        repaint();
    }

    public void setValue(int value) throws PropertyVetoException {
        this.value = Math.max(0, Math.min(100, value));
        repaint();
    }

    // shown or hidden once the window is laid out: lay it out again, so that the bar gets its place
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (getParent() != null)
            getParent().validate();
    }

    public Dimension getPreferredSize() {
        return new Dimension(100, 20);
    }

    public void paint(Graphics g) {
        Dimension size = getSize();
        g.setColor(getForeground());
        g.fillRect(0, 0, size.width * value / 100, size.height);
        if (bevelStyle != 0)
            g.draw3DRect(0, 0, size.width - 1, size.height - 1, false);
    }
}
