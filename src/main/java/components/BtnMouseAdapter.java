package components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import sip.client.GlobalVars;

/**
 * Hover for the flat buttons: the button under the mouse takes the selection colour and gets the
 * main colour back when the mouse leaves.
 */
public class BtnMouseAdapter extends MouseAdapter
{
    @Override
    public void mouseEntered(MouseEvent evt)
    {
        evt.getComponent().setBackground(GlobalVars.selectColor);
    }

    @Override
    public void mouseExited(MouseEvent evt)
    {
        evt.getComponent().setBackground(GlobalVars.mainColor);
    }
}
