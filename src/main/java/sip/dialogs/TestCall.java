/*
 * Shows an undecorated dialog with a caption, a toggle button that starts or ends a test call, and
 * an OK button that hangs up and closes the dialog. Selecting the toggle calls
 * FS_commands.TestCall(). If that returns false, the toggle is cleared again so the button never
 * shows an active state for a call that did not start. Clearing the toggle, or pressing OK, calls
 * GlobalVars.HangUp(). The toggle's selected state is the only call state this dialog keeps.
 */
package sip.dialogs;

import components.BtnMouseAdapter;

import org.freeswitch.esl.client.fs.FS_commands;

import sip.client.GlobalVars;
import sip.client.Header;

public class TestCall extends javax.swing.JDialog implements Header{

    /**
     * Builds and sizes the components first, because centering with a null reference component
     * needs the dialog's final size.
     */
    public TestCall(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        this.setLocationRelativeTo(null);
    }
    
    private void initComponents() {

        OKBtn = new javax.swing.JButton();
        CallBtn = new javax.swing.JToggleButton();
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();

        // Being undecorated, the dialog has no title bar, so the OK button is the dialog's own way
        // to close itself.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        jPanel1.setBackground(GlobalVars.mainColor);
        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
            
        OKBtn.setBackground(GlobalVars.mainColor);
        OKBtn.setFont(DEF_FONT);
        OKBtn.setText("ОК");
        OKBtn.setAlignmentY(0.0F);
        OKBtn.setBorder(null);
        OKBtn.setBorderPainted(false);
        // The look-and-feel fill is turned off while the button stays opaque, so the flat
        // background is GlobalVars.mainColor.
        OKBtn.setContentAreaFilled(false);
        OKBtn.setOpaque(true);
        OKBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OKBtnActionPerformed(evt);
            }
        });

        CallBtn.setBackground(GlobalVars.mainColor);
        // If either icon is missing from the classpath under /media, building the dialog fails,
        // because ImageIcon gets a null URL.
        CallBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/media/call green.png")));
        CallBtn.setToolTipText("Звонок/Сброс");
        CallBtn.setBorderPainted(false);
        CallBtn.setContentAreaFilled(false);
        CallBtn.setOpaque(true);
        // This icon shows while the toggle is selected, meaning a test call is taken to be active.
        CallBtn.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/media/call_off_red.png")));
        CallBtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CallBtnActionPerformed(evt);
            }
        });

        jLabel1.setBackground(GlobalVars.mainColor);
        jLabel1.setFont(GlobalVars.DEF_FAT_FONT2);
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("<html><p align=center>Тестовый<br>звонок</p>");

        OKBtn.addMouseListener(new BtnMouseAdapter());
        CallBtn.addMouseListener(new BtnMouseAdapter());

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The label and the call button stretch across the full width. OK is pinned to the
        // trailing edge at a fixed 77 px, after a flexible gap of at least 81 px.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap(81, Short.MAX_VALUE)
                    .addComponent(OKBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
            .addComponent(CallBtn, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // Top to bottom the stack is the label at 56 px, then the call button, which grows from 34
        // px to absorb extra height, then OK at a fixed 33 px.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(CallBtn, javax.swing.GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(OKBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        // Must run before setLocationRelativeTo in the constructor, since centering uses the
        // packed size.
        pack();
    } 
    
    /**
     * Hangs up whether or not a call is active, then releases the dialog.
     */
    private void OKBtnActionPerformed(java.awt.event.ActionEvent evt) {
        GlobalVars.HangUp();
        dispose();
    }
    
    /**
     * Swing has already flipped the toggle when this runs. So unselected means the user just ended
     * the call, and selected means a call should start; a false result from TestCall reverts the
     * toggle.
     */
    private void CallBtnActionPerformed(java.awt.event.ActionEvent evt) {
        if (!CallBtn.isSelected()){
            GlobalVars.HangUp();
        }
        else if (!FS_commands.TestCall()) CallBtn.setSelected(false);
    }
    private javax.swing.JToggleButton CallBtn;
    private javax.swing.JButton OKBtn;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;     
}
