// Stand-in for Symantec Visual Cafe's symantec.itools.awt.shape.HorizontalLine, which no registry
// serves: only the members HyperDog calls. A horizontal line across the component's width, drawn
// in its foreground colour, with a white line beneath it when it has a bevel.
package symantec.itools.awt.shape;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

public class HorizontalLine extends Canvas {
    protected int bevelStyle;

    public void setBevelStyle(int bevelStyle) throws PropertyVetoException {
        this.bevelStyle = bevelStyle;
        repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(10, 2);
    }

    public void paint(Graphics g) {
        int width = getSize().width;
        g.setColor(getForeground());
        g.drawLine(0, 0, width, 0);
        if (bevelStyle != 0) {
            g.setColor(Color.white);
            g.drawLine(0, 1, width, 1);
        }
    }
}
