/*
 * Modal settings dialog that copies values from the Settings singleton into tabbed Swing controls,
 * checks them on Save and writes them back. The constructor builds the controls in initComponents
 * and then fills them in load, which calls loadMedia for the audio device lists; the builder has
 * to run first because load writes into the fields it creates. SaveBtnClick is reached from the
 * Save button or Enter. It validates the entered values and, only if all pass, runs save, which
 * ends in setAudio handing the devices to mjUA; it then calls Settings.save and closes with
 * RET_OK. Listeners on the selectors and check boxes keep the enabled state of the dependent
 * fields in step with the choices.
 */
package sip.dialogs;

import components.BtnMouseAdapter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sip.audio.Audio;
import sip.audio.AudioDevices;
import sip.client.GlobalVars;
import sip.client.Header;
import sip.ui.Settings;
import sip.ui.mjUA;

/**
 * The unqualified constants DEF_FONT, DEF_BOLD_FONT, RET_OK and RET_CANCEL used throughout resolve
 * through the implemented Header interface, since JDialog declares none of them. Callers read the
 * outcome with getReturnStatus once the modal show returns.
 */
public class ProxySettingsDlg extends javax.swing.JDialog implements Header{
    /**
     * modal is passed on to JDialog, but initComponents later calls setModal(true), so the dialog
     * ends up modal whatever the caller passes.
     */
    public ProxySettingsDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // A null argument centres the dialog on the screen rather than over parent; it runs after
        // the pack at the end of initComponents, so the final size is already known.
        setLocationRelativeTo(null);
        // A LineUnavailableException from load is logged and construction carries on, so the
        // dialog still opens; any controls load had not yet reached keep the values initComponents
        // gave them.
        try {
            load();
        } catch (LineUnavailableException ex) {
            Logger.getLogger(ProxySettingsDlg.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The echo suppression row is hidden only after load, so SliderES still receives its value
        // from Settings and setAudio still stores that value back.
        Separator.setVisible(false);
        EchoLabel.setVisible(false);
        SliderES.setVisible(false);
    }
    
    /**
     * One chooser instance serves both font buttons; each handler presets it to the font currently
     * held in Settings, so a selection from the other button does not carry over.
     */
    final JFontChooser fontChooser = new JFontChooser();    
    
    /**
     * Builds fresh combo models from the current device lists on each call, then selects the
     * entries matching the mixer numbers stored in Settings. OUTList fills two separate models
     * because a DefaultComboBoxModel keeps its own selection, so the speaker and sound choosers
     * can point at different devices from the same list.
     */
    private void loadMedia(){
        List<Audio> INList;
        List<Audio> OUTList;
        // The lists are fetched anew on every call, so reopening the dialog reflects the devices
        // present at that moment.
        INList = AudioDevices.ListAudioInputDevices();
        OUTList = AudioDevices.ListAudioOutputDevices();
        DefaultComboBoxModel modelIN = new DefaultComboBoxModel();
        DefaultComboBoxModel modelOUT = new DefaultComboBoxModel();
        DefaultComboBoxModel modelSOUND = new DefaultComboBoxModel();
        // addElement makes the first device added the model's selection, and that selection stands
        // if the lookup below does not match anything in the list.
        for (Audio s : INList) {
            modelIN.addElement(s);
        }
        for (Audio s : OUTList) {
            modelOUT.addElement(s);
        }
        for (Audio s : OUTList) {
            modelSOUND.addElement(s);
        }
        InChooser.setModel(modelIN);
        OutChooser.setModel(modelOUT);
        SoundChooser.setModel(modelSOUND);
        // On a non-editable JComboBox, setSelectedItem ignores a non-null item that is not in the
        // model, leaving the first device selected; a null result clears the selection, and
        // setAudio then keeps the stored mixer number.
        InChooser.setSelectedItem(AudioDevices.getDeviceByNumber(INList, Settings.getInstance().getMicMixer()));
        OutChooser.setSelectedItem(AudioDevices.getDeviceByNumber(OUTList, Settings.getInstance().getSpeakerMixer()));
        // The sound chooser is looked up in OUTList because its model was filled from that same
        // output list.
        SoundChooser.setSelectedItem(AudioDevices.getDeviceByNumber(OUTList, Settings.getInstance().getSoundMixer()));
        // The sliders keep JSlider's default range of 0 to 100 and their model clamps anything
        // outside it, so a stored volume of 130 shows as 100 and is saved back as 100.
        SliderIn.setValue(Settings.getInstance().getMicVolume());
        SliderOut.setValue(Settings.getInstance().getSpeakerVolume());
        SliderES.setValue(Settings.getInstance().getEchoSuppression());
    }
    
    /**
     * Fills every control from Settings. The file is reloaded only when existsAndComplete holds;
     * otherwise the values already in the singleton are shown. Because loadMedia runs before that
     * reload, the device choices and sliders take the values Settings held before it.
     */
    private void load() throws LineUnavailableException {
        loadMedia();
        if (Settings.getInstance().existsAndComplete()) {
            Settings.getInstance().load();
        }        
        
        // An empty stored path, or one that is not an existing directory, shows the working
        // directory instead; a process started in /opt/app shows /opt/app/. because
        // getAbsolutePath keeps the trailing dot.
        if (Settings.getInstance().getSavePath().isEmpty()) PathField.setText(new File(".").getAbsolutePath());
        else {
            File f = new File(Settings.getInstance().getSavePath());
            if (f.isDirectory() && f.exists()){
                PathField.setText(Settings.getInstance().getSavePath());
            }else
                PathField.setText(new File(".").getAbsolutePath());
        }
        
        SpecPhoneField.setText(Settings.getInstance().getSpecPhone());
        
        PhoneGatewayField.setText(Settings.getInstance().getPhoneGateway());
        
        // In both selectors index 0 means automatic and 1 means manual. setSelectedIndex fires the
        // selector's action listener even when the index does not change, so
        // BindSelectorActionPerformed sets BindField's enabled state here before the text is
        // written.
        if (Settings.getInstance().getAutoBind()) { //автоопределение
            BindSelector.setSelectedIndex(0);
            BindField.setText("");
        }else { //свои настройки
            BindSelector.setSelectedIndex(1);
            BindField.setText(Settings.getInstance().getBindAddress());
        }
        
        // ProxySelectorActionPerformed also runs from setSelectedIndex; the two setEnabled calls
        // after this block then set the same state again from the stored flag.
        if (Settings.getInstance().getAutoProxy()) { //автоопределение
            ProxySelector.setSelectedIndex(0);
            ProxyField.setText("");
            ProxyPortField.setText("");
        }else { //свои настройки
            ProxySelector.setSelectedIndex(1);
            ProxyField.setText(Settings.getInstance().getProxy());
            ProxyPortField.setText(String.valueOf(Settings.getInstance().getProxyPort()));
        }
        
        ProxyField.setEnabled(!Settings.getInstance().getAutoProxy());
        ProxyPortField.setEnabled(!Settings.getInstance().getAutoProxy());
        
        // These replace the selected states given in initComponents. If setSelected changes
        // UsePhoneCB, UsePhoneCBStateChanged runs and enables or disables ExpireField and
        // TimeoutField to match.
        CheckUserCB.setSelected(Settings.getInstance().getCheckUser());
        AddUserCB.setSelected(Settings.getInstance().getAutoAdd());
        UseMicCB.setSelected(Settings.getInstance().getUseMic());
        UsePhoneCB.setSelected(Settings.getInstance().getUsePhone());
        
        // Numbers are shown with String.valueOf and parsed back with new Integer in save, so a
        // value the user leaves untouched round-trips unchanged.
        StartMediaField.setText(String.valueOf(Settings.getInstance().getStartMediaPort()));
        ExpireField.setText(String.valueOf(Settings.getInstance().getExpire()));
        TimeoutField.setText(String.valueOf(Settings.getInstance().getTimeout()));
        LegDelayField.setText(String.valueOf(Settings.getInstance().getLeg_delay_start()));
        
        // Only the display name produced by makeFontName goes into the labels; the Font objects
        // stay in Settings until a font button replaces them.
        FLabel.setText(GlobalVars.makeFontName(Settings.getInstance().getFont()));
        LLabel.setText(GlobalVars.makeFontName(Settings.getInstance().getLogFont()));
        // setText bypasses the key filter on ConfField, so a stored name can contain characters
        // the field refuses when typed.
        ConfField.setText(Settings.getInstance().getConfName());
    }
    
    /**
     * Copies the controls into Settings without checks of its own. It relies on SaveBtnClick
     * having validated the numeric fields, because new Integer throws NumberFormatException on an
     * empty string. It changes Settings and the audio devices; SaveBtnClick calls Settings.save
     * afterwards.
     */
    private void save(){
        
        // The check boxes and the gateway are copied as they are; the gateway may be an empty
        // string, which SaveBtnClick accepts.
        Settings.getInstance().setCheckUser(CheckUserCB.isSelected());
        Settings.getInstance().setAutoAdd(AddUserCB.isSelected());
        Settings.getInstance().setUseMic(UseMicCB.isSelected());
        Settings.getInstance().setUsePhone(UsePhoneCB.isSelected());
        Settings.getInstance().setPhoneGateway(PhoneGatewayField.getText());
        
        // The auto flags are written first and read back just below. In manual mode the proxy,
        // port and bind address are stored; in automatic mode the earlier values stay in Settings
        // untouched.
        Settings.getInstance().setAutoProxy(ProxySelector.getSelectedIndex()==0);
        Settings.getInstance().setAutoBind(BindSelector.getSelectedIndex()==0);
        if (!Settings.getInstance().getAutoProxy()) {
            Settings.getInstance().setProxy(ProxyField.getText());
            // Reached only in manual proxy mode, which is also the only mode in which SaveBtnClick
            // checks the port for digits.
            Settings.getInstance().setProxyPort(new Integer(ProxyPortField.getText()));
        }
        if (!Settings.getInstance().getAutoBind()) {
            Settings.getInstance().setBindAddress(BindField.getText());            
        }
        // A digits-only entry such as 5060 parses to 5060. Text like 99999999999 passes the digit
        // check but is beyond 2147483647, so new Integer throws here; the setters already run keep
        // their values and the remaining lines, setAudio included, are skipped.
        Settings.getInstance().setStartMediaPort(new Integer(StartMediaField.getText()));
        Settings.getInstance().setExpire(new Integer(ExpireField.getText()));
        Settings.getInstance().setTimeout(new Integer(TimeoutField.getText()));
        Settings.getInstance().setLeg_delay_start(new Integer(LegDelayField.getText()));
        // The conference name is stored as typed; SaveBtnClick has only made sure it is not empty.
        Settings.getInstance().setConfName(ConfField.getText());
        
        Settings.getInstance().setSpecPhone(SpecPhoneField.getText());
        
        // A path that is not an existing directory is stored as an empty string, and load then
        // shows the working directory in its place.
        File f = new File(PathField.getText());
        if (f.isDirectory() && f.exists()) Settings.getInstance().setSavePath(PathField.getText());
        else Settings.getInstance().setSavePath("");
        
        // setAudio runs last, so the device and volume choices go to mjUA after every other
        // setting has been copied.
        setAudio();
        
    }
    
    /**
     * Public, so it can also be called on its own without the rest of save. It calls
     * AudioDevices.closeInOut before changing the mixer settings, then writes the slider values
     * and device numbers, and only then asks mjUA to apply the devices. The volume is passed on
     * only once mjUA reports it is initialized.
     */
    public void setAudio(){
        //сначала выставляем настройки
        AudioDevices.closeInOut();
        // Stored even while the echo suppression controls are hidden, so the value load put into
        // SliderES carries over unchanged.
        Settings.getInstance().setEchoSuppression(SliderES.getValue());
        Settings.getInstance().setMicVolume(SliderIn.getValue());
        Settings.getInstance().setSpeakerVolume(SliderOut.getValue());
        // The device number stored here is what loadMedia later passes to getDeviceByNumber, so
        // both must use the same numbering. A chooser with no device selected keeps the stored one.
        if (InChooser.getSelectedItem() != null) Settings.getInstance().setMicMixer(((Audio)InChooser.getSelectedItem()).getNumber());
        if (OutChooser.getSelectedItem() != null) Settings.getInstance().setSpeakerMixer(((Audio)OutChooser.getSelectedItem()).getNumber());
        if (SoundChooser.getSelectedItem() != null) Settings.getInstance().setSoundMixer(((Audio)SoundChooser.getSelectedItem()).getNumber());
        //потом прокидываем
        mjUA.getInstance().setDevices();
        // setVolume receives the output slider first and the input slider second.
        if (mjUA.getInstance().initalized()){
            mjUA.getInstance().setVolume(SliderOut.getValue(), SliderIn.getValue());
        }
    }
    
    /**
     * Creates every control, sets its colours, fonts and listeners, gives GroupLayouts to the four
     * tab panels, jPanel2 and the content pane, then packs. The listeners are attached here,
     * before load runs, so the setSelectedIndex and setSelected calls in load already trigger
     * them. The tabs are General, Connection, Conferences and Mixer, in that order.
     */
    private void initComponents() {

        jPanel2 = new JPanel();
        TabbedPane = new JTabbedPane();
        jPanel3 = new JPanel();
        ChooseBtn = new JButton();
        FLabel = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        LLabel = new JLabel();
        ChooseLFBtn = new JButton();
        jSeparator2 = new JSeparator();
        jLabel21 = new JLabel();
        ChooseDirBtn = new JButton();
        PathField = new JTextField();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        ProxyField = new JTextField();
        ProxyPortField = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        StartMediaField = new JTextField();
        jLabel6 = new JLabel();
        DefBtn = new JButton();
        ProxySelector = new JComboBox<>();
        BindSelector = new JComboBox<>();
        BindField = new JTextField();
        jLabel12 = new JLabel();
        jLabel18 = new JLabel();
        PhoneGatewayField = new JTextField();
        jPanel4 = new JPanel();
        jLabel11 = new JLabel();
        // ConfField drops any key event whose character is an ASCII letter, a space or one of the
        // listed punctuation marks. Digits, a hyphen, square or curly brackets and non-Latin
        // letters can still be typed, but 'a' or '.' cannot. Backspace and the arrow keys pass
        // because their key characters are not in the list.
        ConfField = new JTextField() {
            public void processKeyEvent(KeyEvent ev) {
                String badchars = "`~!@#$%^&*()_+=\\|\"':;?/>.<, abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                char c = ev.getKeyChar();
                // The check applies to pressed, typed and released events alike; consuming the
                // event and returning before super keeps both the key bindings and the document
                // from seeing the key.
                if (badchars.indexOf(c) > -1) {
                    ev.consume();
                    return;
                }
                super.processKeyEvent(ev);
            }
        };
        jLabel4 = new JLabel();
        ExpireField = new JTextField();
        jLabel9 = new JLabel();
        TimeoutField = new JTextField();
        jLabel10 = new JLabel();
        LegDelayField = new JTextField();
        DefBtn1 = new JButton();
        CheckUserCB = new JCheckBox();
        jLabel17 = new JLabel();
        SpecPhoneField = new JTextField();
        AddUserCB = new JCheckBox();
        UseMicCB = new JCheckBox();
        UsePhoneCB = new JCheckBox();
        AudioPanel = new JPanel();
        jLabel13 = new JLabel();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        InChooser = new JComboBox<>();
        OutChooser = new JComboBox<>();
        jLabel16 = new JLabel();
        SliderIn = new JSlider();
        SliderOut = new JSlider();
        SliderES = new JSlider();
        EchoLabel = new JLabel();
        jLabel20 = new JLabel();
        SoundChooser = new JComboBox<>();
        Separator = new JSeparator();
        SaveButton = new JButton();
        cancelButton = new JButton();

        // Without decorations there is no title-bar close button. A dispose that does not go
        // through doClose leaves returnStatus at RET_CANCEL.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Общие настройки");
        setFont(new Font("Tahoma", 0, 11)); // NOI18N
        setModal(true);
        setUndecorated(true);
        // The same handler is attached to the dialog, jPanel2 and TabbedPane, so Enter and Escape
        // work whichever of these three has focus.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                formKeyPressed(evt);
            }
        });

        jPanel2.setBackground(GlobalVars.mainColor);
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jPanel2KeyPressed(evt);
            }
        });

        // Tabs sit along the left edge, each with an icon loaded from the classpath.
        TabbedPane.setBackground(GlobalVars.mainColor);
        TabbedPane.setTabPlacement(JTabbedPane.LEFT);
        TabbedPane.setFont(DEF_FONT);
        TabbedPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                TabbedPaneKeyPressed(evt);
            }
        });

        jPanel3.setBackground(GlobalVars.mainColor);
        jPanel3.setFont(DEF_FONT);

        // The Choose buttons paint neither a border nor a content area but stay opaque, so they
        // show as flat patches of mainColor.
        ChooseBtn.setBackground(GlobalVars.mainColor);
        ChooseBtn.setFont(DEF_FONT);
        ChooseBtn.setText("Выбрать");
        ChooseBtn.setBorder(null);
        ChooseBtn.setBorderPainted(false);
        ChooseBtn.setContentAreaFilled(false);
        ChooseBtn.setOpaque(true);
        ChooseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ChooseBtnActionPerformed(evt);
            }
        });

        FLabel.setBackground(GlobalVars.mainColor);
        FLabel.setFont(DEF_FONT);
        FLabel.setHorizontalAlignment(SwingConstants.CENTER);
        FLabel.setText("label");

        jLabel7.setBackground(GlobalVars.mainColor);
        jLabel7.setFont(DEF_BOLD_FONT);
        jLabel7.setText("Шрифт главного окна:");

        jLabel8.setBackground(GlobalVars.mainColor);
        jLabel8.setFont(DEF_BOLD_FONT);
        jLabel8.setText("Шрифт окна журнала:");

        LLabel.setBackground(GlobalVars.mainColor);
        LLabel.setFont(DEF_FONT);
        LLabel.setHorizontalAlignment(SwingConstants.CENTER);
        LLabel.setText("label");

        ChooseLFBtn.setBackground(GlobalVars.mainColor);
        ChooseLFBtn.setFont(DEF_FONT);
        ChooseLFBtn.setText("Выбрать");
        ChooseLFBtn.setBorder(null);
        ChooseLFBtn.setBorderPainted(false);
        ChooseLFBtn.setContentAreaFilled(false);
        ChooseLFBtn.setOpaque(true);
        ChooseLFBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ChooseLFBtnActionPerformed(evt);
            }
        });

        jLabel21.setBackground(GlobalVars.mainColor);
        jLabel21.setFont(DEF_BOLD_FONT);
        jLabel21.setText("Путь сохранения файлов записи:");

        ChooseDirBtn.setBackground(GlobalVars.mainColor);
        ChooseDirBtn.setFont(DEF_FONT);
        ChooseDirBtn.setText("Выбрать");
        ChooseDirBtn.setBorder(null);
        ChooseDirBtn.setBorderPainted(false);
        ChooseDirBtn.setContentAreaFilled(false);
        ChooseDirBtn.setOpaque(true);
        ChooseDirBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ChooseDirBtnActionPerformed(evt);
            }
        });

        PathField.setBackground(GlobalVars.mainColor);
        PathField.setFont(DEF_FONT);
        PathField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PathFieldActionPerformed(evt);
            }
        });

        ChooseBtn.addMouseListener(new BtnMouseAdapter());
        ChooseLFBtn.addMouseListener(new BtnMouseAdapter());
        ChooseDirBtn.addMouseListener(new BtnMouseAdapter());

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // On the General tab the font-name labels, the captions and the path field share a
        // stretching left column, and the three Choose buttons share a right column with a fixed
        // 72-pixel gap after it.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(LLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                        .addGap(42, 42, 42))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel21, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(3, 3, 3))
                    .addComponent(PathField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(ChooseDirBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(1, 1, 1))
                    .addComponent(ChooseLFBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(ChooseBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(72, 72, 72))
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jSeparator2))
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                .addGap(220, 220, 220))
        );
        // Each Choose button is fixed at 32 pixels high; the main-font button sits 4 pixels below
        // its caption while FLabel sits 14 below, and the log-font and directory rows are aligned
        // on their baselines.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel7)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(14, 14, 14)
                        .addComponent(FLabel)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel8))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(ChooseBtn, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ChooseLFBtn, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addComponent(LLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel21)
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ChooseDirBtn, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addComponent(PathField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(97, Short.MAX_VALUE))
        );

        // getResource returns null for a missing resource and ImageIcon then throws
        // NullPointerException, so every tab icon has to be on the classpath for the dialog to be
        // built at all.
        TabbedPane.addTab("Общие", new ImageIcon(getClass().getResource("/media/big icons/logo2.png")), jPanel3); // NOI18N

        jPanel1.setBackground(GlobalVars.mainColor);
        jPanel1.setFont(DEF_FONT);

        jLabel1.setBackground(GlobalVars.mainColor);
        jLabel1.setFont(DEF_FONT);
        jLabel1.setText("Хост:");

        ProxyField.setBackground(GlobalVars.mainColor);
        ProxyField.setFont(DEF_FONT);
        ProxyField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ProxyFieldActionPerformed(evt);
            }
        });

        ProxyPortField.setBackground(GlobalVars.mainColor);
        ProxyPortField.setFont(DEF_FONT);
        ProxyPortField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ProxyPortFieldActionPerformed(evt);
            }
        });

        jLabel2.setBackground(GlobalVars.mainColor);
        jLabel2.setFont(DEF_FONT);
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Порт:");

        jLabel3.setBackground(GlobalVars.mainColor);
        jLabel3.setFont(DEF_FONT);
        jLabel3.setText("Медиа порт:");

        StartMediaField.setBackground(GlobalVars.mainColor);
        StartMediaField.setFont(DEF_FONT);
        StartMediaField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StartMediaFieldActionPerformed(evt);
            }
        });

        jLabel6.setBackground(GlobalVars.mainColor);
        jLabel6.setFont(DEF_FONT);

        DefBtn.setBackground(GlobalVars.mainColor);
        DefBtn.setFont(DEF_FONT);
        DefBtn.setText("Параметры по-умолчанию");
        DefBtn.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        DefBtn.setBorderPainted(false);
        DefBtn.setContentAreaFilled(false);
        DefBtn.setOpaque(true);
        DefBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DefBtnActionPerformed(evt);
            }
        });

        ProxySelector.setBackground(GlobalVars.mainColor);
        ProxySelector.setFont(DEF_FONT);
        // The order of the items fixes what the indexes mean: 0 is automatic proxy detection and 1
        // is own settings. load, save, SaveBtnClick and the listener all compare against these
        // numbers, so reordering the items changes what gets saved.
        ProxySelector.setModel(new DefaultComboBoxModel<>(new String[] { "Автом. обнаружение прокси-сервера", "Свои настройки" }));
        ProxySelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ProxySelectorActionPerformed(evt);
            }
        });

        BindSelector.setBackground(GlobalVars.mainColor);
        BindSelector.setFont(DEF_FONT);
        // Same convention for the bind address: 0 means it is filled in automatically and 1 means
        // the user enters it in BindField.
        BindSelector.setModel(new DefaultComboBoxModel<>(new String[] { "Автом. подстановка bind-адреса", "Вручную задать bind-адрес" }));
        BindSelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BindSelectorActionPerformed(evt);
            }
        });

        BindField.setBackground(GlobalVars.mainColor);
        BindField.setFont(DEF_FONT);
        BindField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BindFieldActionPerformed(evt);
            }
        });

        jLabel12.setBackground(GlobalVars.mainColor);
        jLabel12.setFont(DEF_FONT);
        jLabel12.setText("Адрес:");

        jLabel18.setBackground(GlobalVars.mainColor);
        jLabel18.setFont(DEF_FONT);
        jLabel18.setText("Шлюз ТФОП:");

        PhoneGatewayField.setBackground(GlobalVars.mainColor);
        PhoneGatewayField.setFont(DEF_FONT);
        PhoneGatewayField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PhoneGatewayFieldActionPerformed(evt);
            }
        });

        DefBtn.addMouseListener(new BtnMouseAdapter());

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The Connection tab stacks the two selectors, the host and port row, the media port, and
        // the address and gateway rows; the host field is fixed at 100 pixels wide and the port
        // field at 97.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(BindSelector, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(ProxySelector, 0, 294, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(ProxyField, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ProxyPortField, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(141, 141, 141)
                        .addComponent(DefBtn, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel12, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(BindField)
                            .addComponent(PhoneGatewayField)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(StartMediaField, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
                .addComponent(jLabel6)
                .addGap(21, 21, 21))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ProxySelector, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ProxyField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(ProxyPortField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(StartMediaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(32, 32, 32)
                        .addComponent(jLabel6))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(BindSelector, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(BindField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(PhoneGatewayField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 71, Short.MAX_VALUE)
                .addComponent(DefBtn, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        TabbedPane.addTab("Соединение", new ImageIcon(getClass().getResource("/media/big icons/services.png")), jPanel1); // NOI18N

        jPanel4.setBackground(GlobalVars.mainColor);

        jLabel11.setBackground(GlobalVars.mainColor);
        jLabel11.setFont(DEF_FONT);
        jLabel11.setText("Имя конференции по-умолчанию:");

        ConfField.setBackground(GlobalVars.mainColor);
        ConfField.setFont(DEF_FONT);
        ConfField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ConfFieldActionPerformed(evt);
            }
        });

        jLabel4.setBackground(GlobalVars.mainColor);
        jLabel4.setFont(DEF_FONT);
        jLabel4.setText("Период регистрации (сек.):");

        ExpireField.setBackground(GlobalVars.mainColor);
        ExpireField.setFont(DEF_FONT);
        ExpireField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ExpireFieldActionPerformed(evt);
            }
        });

        jLabel9.setBackground(GlobalVars.mainColor);
        jLabel9.setFont(DEF_FONT);
        jLabel9.setText("Таймаут звонка (сек.):");

        TimeoutField.setBackground(GlobalVars.mainColor);
        TimeoutField.setFont(DEF_FONT);
        TimeoutField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                TimeoutFieldActionPerformed(evt);
            }
        });

        jLabel10.setBackground(GlobalVars.mainColor);
        jLabel10.setFont(DEF_FONT);
        jLabel10.setText("Задержка \"громкого боя\" (сек.):");

        LegDelayField.setBackground(GlobalVars.mainColor);
        LegDelayField.setFont(DEF_FONT);
        LegDelayField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                LegDelayFieldActionPerformed(evt);
            }
        });

        DefBtn1.setBackground(GlobalVars.mainColor);
        DefBtn1.setFont(DEF_FONT);
        DefBtn1.setText("Параметры по-умолчанию");
        DefBtn1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        DefBtn1.setBorderPainted(false);
        DefBtn1.setContentAreaFilled(false);
        DefBtn1.setOpaque(true);
        DefBtn1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DefBtn1ActionPerformed(evt);
            }
        });

        CheckUserCB.setBackground(GlobalVars.mainColor);
        CheckUserCB.setFont(DEF_FONT);
        // These check boxes start selected, but load replaces every state from Settings before the
        // constructor returns.
        CheckUserCB.setSelected(true);
        CheckUserCB.setText("Оповещать об отсутсвии диспетчера/техника");
        CheckUserCB.setHorizontalTextPosition(SwingConstants.LEFT);

        jLabel17.setBackground(GlobalVars.mainColor);
        jLabel17.setFont(DEF_FONT);
        jLabel17.setText("SIP-адрес доп.телефона:");

        SpecPhoneField.setBackground(GlobalVars.mainColor);
        SpecPhoneField.setFont(DEF_FONT);
        SpecPhoneField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SpecPhoneFieldActionPerformed(evt);
            }
        });

        AddUserCB.setBackground(GlobalVars.mainColor);
        AddUserCB.setFont(DEF_FONT);
        AddUserCB.setSelected(true);
        AddUserCB.setText("Автом. добавлять пользователя в конференцию");
        AddUserCB.setHorizontalTextPosition(SwingConstants.LEFT);

        UseMicCB.setBackground(GlobalVars.mainColor);
        UseMicCB.setFont(DEF_FONT);
        UseMicCB.setSelected(true);
        UseMicCB.setText("Управлять микрофоном из программы");
        UseMicCB.setHorizontalTextPosition(SwingConstants.LEFT);

        UsePhoneCB.setBackground(GlobalVars.mainColor);
        UsePhoneCB.setFont(DEF_FONT);
        UsePhoneCB.setText("Использовать SIP-телефон");
        UsePhoneCB.setHorizontalTextPosition(SwingConstants.LEFT);
        // While selected, UsePhoneCB greys out the expiry and timeout fields. ChangeEvents also
        // fire for rollover and press changes, and those only recompute the same state.
        UsePhoneCB.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                UsePhoneCBStateChanged(evt);
            }
        });

        DefBtn1.addMouseListener(new BtnMouseAdapter());

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The Conferences tab lines up the five captions in one column and their fields in the
        // next, puts the four check boxes below them, and right-aligns the defaults button.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(UsePhoneCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(UseMicCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(AddUserCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(CheckUserCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4)
                            .addComponent(jLabel9)
                            .addComponent(jLabel10)
                            .addComponent(jLabel11)
                            .addComponent(jLabel17))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(ConfField)
                            .addComponent(LegDelayField)
                            .addComponent(TimeoutField)
                            .addComponent(ExpireField)
                            .addComponent(SpecPhoneField)))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(151, Short.MAX_VALUE)
                        .addComponent(DefBtn1, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)))
                .addGap(48, 48, 48))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ConfField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ExpireField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(TimeoutField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(LegDelayField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(SpecPhoneField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(CheckUserCB)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(AddUserCB)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(UseMicCB)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(UsePhoneCB)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
                .addComponent(DefBtn1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        TabbedPane.addTab("Конференции", new ImageIcon(getClass().getResource("/media/big icons/conference_call.png")), jPanel4); // NOI18N

        AudioPanel.setBackground(GlobalVars.mainColor);
        // Disabling a JPanel does not disable the controls inside it, so the choosers and sliders
        // on this tab stay usable.
        AudioPanel.setEnabled(false);
        AudioPanel.setRequestFocusEnabled(false);

        jLabel13.setBackground(GlobalVars.mainColor);
        jLabel13.setFont(DEF_FONT);
        jLabel13.setIcon(new ImageIcon(getClass().getResource("/media/mic.png")));
        jLabel13.setText("Микрофон");

        jLabel14.setBackground(GlobalVars.mainColor);
        jLabel14.setFont(GlobalVars.DEF_FONT);
        jLabel14.setIcon(new ImageIcon(getClass().getResource("/media/sound_high.png")));
        jLabel14.setText("Динамики");

        jLabel15.setBackground(GlobalVars.mainColor);
        jLabel15.setFont(DEF_FONT);
        jLabel15.setText("Громкость");

        InChooser.setBackground(GlobalVars.mainColor);
        InChooser.setFont(DEF_FONT);
        InChooser.setEditor(null);

        OutChooser.setBackground(GlobalVars.mainColor);
        OutChooser.setFont(DEF_FONT);

        jLabel16.setBackground(GlobalVars.mainColor);
        jLabel16.setFont(DEF_FONT);
        jLabel16.setText("Громкость");

        // All three sliders use JSlider's default range of 0 to 100; a major tick spacing of 10
        // paints 11 ticks, at 0, 10 and so on up to 100. The value 0 given here is replaced in
        // loadMedia.
        SliderIn.setBackground(GlobalVars.mainColor);
        SliderIn.setFont(DEF_FONT);
        SliderIn.setForeground(new Color(0, 0, 0));
        SliderIn.setMajorTickSpacing(10);
        SliderIn.setPaintTicks(true);
        SliderIn.setValue(0);
        SliderIn.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        SliderOut.setBackground(GlobalVars.mainColor);
        SliderOut.setFont(DEF_FONT);
        SliderOut.setForeground(new Color(0, 0, 0));
        SliderOut.setMajorTickSpacing(10);
        SliderOut.setPaintTicks(true);
        SliderOut.setValue(0);
        SliderOut.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        SliderES.setBackground(GlobalVars.mainColor);
        SliderES.setFont(DEF_FONT);
        SliderES.setForeground(new Color(0, 0, 0));
        SliderES.setMajorTickSpacing(10);
        SliderES.setPaintTicks(true);
        SliderES.setValue(0);
        SliderES.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        EchoLabel.setBackground(GlobalVars.mainColor);
        EchoLabel.setFont(DEF_FONT);
        EchoLabel.setText("Эхоподавление");

        jLabel20.setBackground(GlobalVars.mainColor);
        jLabel20.setFont(GlobalVars.DEF_FONT);
        jLabel20.setIcon(new ImageIcon(getClass().getResource("/media/sound_high.png")));
        jLabel20.setText("Звуки");

        SoundChooser.setBackground(GlobalVars.mainColor);
        SoundChooser.setFont(DEF_FONT);

        GroupLayout AudioPanelLayout = new GroupLayout(AudioPanel);
        AudioPanel.setLayout(AudioPanelLayout);
        AudioPanelLayout.setHorizontalGroup(
            AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(AudioPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, AudioPanelLayout.createSequentialGroup()
                        .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel15)
                                .addComponent(jLabel14)
                                .addComponent(jLabel16)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(AudioPanelLayout.createSequentialGroup()
                                .addComponent(SoundChooser, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(9, 9, 9))
                            .addComponent(SliderES, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(SliderIn, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(SliderOut, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.LEADING, AudioPanelLayout.createSequentialGroup()
                                .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(OutChooser, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(InChooser, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(8, 8, 8)))
                        .addGap(35, 35, 35))
                    .addGroup(GroupLayout.Alignment.TRAILING, AudioPanelLayout.createSequentialGroup()
                        .addComponent(Separator)
                        .addContainerGap())
                    .addGroup(AudioPanelLayout.createSequentialGroup()
                        .addComponent(EchoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(262, 262, 262)))
            )
        );
        AudioPanelLayout.setVerticalGroup(
            AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(AudioPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(InChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(SliderIn, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel14)
                    .addComponent(OutChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(SliderOut, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel20)
                    .addComponent(SoundChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                .addComponent(Separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(AudioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(SliderES, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                    .addComponent(EchoLabel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addGap(29, 29, 29))
        );

        AudioPanel.setVisible(false);

        TabbedPane.addTab("Микшер", new ImageIcon(getClass().getResource("/media/big icons/headphones.png")), AudioPanel); // NOI18N

        SaveButton.setBackground(GlobalVars.mainColor);
        SaveButton.setFont(DEF_FONT);
        SaveButton.setText("Сохранить");
        SaveButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        SaveButton.setBorderPainted(false);
        SaveButton.setContentAreaFilled(false);
        SaveButton.setOpaque(true);
        SaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SaveButtonActionPerformed(evt);
            }
        });

        cancelButton.setBackground(GlobalVars.mainColor);
        cancelButton.setFont(DEF_FONT);
        cancelButton.setText("Отмена");
        cancelButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        cancelButton.setBorderPainted(false);
        cancelButton.setContentAreaFilled(false);
        cancelButton.setOpaque(true);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        SaveButton.addMouseListener(new BtnMouseAdapter());
        cancelButton.addMouseListener(new BtnMouseAdapter());

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // jPanel2 puts the tab pane above a right-aligned row holding Save, 95 pixels wide, and
        // Cancel, 100 pixels wide, 43 pixels from the right edge.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(SaveButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addGap(43, 43, 43))
            .addComponent(TabbedPane)
        );
        // The tab pane's height is fixed at 292 pixels and the buttons at 32, so the panel height
        // does not follow the content of the tallest tab.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addComponent(TabbedPane, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addComponent(SaveButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        TabbedPane.getAccessibleContext().setAccessibleName("Прокси");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The content pane holds only jPanel2, which stretches horizontally and keeps its
        // preferred height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        getAccessibleContext().setAccessibleName("Настройки");

        // pack sizes the window from these layouts so that the constructor can centre it
        // afterwards.
        pack();
    }

    /**
     * Returns RET_OK after a successful save and RET_CANCEL after cancel, Escape, or closing any
     * other way.
     */
    public int getReturnStatus() {
        return returnStatus;
    }
    
    /**
     * Written only by doClose.
     */
    private int returnStatus = RET_CANCEL;
    private javax.swing.JCheckBox AddUserCB;
    private javax.swing.JPanel AudioPanel;
    private javax.swing.JTextField BindField;
    private javax.swing.JComboBox BindSelector;
    private javax.swing.JCheckBox CheckUserCB;
    private javax.swing.JButton ChooseBtn;
    private javax.swing.JButton ChooseDirBtn;
    private javax.swing.JButton ChooseLFBtn;
    private javax.swing.JTextField ConfField;
    private javax.swing.JButton DefBtn;
    private javax.swing.JButton DefBtn1;
    private javax.swing.JLabel EchoLabel;
    private javax.swing.JTextField ExpireField;
    private javax.swing.JLabel FLabel;
    /**
     * Holds the Audio items from ListAudioInputDevices; setAudio casts the selection back to
     * Audio, so putting any other item type into this model would fail there.
     */
    private javax.swing.JComboBox InChooser;
    private javax.swing.JLabel LLabel;
    private javax.swing.JTextField LegDelayField;
    private javax.swing.JComboBox OutChooser;
    private javax.swing.JTextField PathField;
    private javax.swing.JTextField PhoneGatewayField;
    private javax.swing.JTextField ProxyField;
    private javax.swing.JTextField ProxyPortField;
    private javax.swing.JComboBox ProxySelector;
    private javax.swing.JButton SaveButton;
    private javax.swing.JSeparator Separator;
    private javax.swing.JSlider SliderES;
    private javax.swing.JSlider SliderIn;
    private javax.swing.JSlider SliderOut;
    /**
     * Lists the same output devices as OutChooser but keeps its own selection, which is stored as
     * the sound mixer.
     */
    private javax.swing.JComboBox SoundChooser;
    private javax.swing.JTextField SpecPhoneField;
    private javax.swing.JTextField StartMediaField;
    private javax.swing.JTabbedPane TabbedPane;
    private javax.swing.JTextField TimeoutField;
    private javax.swing.JCheckBox UseMicCB;
    private javax.swing.JCheckBox UsePhoneCB;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator2;

    /**
     * The status is recorded before the dialog is hidden, so a caller blocked in the modal
     * setVisible(true) can read it through getReturnStatus once that call returns. dispose then
     * releases the window.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
    
    /**
     * Checks each field in turn and marks it through GlobalVars.ErrorValidation with its own
     * result, so every invalid field is flagged in a single pass instead of stopping at the first.
     * OK turns false at the first failure and stays false. Fields whose selector is on automatic
     * are skipped. If anything fails, the dialog stays open with the marks showing.
     */
    private void SaveBtnClick(){
        boolean OK = true; 
        boolean valid;
        if (ProxySelector.getSelectedIndex()==1) {
            valid = GlobalVars.validate(ProxyField.getText(), "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

            OK = OK && valid;
            GlobalVars.ErrorValidation(ProxyField, valid);
            // Only the form is checked, one or more ASCII digits, so 5060 and 70000 both pass.
            valid = GlobalVars.validate(ProxyPortField.getText(), "^[0-9]+$") && !ProxyPortField.getText().isEmpty();

            OK = OK && valid;
            GlobalVars.ErrorValidation(ProxyPortField, valid);
            
        }
        if (BindSelector.getSelectedIndex()==1) {
            valid = GlobalVars.validate(BindField.getText(), "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

            OK = OK && valid;
            GlobalVars.ErrorValidation(BindField, valid);            
        }
        // The gateway may be left empty; otherwise it must be a dotted IPv4 address in the same
        // form as the proxy host.
        valid = GlobalVars.validate(PhoneGatewayField.getText(), "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$") || PhoneGatewayField.getText().isEmpty();

            OK = OK && valid;
            GlobalVars.ErrorValidation(PhoneGatewayField, valid);
        
        // Only emptiness is checked here; the key filter on ConfField governs which characters can
        // be typed.
        valid = !ConfField.getText().isEmpty();

            OK = OK && valid;
            GlobalVars.ErrorValidation(ConfField, valid);
        
        // The four numeric fields are checked even while UsePhoneCB has disabled two of them, so
        // bad text in a disabled expiry or timeout field still blocks saving.
        valid = GlobalVars.validate(StartMediaField.getText(), "^[0-9]+$") && !StartMediaField.getText().isEmpty();

            OK = OK && valid;
            GlobalVars.ErrorValidation(StartMediaField, valid);
        
        valid = GlobalVars.validate(ExpireField.getText(), "^[0-9]+$") && !ExpireField.getText().isEmpty();

            OK = OK && valid;
            GlobalVars.ErrorValidation(ExpireField, valid);
        
        valid = GlobalVars.validate(TimeoutField.getText(), "^[0-9]+$") && !TimeoutField.getText().isEmpty();

            OK = OK && valid;
            GlobalVars.ErrorValidation(TimeoutField, valid);
        
        valid = GlobalVars.validate(LegDelayField.getText(), "^[0-9]+$") && !LegDelayField.getText().isEmpty();

            OK = OK && valid;
            GlobalVars.ErrorValidation(LegDelayField, valid);
        
        // save copies the controls into Settings first. The font globals are then refreshed from
        // Settings, which the font buttons have already updated, and only after that does
        // Settings.save run.
        if (OK) {
            save();
            GlobalVars.font = Settings.getInstance().getFont();
            GlobalVars.Logfont = Settings.getInstance().getLogFont();
            // When GlobalVars.Main is null, refreshFont is skipped and only the two globals
            // change.
            if (GlobalVars.Main != null) GlobalVars.refreshFont();
            Settings.getInstance().save();
            // RET_OK tells the caller of getReturnStatus that settings were saved.
            doClose(RET_OK);
        }        
    }
    
    private void SaveButtonActionPerformed(ActionEvent evt) {
        SaveBtnClick();
    }

    /**
     * None of the field edits made since load reach Settings on this path.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        doClose(RET_CANCEL);
    }

    /**
     * Enter runs the same path as the Save button; Escape closes with RET_CANCEL. These listeners
     * only fire while the dialog, jPanel2 or TabbedPane itself has focus, so keys typed into a
     * text field do not reach them.
     */
    private void KeyPress(KeyEvent evt){
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER: SaveBtnClick(); break;
            case KeyEvent.VK_ESCAPE: doClose(RET_CANCEL); break;
            default: break;
        }
    }
    
    private void formKeyPressed(KeyEvent evt) {
        KeyPress(evt);
    }

    private void jPanel2KeyPressed(KeyEvent evt) {
        KeyPress(evt);
    }

    private void TabbedPaneKeyPressed(KeyEvent evt) {
        KeyPress(evt);
    }

    /**
     * The chosen font is written to Settings as soon as the chooser returns 0, before Save.
     * doClose(RET_CANCEL) in this class does not restore the previous font.
     */
    private void ChooseLFBtnActionPerformed(ActionEvent evt) {
        fontChooser.setSelectedFont(Settings.getInstance().getLogFont());
        fontChooser.requestFocus();
        int result = fontChooser.showDialog(this);
        if (result == 0) {
            Font font = fontChooser.getSelectedFont();
            LLabel.setText(GlobalVars.makeFontName(font));
            Settings.getInstance().setLogFont(font);            
        }
    }

    /**
     * Counterpart of ChooseLFBtnActionPerformed for the main-window font: the same chooser, preset
     * to Settings.getFont, and a result of 0 updates FLabel and Settings at once. GlobalVars.font
     * picks up the new font only in SaveBtnClick.
     */
    private void ChooseBtnActionPerformed(ActionEvent evt) {
        fontChooser.setSelectedFont(Settings.getInstance().getFont());
        fontChooser.requestFocus();
        int result = fontChooser.showDialog(this);
        if (result == 0) {
            Font font = fontChooser.getSelectedFont();
            FLabel.setText(GlobalVars.makeFontName(font));
            Settings.getInstance().setFont(font);            
        }
    }

    /**
     * Registered as the field's ActionListener, so Enter in this field runs this empty body; it
     * neither saves nor closes the dialog.
     */
    private void SpecPhoneFieldActionPerformed(ActionEvent evt) {
        
    }

    /**
     * setDefaultSIP changes Settings immediately, after existsAndComplete has reloaded the file.
     * The fields are refreshed only when existsAndComplete holds; otherwise they keep what the
     * user typed.
     */
    private void DefBtn1ActionPerformed(ActionEvent evt) {
        if (Settings.getInstance().existsAndComplete()) {
            Settings.getInstance().setDefaultSIP();
            // String.valueOf turns a null name into the text "null" rather than an empty field.
            ConfField.setText(String.valueOf(Settings.getInstance().getConfName()));
            ExpireField.setText(String.valueOf(Settings.getInstance().getExpire()));
            TimeoutField.setText(String.valueOf(Settings.getInstance().getTimeout()));
            LegDelayField.setText(String.valueOf(Settings.getInstance().getLeg_delay_start()));
            SpecPhoneField.setText(Settings.getInstance().getSpecPhone());
            CheckUserCB.setSelected(Settings.getInstance().getCheckUser());
            AddUserCB.setSelected(Settings.getInstance().getAutoAdd());
            UseMicCB.setSelected(Settings.getInstance().getUseMic());
            UsePhoneCB.setSelected(Settings.getInstance().getUsePhone());
        }
    }

    private void LegDelayFieldActionPerformed(ActionEvent evt) {
        
    }

    private void TimeoutFieldActionPerformed(ActionEvent evt) {
        
    }

    private void ExpireFieldActionPerformed(ActionEvent evt) {
        
    }

    private void ConfFieldActionPerformed(ActionEvent evt) {
        
    }

    private void PhoneGatewayFieldActionPerformed(ActionEvent evt) {
        
    }

    private void BindFieldActionPerformed(ActionEvent evt) {
        
    }

    /**
     * The cast holds because only BindSelector registers this handler. Switching to automatic
     * clears BindField, so an address typed before the switch is lost from the field. The value in
     * Settings stays as last saved, because save writes the bind address only in manual mode.
     */
    private void BindSelectorActionPerformed(ActionEvent evt) {
        JComboBox comboBox = (JComboBox) evt.getSource();
        int selected = comboBox.getSelectedIndex();
        BindField.setEnabled(selected==1);
        if (selected==0) {
            BindField.setText("");
            BindField.setEnabled(false);
        }
        else {
            BindField.setEnabled(true);
        }
    }

    /**
     * Same pattern for host and port: automatic clears and disables both fields, and manual
     * enables them with whatever text they hold, which is empty right after a switch from
     * automatic.
     */
    private void ProxySelectorActionPerformed(ActionEvent evt) {
        JComboBox comboBox = (JComboBox) evt.getSource();
        int selected = comboBox.getSelectedIndex();
        ProxyField.setEnabled(selected==1);
        ProxyPortField.setEnabled(selected==1);
        if (selected==0) {
            ProxyField.setText("");
            ProxyPortField.setText("");
            ProxyField.setEnabled(false);
            ProxyPortField.setEnabled(false);
        }
        else {
            ProxyField.setEnabled(true);
            ProxyPortField.setEnabled(true);
        }
    }

    /**
     * setDefaultProxy changes Settings immediately, after existsAndComplete has reloaded the file.
     * The fields are refreshed only when existsAndComplete holds. Setting the selectors fires
     * their listeners, which also set the enabled state of BindField.
     */
    private void DefBtnActionPerformed(ActionEvent evt) {
        if (Settings.getInstance().existsAndComplete()) {
            Settings.getInstance().setDefaultProxy();
            // The same sequence as in load, applied to the values setDefaultProxy has just
            // written.
            if (Settings.getInstance().getAutoBind()) { //автоопределение
                BindSelector.setSelectedIndex(0);
                BindField.setText("");
            }else { //свои настройки
                BindSelector.setSelectedIndex(1);
                BindField.setText(Settings.getInstance().getBindAddress());
            }
            if (Settings.getInstance().getAutoProxy()) { //автоопределение
                ProxySelector.setSelectedIndex(0);
                ProxyField.setText("");
                ProxyPortField.setText("");
            }else { //свои настройки
                ProxySelector.setSelectedIndex(1);
                ProxyField.setText(Settings.getInstance().getProxy());
                ProxyPortField.setText(String.valueOf(Settings.getInstance().getProxyPort()));
            }
            ProxyField.setEnabled(!Settings.getInstance().getAutoProxy());
            ProxyPortField.setEnabled(!Settings.getInstance().getAutoProxy());
            PhoneGatewayField.setText(Settings.getInstance().getPhoneGateway());
            StartMediaField.setText(String.valueOf(Settings.getInstance().getStartMediaPort()));
        }
    }

    private void StartMediaFieldActionPerformed(ActionEvent evt) {
        
    }

    private void ProxyPortFieldActionPerformed(ActionEvent evt) {
        
    }

    private void ProxyFieldActionPerformed(ActionEvent evt) {
        
    }

    /**
     * Browsing starts at the path in PathField and offers directories only. The chosen path
     * replaces the field text only when the user approves; cancelling leaves the field as it was.
     * The choice reaches Settings only through save, which again requires an existing directory.
     */
    private void ChooseDirBtnActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File(PathField.getText()));
        chooser.setDialogTitle("Выберите каталог");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            PathField.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Enter here does not check the path; that happens only in save, where a path that is not a
     * directory is stored as an empty setting.
     */
    private void PathFieldActionPerformed(ActionEvent evt) {
        
    }

    /**
     * Runs on every ChangeEvent of UsePhoneCB, and the two fields are disabled exactly while the
     * box is selected; their contents are still validated by SaveBtnClick and copied by save.
     */
    private void UsePhoneCBStateChanged(ChangeEvent evt) {
        ExpireField.setEnabled(!UsePhoneCB.isSelected());
        TimeoutField.setEnabled(!UsePhoneCB.isSelected());
    }
        
}
