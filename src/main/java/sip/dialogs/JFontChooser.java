package sip.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.drjekyll.fontchooser.FontChooser;

/**
 * The font chooser panel in a modal OK/Cancel dialog.
 */
public class JFontChooser extends FontChooser
{
    /**
     * Returns 0 when the user presses OK.
     */
    public int showDialog(Component parent)
    {
        return JOptionPane.showConfirmDialog(parent, this, "Выберите шрифт", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    }
}
