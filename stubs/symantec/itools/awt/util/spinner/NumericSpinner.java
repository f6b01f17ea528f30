// Stand-in for Symantec Visual Cafe's symantec.itools.awt.util.spinner.NumericSpinner, which no
// registry serves: only the members HyperDog calls. A text field showing the number and an up and a
// down arrow that step it by the increment within min and max; typing a number sets it. Each change
// fires the property change "current". It stays serializable: preferenceDialog is written to a file.
package symantec.itools.awt.util.spinner;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyVetoException;

public class NumericSpinner extends Panel implements ActionListener, TextListener {
    protected int min = 0;
    protected int max = 100;
    protected int increment = 1;
    protected int current = 0;
    protected TextField field = new TextField("0");
    protected Button up = new Button("^");
    protected Button down = new Button("v");

    public NumericSpinner() {
        setLayout(new BorderLayout());
        Panel arrows = new Panel(new GridLayout(2, 1));
        arrows.add(up);
        arrows.add(down);
        add("Center", field);
        add("East", arrows);
        up.addActionListener(this);
        down.addActionListener(this);
        field.addTextListener(this);
    }

    public void setMin(int min) throws PropertyVetoException {
        this.min = min;
    }

    public void setMax(int max) throws PropertyVetoException {
        this.max = max;
    }

    public void setIncrement(int increment) throws PropertyVetoException {
        this.increment = increment;
    }

    public void setCurrent(int current) throws PropertyVetoException {
        int old = this.current;
        this.current = current;
        if (!field.getText().equals(String.valueOf(current)))
            field.setText(String.valueOf(current));
        firePropertyChange("current", old, current);
    }

    public int getCurrent() {
        return current;
    }

    public Dimension getPreferredSize() {
        return new Dimension(60, 30);
    }

    public void actionPerformed(ActionEvent event) {
        int step = (event.getSource() == up) ? increment : -increment;
        try {
            setCurrent(Math.max(min, Math.min(max, current + step)));
        } catch (PropertyVetoException e) {}
    }

    public void textValueChanged(TextEvent event) {
        try {
            setCurrent(Integer.parseInt(field.getText().trim()));
        } catch (NumberFormatException e) {
        } catch (PropertyVetoException e) {}
    }
}
