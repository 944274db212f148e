/*
 * Shows a small always-on-top window in the bottom-right corner announcing an incoming call from a
 * User, with accept and reject buttons. It is meant to run as a Runnable: run() starts a ring
 * sound and waits until the volatile shutdown flag is raised, then stops the sound and disposes
 * the window. Either button hands the decision to GlobalVars and then raises that flag, so the
 * window closes after every answer. restart() clears the flag before the window is run again.
 */
package components;

import java.awt.Dimension;

import javax.swing.SwingConstants;

import sip.audio.PlayAudio;
import sip.client.GlobalVars;
import sip.client.User;
import sip.ui.Settings;

public class InCallWindow extends javax.swing.JWindow 
implements Runnable{
    
    /**
     * The screen size is read once when the window is created; the constructor uses it for
     * placement.
     */
    private Dimension d=getToolkit().getScreenSize();
    
    private javax.swing.JLabel CallNameLabel;
    private javax.swing.JButton CallOff;
    private javax.swing.JButton CallOn;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Stays null until setUser receives a non-null user; the accept handler reads it.
     */
    private User U=null;
    /**
     * Volatile because button handlers set it on the event thread while run() polls it on its own
     * thread.
     */
    private volatile boolean shutdown=false;
    
    
    public void shutdown(){
        shutdown=true;
    }
    
    public void restart(){
        // Needed before run() is started again, because otherwise the loop exits at once.
        shutdown=false;
    }     
    
    /**
     * Для проигрывания звуков в диалоге вызова
     */
    PlayAudio thrdRing=null;
    static final String CLIP_RING = "ring.wav";
    
    //запуск проигрывания звуков при вызове
    @Override
    public void run() {
        // The sound is taken from a classpath resource and played through the mixer chosen in
        // Settings.
        thrdRing=new PlayAudio(getClass().getResource("/media/sound/ring.wav"),Settings.getInstance().getSoundMixer(),true);
        thrdRing.start();
        while (true) {
            // The flag is polled every 500 ms, so closing can lag a click by up to half a second.
            if (shutdown) break;
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                // An interrupt is only printed; the loop keeps waiting, and only shutdown() ends
                // it.
                ex.printStackTrace();
            }
        }
        // The ring is stopped before the window is disposed, so no sound outlives the window.
        thrdRing.stopThread();
        this.dispose();
        System.out.println("CALL WINDOW CLOSED");       
    }
    
    public User getUser(){
        return U;
    }
    
    public void setUser(User user){
        U=user;
        // A null user leaves the previous caller text in place.
        if (U!=null) CallNameLabel.setText("<html><body style='text-align: center;'>Вызов от<br />"+U.getName()+"</body></html>");
    }
        
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        CallOn = new javax.swing.JButton();
        CallOff = new javax.swing.JButton();
        CallNameLabel = new javax.swing.JLabel();

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        // Keeps the call notice above other windows.
        setAlwaysOnTop(true);
        setBackground(GlobalVars.mainColor);

        jPanel2.setBackground(GlobalVars.mainColor);
        jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        CallOn.setBackground(GlobalVars.mainColor);
        CallOn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/media/call green.png"))); // NOI18N
        CallOn.setToolTipText("Принять вызов");
        CallOn.setContentAreaFilled(false);
        CallOn.setOpaque(true);
        CallOn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                    CallOnActionPerformed(evt);
            }
        });

        CallOff.setBackground(GlobalVars.mainColor);
        CallOff.setIcon(new javax.swing.ImageIcon(getClass().getResource("/media/call_off_red.png"))); // NOI18N
        CallOff.setToolTipText("Отклонить вызов");
        CallOff.setContentAreaFilled(false);
        CallOff.setOpaque(true);
        CallOff.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CallOffActionPerformed(evt);
            }
        });

        CallNameLabel.setBackground(GlobalVars.mainColor);
        CallNameLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        CallNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Default caller text, shown until setUser supplies a real name.
        CallNameLabel.setText("<html><body style='text-align: center;'>Вызов от<br />ОПЕРАТОРА</body></html>");
        CallNameLabel.setToolTipText("");
        CallNameLabel.setHorizontalTextPosition(SwingConstants.CENTER);        
        
        CallOn.addMouseListener(new BtnMouseAdapter());
        CallOff.addMouseListener(new BtnMouseAdapter());

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(CallOn, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(CallOff, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(CallNameLabel)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addComponent(CallNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(CallOff, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(CallOn, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // Fixes the window size, which the constructor uses for placement.
        pack();
    }
    
    private void CallOnActionPerformed(java.awt.event.ActionEvent evt) {
        // The call panel opens only when GlobalVars accepts the call and the caller is neither a
        // dispatcher nor a technician; in every case the window then shuts down.
        if (GlobalVars.AcceptCall()&&!U.isDispatcher()&&!U.isTechnician())
        {
            GlobalVars.Main.startCallPanel(U);
            GlobalVars.Main.ShowCallPanel(true);
        }
        shutdown();
    } 
    
    private void CallOffActionPerformed(java.awt.event.ActionEvent evt) {
        GlobalVars.RejectCall();
        shutdown();
    }    
    
    public InCallWindow(String name, User user) {
        // Must come first: setUser writes to CallNameLabel, and the placement below depends on the
        // size fixed by pack().
        initComponents();
        this.setName(name);
        setUser(user);
        // Places the window 50 pixels in from the right and bottom screen edges: on a 1920x1080
        // screen, a 320x100 window lands at (1550, 930).
        setLocation(d.width-this.getWidth()-50,d.height-this.getHeight()-50);
    }
}
