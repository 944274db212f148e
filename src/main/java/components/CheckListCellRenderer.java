/*
 * Draws each LoudListElement row with the delegate renderer and puts a checkbox to its left. The
 * checkbox is ticked from a separate ListSelectionModel rather than from the list's own isSelected
 * flag.
 */
package components;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import sip.dialogs.LoudRingDialog;

public class CheckListCellRenderer extends JPanel implements ListCellRenderer<LoudRingDialog.LoudListElement> {

    private ListCellRenderer delegate;
    private ListSelectionModel selectionModel;
    private JCheckBox checkBox = new JCheckBox();

    public CheckListCellRenderer(ListCellRenderer renderer, ListSelectionModel selectionModel) {

        delegate = renderer;
        this.selectionModel = selectionModel;
        setLayout(new BorderLayout());
        setOpaque(false);
        checkBox.setOpaque(false);
        checkBox.setHorizontalTextPosition(SwingConstants.LEADING);
        checkBox.repaint();
    }

    @Override
    public Component getListCellRendererComponent(JList list, LoudRingDialog.LoudListElement value, int index, boolean isSelected, boolean cellHasFocus) {
        Component renderer = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // The tick follows the external selection model; the isSelected argument only goes to the
        // delegate.
        checkBox.setSelected(selectionModel.isSelectedIndex(index));
        
        checkBox.setHorizontalTextPosition(SwingConstants.LEADING);
        checkBox.repaint();
        
        // One panel and one checkbox are reused for every row, so the children are cleared before
        // each row is assembled.
        removeAll();
        add(checkBox, BorderLayout.WEST);
        add(renderer, BorderLayout.CENTER);

        return this;
    }
}
