/*
 * Builds one row of a conference member list for a given User: a name label, a label showing
 * elapsed time plus a status icon, a mute toggle, a hang-up/redial button and a close label that
 * starts hidden. The owning code is expected to call setConnected once the leg joins, RefreshTime
 * repeatedly to update the timer and icon, and setRejected or rejected when the leg drops or comes
 * back. The buttons send FS_commands against the Conference that GlobalVars maps this panel to.
 * When that lookup gives a negative id, the panel removes itself from its parent. Hang-up and
 * close otherwise only raise the NeedDestroy flag, which is read through getDestroy.
 */
package components;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicButtonUI;

import org.freeswitch.esl.client.fs.FS_commands;

import sip.client.Conference;
import sip.client.GlobalVars;
import sip.client.Header;
import sip.client.User;
import sip.ui.Settings;

public class ChatPanel extends JPanel implements Header {

    /**
     * Never null, which the constructor enforces; the Name label reads its text from this user on
     * every paint.
     */
    private final User user;
    private JLabel Name;
    private JPanel Scroll;
    private JLabel Time_in_chat;
    private JLabel Close;
    private JToggleButton Mic;
    private JButton CallOff;
    /**
     * Raised by destroy() and by hanging up a leg that has a UUID; nothing in this class clears it
     * again.
     */
    private boolean NeedDestroy;
    private Date EnterTime; //время захода в конф
    /**
     * Set once in the constructor and never reset, so the ringing alarm in RefreshLabel counts
     * from panel creation; it also feeds hashCode.
     */
    private Date CreateTime;
    
    private int ID; //ид участника
    /**
     * An empty string means no leg UUID is known, which makes hang-up use disconnect; rejected()
     * clears it back to empty.
     */
    private String UUID="";
    private boolean connected=false;
    /**
     * While true, the CallOff button redials through FS_commands.call instead of hanging up, and
     * the Close label is shown.
     */
    private boolean rejected=false;
    private boolean selected;
    /**
     * Shared by every panel and read only in the constructor, so setBtnSize changes the size of
     * panels built afterwards, not existing ones.
     */
    private static int btn_size=30;
    
    public void setBtnSize(int s){
        btn_size=s;
    }
    
    @Override
    public void finalize() throws Throwable {
        super.finalize();        
    }
    
    //геттер/сеттер для окна панели
    public JPanel getPane()
    {
        return Scroll;
    }
    
    public void setPane(JPanel sp)
    {
        Scroll=sp;
    }


    public User getUser() {
        return user;
    }   
    
    public boolean getConnected(){
        return connected;
    }
    
    //форматирование длительности звонка
    public static String MilliSecondsToString(long time) {
        // The duration is treated as an instant after the epoch and formatted in UTC, so no zone
        // offset is added: 3,723,000 ms gives "01:03:43"; HH is the hour of the day, so 90,000,000
        // ms (25 h) gives "01:00:00".
        Date date = new Date(time);     
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }  
    
    public void RefreshTime(){ //обновить время на ленте участника
        // The panel only counts as live while GlobalVars can still map it to a conference; a
        // negative id takes the removal branch below.
        int id=GlobalVars.getConfIdByCP(this);
        if (id>=0){
            if (connected){
                // Elapsed time since joining (or since the last reset()); for example, joining
                // 125,000 ms ago shows "00:02:05". Before setConnected the label keeps whatever
                // text was set.
                long NowTime=Math.abs(new Date().getTime()-EnterTime.getTime());
                Time_in_chat.setText(MilliSecondsToString(NowTime));
            }
            RefreshLabel();
        }
        else getParent().remove(this);     
    }
    
    public void setTimeText(String text){
        Time_in_chat.setText(text);
    }
    
    //обновление значка на ленте
    public void RefreshLabel(){  
        // Cleared first, so each branch below only has to set an icon when one applies.
        Time_in_chat.setIcon(null);
        // A connected, non-rejected member shows the status icon only while TALKING; any other
        // status leaves the icon empty.
        if (!rejected&&connected){
            if (user.getStatus()==TALKING){
                Time_in_chat.setIcon(GlobalVars.Main.setStatusIcon(user));
            }
            else if (user.getStatus()!=CONNECTION) Time_in_chat.setIcon(null);            
        }       
        else if (user.getRing()&&!rejected){
           // Whole seconds since creation, compared with the configured leg delay: with a delay of
           // 10 and a panel created 12 s ago, 12 >= 10 shows the alarm icon.
           long Time=Math.abs(new Date().getTime()-CreateTime.getTime())/1000;
           if (Time>=Settings.getInstance().getLeg_delay_start()) Time_in_chat.setIcon(GlobalVars.Main.ALARM_ICON);
        }
        else Time_in_chat.setIcon(null);
        Time_in_chat.repaint();
    }

    //выделение участника по щелчку (с Ctrl/Shift - добавление к выделению)
    private void MouseClicked(MouseEvent evt) {
        GlobalVars.selUser=user;
        // With Ctrl or Shift held, the existing selection is kept and this panel is added or
        // removed; a plain click first clears every selection.
        if (evt.isControlDown()||evt.isShiftDown())
        {}
        else GlobalVars.Main.unselect();
        // Toggles this panel's own flag, so a second plain click on a selected panel unselects it
        // through GlobalVars.Main.unselect(user).
        selected=!selected;
        if (selected) GlobalVars.Main.selectUser(user);
        else GlobalVars.Main.unselect(user);        
    }
    
    public void setMemberID(int id)
    {
        ID=id;
    }
    
    public int getMemberID()
    {
        return ID;
    }  
    
    public void setUUID(String uuid)
    {
        UUID=uuid;
    }
    
    public String getUUID()
    {
        return UUID;
    }

    public void setFontSpec(Font font){
        setFont(font);
        // The name keeps the new family and size but is always bold.
        Name.setFont(new Font(font.getFamily(),Font.BOLD,font.getSize()));
        Time_in_chat.setFont(font);
        repaint();
    }

    //создание формы участника и установка его параметров
    public ChatPanel(User user) {
        // The FlowLayout passed here is replaced by the GroupLayout set further down.
        super(new FlowLayout(FlowLayout.LEFT, 5, 5));
        EnterTime=new Date();
        CreateTime=new Date();
        NeedDestroy=false;
        selected=false;
        
        // Checked before this.user is assigned, because the Name label and the Mic state below
        // read from the user.
        if (user == null) {
            throw new NullPointerException("User is null");
        }

        this.user = user;
       
        setOpaque(true);
        // The row height follows the button size: with the default of 30, the row is 45 pixels
        // high.
        setPreferredSize(new java.awt.Dimension(257, btn_size+15));
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                MouseClicked(evt);
            }
        }); 
        
        //название участника 
        Name = new JLabel(){
            // Returning the user's name on every call keeps the label current after a rename
            // without calling setText.
            @Override
            public String getText() {
                return user.getName();
            }
        };
        Name.setBackground(GlobalVars.mainColor);
        Name.setFont(new Font(GlobalVars.font.getFamily(),Font.BOLD,GlobalVars.font.getSize()));
       
        //длительность нахождения в конф
        Time_in_chat=new javax.swing.JLabel(); 
        Time_in_chat.setFont(GlobalVars.font);
        Time_in_chat.setText("Соединение....");
        
        //кнопка оключения микрофона
        Mic=new javax.swing.JToggleButton();
        Mic.setUI(new BasicButtonUI());
        Mic.setBackground(GlobalVars.mainColor);
        Mic.setForeground(GlobalVars.mainColor);
        Mic.setIcon(new javax.swing.ImageIcon(getClass().getResource("/media/mic.png"))); 
        Mic.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/media/mic_off.png")));
        Mic.setBorder(javax.swing.BorderFactory.createLineBorder(Color.BLACK));
        Mic.setBorderPainted(false);
        Mic.setMaximumSize(new java.awt.Dimension(btn_size, btn_size));
        Mic.setMinimumSize(new java.awt.Dimension(btn_size, btn_size));
        // Selected means muted, so the toggle starts in the user's current mic state.
        Mic.setSelected(user.getMic()==MIC_OFF);
        // Stays disabled until setConnected, so no mute command can be sent for a leg that has not
        // joined.
        Mic.setEnabled(false);
        Mic.setFocusable(false);
        
        Mic.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
               MicActionPerformed(evt);
            }
        });
        
        // A single listener instance is shared by the buttons of every panel.
        Mic.addMouseListener(buttonMouseListener);
        
        //кнопка отключения
        CallOff=new javax.swing.JButton();
        CallOff.setUI(new BasicButtonUI());
        CallOff.setBackground(GlobalVars.mainColor);
        CallOff.setForeground(GlobalVars.mainColor);
        CallOff.setIcon(new javax.swing.ImageIcon(getClass().getResource("/media/call_off_red.png"))); // NOI18N
        CallOff.setBorder(javax.swing.BorderFactory.createLineBorder(Color.BLACK));
        CallOff.setBorderPainted(false);
        CallOff.setFocusable(false);
        
        CallOff.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            CallOffActionPerformed(evt);
            }
        });
        
        CallOff.addMouseListener(buttonMouseListener);
        
        //закрыть панель
        Close=new javax.swing.JLabel();
        Close.setBackground(GlobalVars.mainColor);
        Close.setIcon(new javax.swing.ImageIcon(getClass().getResource("/media/delete.png"))); // NOI18N
        Close.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                Close.setBackground(GlobalVars.selectColor);
                Close.setOpaque(true);
            };
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                Close.setOpaque(false);
                Close.setBackground(GlobalVars.mainColor);
            };

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt){
                // Only raises the flag; the panel is not removed here.
                destroy();
            }
        
        });
        // Shown only in the rejected state, through rejected().
        Close.setVisible(false);
        
        //форматирование свойств окна
        GroupLayout UserPanelLayout = new GroupLayout(this);
        this.setLayout(UserPanelLayout);
        // Name and timer share one row with a stretchable gap between them; Close sits in a
        // parallel group over the same space, and the two buttons follow at a fixed width of
        // btn_size+3.
        UserPanelLayout.setHorizontalGroup(
            UserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(UserPanelLayout.createSequentialGroup()
                .addGroup(UserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(UserPanelLayout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(Name)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(Time_in_chat)
                        )
                    .addGroup(UserPanelLayout.createSequentialGroup()
                        .addComponent(Close)
                        .addGap(0, 0, Short.MAX_VALUE)
                        )
                    )
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(Mic,GroupLayout.PREFERRED_SIZE,btn_size+3,GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(CallOff,GroupLayout.PREFERRED_SIZE,btn_size+3,GroupLayout.PREFERRED_SIZE)
                .addContainerGap()
            )
        );
        // Close is pinned to the top while the buttons and text row are pushed to the bottom by
        // the stretchable gap, so the two overlap rather than stack.
        UserPanelLayout.setVerticalGroup(
            UserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, UserPanelLayout.createSequentialGroup()
                .addGroup(UserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(UserPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(UserPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                            .addComponent(Mic,GroupLayout.PREFERRED_SIZE,btn_size+3,GroupLayout.PREFERRED_SIZE)
                            .addComponent(CallOff,GroupLayout.PREFERRED_SIZE,btn_size+3,GroupLayout.PREFERRED_SIZE)
                            .addGroup(UserPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(Name)
                                .addComponent(Time_in_chat)
                                )
                            )
                        )
                    .addGroup(UserPanelLayout.createSequentialGroup()
                        .addComponent(Close)
                        .addGap(0, 0, Short.MAX_VALUE)
                        )
                    )
                .addGap(0, 0, Short.MAX_VALUE)
            )
        );
        setVisible(true);
    }

    private void MicActionPerformed(java.awt.event.ActionEvent evt) {                                              
        // The user whose URI matches the settings' spec phone follows the main user's mute state;
        // when no such user exists, only this panel's user is switched.
        User extra=GlobalVars.getUserByURI(Settings.getInstance().getSpecPhone());
        if (Mic.isSelected()) {
            FS_commands.mute(user,GlobalVars.getConfByCP(this));
            if (user.equals(GlobalVars.MainUser)&&extra!=null) FS_commands.mute(extra,GlobalVars.getConfByCP(this));
        }
        else {
            FS_commands.unmute(user,GlobalVars.getConfByCP(this));
            if (user.equals(GlobalVars.MainUser)&&extra!=null) FS_commands.unmute(extra,GlobalVars.getConfByCP(this));
        }
    }                                             

    private void CallOffActionPerformed(java.awt.event.ActionEvent evt) {                                               
        int id=GlobalVars.getConfIdByCP(this);
        if (id>=0)
        {
           Conference Conf=GlobalVars.ConfList.get(id);
            // Not rejected: a leg with no UUID is disconnected. With a UUID, an unconnected leg is
            // killed by UUID and a connected one is disconnected, and then the panel is flagged
            // for removal. Rejected: the user is called back into the same conference.
            if (!rejected){
                if (UUID.isEmpty())
                   FS_commands.disconnect(user,Conf);
                else{
                    if (!connected) FS_commands.uuid_kill(UUID);
                    else  FS_commands.disconnect(user,Conf);
                    NeedDestroy=true;
                }
            }
            else FS_commands.call(user,Conf);
        }
        else getParent().remove(this);        
    } 
    
    public void setMic () {
        // JToggleButton.setSelected fires no ActionEvent, so this only resyncs the icon with the
        // user and sends no mute command.
        Mic.setSelected(user.getMic()==MIC_OFF);
    }
   
    public boolean getDestroy(){
        return NeedDestroy;
    }
    
    public void destroy(){
        NeedDestroy=true;
    }
    
    @Override
    public boolean equals(Object obj){
        if (obj instanceof ChatPanel)
            return this.hashCode()==obj.hashCode();
        else return false;
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        // Name is a per-panel JLabel, so two panels built for the same user still hash
        // differently.
        hash = 97 * hash + Objects.hashCode(this.user);
        hash = 97 * hash + Objects.hashCode(this.Name);
        hash = 97 * hash + Objects.hashCode(this.CreateTime);
        return hash;
    }
    
    /**
     * Static, so it is initialized when the class loads and is already set when the constructor
     * attaches it.
     */
    private static final MouseListener buttonMouseListener = new BtnAdapterNonSelect();
    
    public void reset(){
        // Restarts the elapsed timer shown by RefreshTime; CreateTime is not affected.
        EnterTime=new Date();
    }    
    
    public void setConnected(){
        connected=true;
        // Enables the mute toggle that the constructor left disabled.
        Mic.setEnabled(true);
    }
    
    public void setRejected(boolean bool){
        // Pre-inverts and lets rejected() flip back: setRejected(true) stores false, and
        // rejected() turns it into true and applies the redial look.
        rejected=!bool;
        rejected();
    }    
    
    public boolean getRejected(){
        return rejected;
    }
    
    public void rejected(){
        // Every call flips the state and then rebuilds the button icon, timer text and Close
        // visibility to match it.
        rejected=!rejected;
        if (!rejected)
        {
            CallOff.setIcon(new javax.swing.ImageIcon(getClass().getResource("/media/call_off_red.png"))); // NOI18N
            Time_in_chat.setText("Соединение....");
        }
        else {
            CallOff.setIcon(new javax.swing.ImageIcon(getClass().getResource("/media/call green.png"))); // NOI18N
            // Cleared so that a later hang-up after a redial takes the disconnect path until a new
            // UUID is set.
            UUID="";
            Time_in_chat.setText("");
        }
        CallOff.repaint();
        Close.setVisible(rejected);
    }
    
    public void setSelected(boolean sel){
        selected=sel;
    }
    
    public boolean getSelected(){
        return selected;
    }
}
