/*
 * Shows the address book as a check list in a modal, undecorated dialog and, on OK, writes the
 * ticks back into each user's ring flag. The list's selection stands for the ticks: a replaced
 * selection model turns each click into a toggle, and the check renderer draws its ticks from that
 * same model. initComponents fills the list in the order of Settings' user list and pre-selects
 * users whose ring flag is set, so list index i always holds the i-th user. Cancel or closing
 * disposes the dialog and leaves every flag unchanged.
 */
package sip.dialogs;

import components.BtnMouseAdapter;
import components.CheckListCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import sip.client.GlobalVars;
import sip.client.Header;
import sip.client.User;
import sip.ui.Settings;

/**
 * Marks the address-book users whose unanswered calls raise the loud-ring alarm. A click ticks or
 * unticks a user; OK stores the ticks.
 */
public class LoudRingDialog extends JDialog implements Header
{
    /**
     * One list element per address-book user, shown by the user's name.
     */
    public static class LoudListElement
    {
        /**
         * The element keeps the User object itself, so OK changes the flag on the address-book
         * entry directly.
         */
        private final User user;

        public LoudListElement(User U)
        {
            user = U;
        }

        public User getUser()
        {
            return user;
        }

        @Override
        public String toString()
        {
            // The wrapped DefaultListCellRenderer shows an element by this text, so the list shows
            // user names.
            return user.getName();
        }
    }

    public LoudRingDialog(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        // A null parent position centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    private void initComponents()
    {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        Model = new DefaultListModel<>();
        UserList = new JList<>(Model);
        OKBtn = new JButton();
        CancelBtn = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Громкий бой");
        // Without decorations there is no title bar, so the black line border of jPanel1 marks the
        // dialog's edge and the title is not shown.
        setUndecorated(true);

        jPanel1.setBackground(GlobalVars.mainColor);
        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        jLabel1.setFont(DEF_BOLD_FONT);
        jLabel1.setText("Громкий бой для абонентов:");

        // A click toggles the element under the mouse instead of replacing the selection.
        UserList.setSelectionModel(new DefaultListSelectionModel()
        {
            @Override
            public void setSelectionInterval(int index0, int index1)
            {
                // A plain click reaches here: an already selected index is removed, any other is
                // added, and the remaining ticks stay. Clicking row 3 twice ticks it and then
                // unticks it.
                if (isSelectedIndex(index0))
                    removeSelectionInterval(index0, index1);
                else
                    addSelectionInterval(index0, index1);
            }
        });
        // The renderer gets the same selection model, so what it draws as ticked is exactly the
        // selection OK reads.
        UserList.setCellRenderer(new CheckListCellRenderer(new DefaultListCellRenderer(), UserList.getSelectionModel()));
        UserList.setFont(DEF_FONT);
        // The presets use addSelectionInterval, which this model does not override, so each one is
        // added rather than toggled.
        for (User U : Settings.getInstance().getUserList())
        {
            Model.addElement(new LoudListElement(U));
            // Model.size() - 1 is the index of the element just added.
            if (U.getRing())
                UserList.addSelectionInterval(Model.size() - 1, Model.size() - 1);
        }
        // The scroll pane is made after the list is filled and is placed by the layout below.
        jScrollPane1 = new JScrollPane(UserList);

        OKBtn.setBackground(GlobalVars.mainColor);
        OKBtn.setFont(DEF_FONT);
        OKBtn.setText("ОК");
        OKBtn.setContentAreaFilled(false);
        OKBtn.setOpaque(true);
        // Gives the button the hover colour of the flat buttons.
        OKBtn.addMouseListener(new BtnMouseAdapter());
        OKBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                OKBtnActionPerformed(evt);
            }
        });

        CancelBtn.setBackground(GlobalVars.mainColor);
        CancelBtn.setFont(DEF_FONT);
        CancelBtn.setText("Отмена");
        CancelBtn.setContentAreaFilled(false);
        CancelBtn.setOpaque(true);
        CancelBtn.addMouseListener(new BtnMouseAdapter());
        CancelBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Cancel drops whatever was ticked or unticked here; no user's flag is written.
                dispose();
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The list stretches with the dialog, at least 240 wide; the two 90-wide buttons stay
        // right-aligned beneath it.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(OKBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(CancelBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The list is at least 200 high and takes any extra height; the buttons are 33 high and
        // share a baseline.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(OKBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(CancelBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1);
        // pack() sizes the dialog from these preferred sizes, so setLocationRelativeTo in the
        // constructor centres the final size.
        pack();
    }

    private void OKBtnActionPerformed(ActionEvent evt)
    {
        // Every element is written, ticked or not, so unticking a user clears a flag that was set
        // before; element i matches the i-th list index because Model and UserList share the
        // order.
        for (int i = 0; i < Model.size(); i++)
            Model.get(i).getUser().setRing(UserList.isSelectedIndex(i));
        dispose();
    }

    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Elements in the order of Settings' user list, one per user.
     */
    private javax.swing.DefaultListModel<LoudListElement> Model;
    private javax.swing.JList<LoudListElement> UserList;
    private javax.swing.JButton OKBtn;
    private javax.swing.JButton CancelBtn;
}
