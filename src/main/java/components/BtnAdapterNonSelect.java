package components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Hover for the buttons of a participant row: the border of the button under the mouse is painted,
 * the background stays. One instance serves every row, so it works on the event's source.
 */
public class BtnAdapterNonSelect extends MouseAdapter
{
    @Override
    public void mouseEntered(MouseEvent evt)
    {
        ((AbstractButton) evt.getSource()).setBorderPainted(true);
    }

    @Override
    public void mouseExited(MouseEvent evt)
    {
        ((AbstractButton) evt.getSource()).setBorderPainted(false);
    }
}
