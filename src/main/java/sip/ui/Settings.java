package sip.ui;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.address.SipURL;

import sip.audio.AudioDevices;
import sip.client.GlobalVars;
import sip.client.Header;
import sip.client.User;

/**
 * Process-wide settings kept in the file ~/.proxyconfig as java.util.Properties. load reads the
 * file into fields and save writes the fields back.
 */
public class Settings implements Header{
    
    /**
     * Inclusive range for a randomly chosen local SIP UDP port when none is configured.
     */
    private static final int    MinUDPPort = 10000,
                                MaxUDPPort = 29999;
    private        int EchoSuppression = 0;
    private String  PathToUsrConf,
                    PathToRecords,
                    PathToSave,
                    PathToImport;
    private int     UDPPort,
                    fs_port = 8021,
                    proxy_port = 5060, 
                    call_timeout, 
                    leg_delay_start;
    private static Settings instance; 
    private final String filename = System.getProperty("user.home") + System.getProperty("file.separator") + ".proxyconfig";
    private String  BindAddress,
                    proxy,
                    PhoneGateway;
    private int     StartMediaPort, 
                    EndMediaPort, 
                    expire;
    private ArrayList<User> UserList;
    private Font    font = GlobalVars.DEF_FONT,
                    LogFont = GlobalVars.DEF_LOG_FONT;      
    private boolean AutoProxy = true,
                    AutoBind = true,
                    CheckUser,
                    AutoAdd = true,
                    UseMic = true,
                    UsePhone = false;
    private int     lastEnter = -1;
    private String  conf_name = "Конференция";
    private String  SpecPhone = "";
    /**
     * Sizes of three split panes. The accessors below number them from 1, so valid indices are
     * 1..3.
     */
    private int[]  SplitPane = {401,351,201};
    private int     SoundVol = 30, 
                    MicVol = 50, 
                    SpeakerVol = 50,
                    SpeakerMix = 0,
                    SoundMix = 0,
                    MicMix = 2;
           
    /**
    * Это класс паттерна - Singleton
    */
    public static synchronized Settings getInstance() {
        // Created lazily on first call; synchronized so concurrent first calls create only one
        // instance.
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }
    /**
    * Конструктор класс
    */
    private Settings(){
        UserList = new ArrayList<User>();
    }
    /**
    * Чтение данных из конфигурационного файла
    */  
    public void load(){
        Properties props = new Properties();
        // If the file is missing or unreadable, an error dialog is shown and loading goes on with
        // an empty Properties, so every field below takes its fallback value.
        try (FileInputStream in = new FileInputStream(filename)) {
            props.load(in);
        }
        catch (IOException e) {
                JOptionPane.showMessageDialog(null, e.toString(), "Ошибка", JOptionPane.ERROR_MESSAGE);
        }
        // Numeric values go through new Integer, so a non-numeric value in the file throws
        // NumberFormatException and stops loading at that key.
        MicMix = new Integer(props.getProperty("Microphone index", "0"));
        SpeakerMix = new Integer(props.getProperty("Speaker index", "0"));
        SoundMix = new Integer(props.getProperty("Sound index", "0"));
        // Device indices are read first and handed to AudioDevices.checkDevices before the volumes
        // are read.
        AudioDevices.checkDevices(MicMix, SpeakerMix,SoundMix );
        // Echo suppression is not read from the file; each load sets it to 0.
        EchoSuppression = 0;
        MicVol = new Integer(props.getProperty("Microphone volume", "50"));
        SpeakerVol = (new Integer(props.getProperty("Speaker volume", "50")));
        SoundVol = (new Integer(props.getProperty("Sound volume", "30")));
        AutoAdd = (props.getProperty("AutoAdd","true").equals("true"));
        UseMic = (props.getProperty("UseMic","true").equals("true"));
        UsePhone = (props.getProperty("UsePhone","false").equals("true"));
        AutoProxy = (props.getProperty("AutoProxy","true").equals("true"));
        AutoBind = (props.getProperty("AutoBind","true").equals("true"));
        // No fallback here, so proxy and BindAddress stay null when their keys are absent.
        BindAddress = props.getProperty("BindAddress");
        proxy  = props.getProperty("proxy") ;
        PhoneGateway = props.getProperty("Phone gateway", "");
        conf_name = props.getProperty("DefaultConferenceName", "Конференция");
        // Compared ignoring case, so both the default "True" and the "true" written by save count
        // as set. The other flags above need exactly "true", which String.valueOf writes.
        CheckUser = (props.getProperty("Check User", "True").equalsIgnoreCase("True"));
        proxy_port  = new Integer(props.getProperty("ProxyPort", "5060"));
        leg_delay_start  = new Integer(props.getProperty("Leg delay start", "60"));
        call_timeout  = new Integer(props.getProperty("Call timeout", "250"));
        SpecPhone = (props.getProperty("Extra phone", ""));
        StartMediaPort = new Integer(props.getProperty("StartMediaPort", "30000"));
        EndMediaPort = new Integer(props.getProperty("EndMediaPort", "40000"));
        expire = new Integer(props.getProperty("Expire", "3600"));
        // Math.random() is in [0,1), so the result is 10000..29999. For example, 0.5 gives 10000 +
        // 0.5 * 20000 = 20000. It is used only when udpSipPort is absent, so a saved port persists
        // across runs.
        int tmp = (int)(MinUDPPort + Math.random() * (MaxUDPPort - MinUDPPort + 1));
        UDPPort = new Integer(props.getProperty("udpSipPort", String.valueOf(tmp)));
        fs_port = new Integer(props.getProperty("FreeSWITCHPort", "8021"));
        lastEnter = new Integer(props.getProperty("LastEnter", "-1"));
        if (props.getProperty("Font") != null) {
            // The format is "name;style;size", as written by save. Fewer than three parts, or
            // non-numeric style or size, throws.
            String[] f_arr = props.getProperty("Font").split(";");
            font = new Font(f_arr[0] , new Integer(f_arr[1]), new Integer(f_arr[2]));
        }
        if (props.getProperty("Log font") != null) {
            String[] f_arr = props.getProperty("Log font").split(";");
            LogFont = new Font(f_arr[0] , new Integer(f_arr[1]), new Integer(f_arr[2]));
        }
        PathToUsrConf = props.getProperty("PathToUserConfiguration", "/etc/freeswitch/conf/directory/default");
        PathToRecords = props.getProperty("PathToRecords", "/usr/share/freeswitch/recordings/");
        PathToSave = (props.getProperty("SavingPath", ""));
        PathToImport = (props.getProperty("ImportPath", System.getProperty("user.dir")));
        // Space-separated values. Only as many slots are overwritten as there are values, so "500
        // 300" gives {500, 300, 201} and values beyond the third are ignored.
        String[] str_tmp = props.getProperty("SplitPane", "401 351 201").split(" ");
        for (int i = 0; i < SplitPane.length && i < str_tmp.length; i++)
            SplitPane[i] = Integer.parseInt(str_tmp[i]);
        // The list is replaced only when the key exists; otherwise it keeps its current contents.
        if (props.getProperty("UserData") != null) {
            String[] Ulist = props.getProperty("UserData").split(",");
            UserList = new ArrayList<User>();
            // Comma-separated name-addresses. Empty pieces between commas are skipped, and each
            // user keeps the display name, user name and user@host of its SIP URL.
            for (String str:Ulist){
                if (!str.isEmpty()){
                    NameAddress addr = new NameAddress(str);
                    SipURL URI = addr.getAddress();
                    User U = new User(addr.getDisplayName(), URI.getUserName(), URI.getUserName() + "@" + URI.getHost(), "",new ArrayList<>());
                    UserList.add(U);
                }
            }
        }
    }
    /**
    * Запись данных в конфигурационный файл
    */  
    public void save(){
        Properties props = new Properties();
        props.setProperty("AutoProxy", String.valueOf(AutoProxy));
        props.setProperty("UseMic", String.valueOf(UseMic));
        props.setProperty("UsePhone", String.valueOf(UsePhone));
        props.setProperty("AutoAdd", String.valueOf(AutoAdd));
        // Proxy address and port are stored only when not automatic. proxy must then be non-null,
        // because Properties rejects null values; the same holds for BindAddress below and for
        // every other String written here.
        if (!AutoProxy)
        {
            props.setProperty("proxy", proxy);
            props.setProperty("ProxyPort", String.valueOf(proxy_port));
        }
        props.setProperty("Phone gateway", PhoneGateway);
        props.setProperty("AutoBind", String.valueOf(AutoBind));
        if (!AutoBind)
        {
            props.setProperty("BindAddress", BindAddress);
        }
        props.setProperty("Echo Suppression", String.valueOf(EchoSuppression));
        props.setProperty("Microphone volume", String.valueOf(MicVol));
        props.setProperty("Speaker volume", String.valueOf(SpeakerVol));
        props.setProperty("Sound volume", String.valueOf(SoundVol));
        props.setProperty("Microphone index", String.valueOf(MicMix));
        props.setProperty("Speaker index", String.valueOf(SpeakerMix));
        props.setProperty("Sound index", String.valueOf(SoundMix));
        props.setProperty("Extra phone", SpecPhone);        
        props.setProperty("StartMediaPort", String.valueOf(StartMediaPort));
        props.setProperty("EndMediaPort", String.valueOf(EndMediaPort));
        props.setProperty("Expire", String.valueOf(expire));
        props.setProperty("udpSipPort", String.valueOf(UDPPort));
        props.setProperty("FreeSWITCHPort", String.valueOf(fs_port));
        props.setProperty("LastEnter", String.valueOf(lastEnter));
        props.setProperty("DefaultConferenceName", conf_name);
        props.setProperty("Call timeout", String.valueOf(call_timeout));
        props.setProperty("Leg delay start", String.valueOf(leg_delay_start));
        props.setProperty("Check User", String.valueOf(CheckUser));
        // Written as "name;style;size" to match the parser in load.
        props.setProperty("Font", font.getFontName() + ";" + font.getStyle() + ";" + font.getSize());
        props.setProperty("Log font", LogFont.getFontName() + ";" + LogFont.getStyle() + ";" + LogFont.getSize());
        props.setProperty("PathToUserConfiguration", PathToUsrConf);
        props.setProperty("PathToRecords", PathToRecords);
        props.setProperty("SavingPath", PathToSave);
        props.setProperty("ImportPath", PathToImport);
        // Each value is prefixed with a space and the result is trimmed. For example, {401, 351,
        // 201} becomes "401 351 201", the form load splits on spaces.
        String arr = "";
        for (int i=0; i<SplitPane.length; i++){
            arr = arr + " " + SplitPane[i];
        }
        props.setProperty("SplitPane",arr.trim());
        String UList = "";
        // Each user is followed by a comma, which load's empty-piece check tolerates. With an
        // empty list the key is left out, so load keeps whatever list it already has.
        if (!UserList.isEmpty()){
            for (User U: UserList){
                UList += U.toString() + ",";
            }
            props.setProperty("UserData",UList);
        }
        
        File outfile = new File(filename);
        try {
            // createNewFile does nothing if the file already exists, and a failure here still lets
            // the store below run.
            outfile.createNewFile();
        } 
        catch (IOException e1) {
            JOptionPane.showMessageDialog(null, e1.toString(), "Ошибка", JOptionPane.ERROR_MESSAGE);
        }
        
        try (FileOutputStream out = new FileOutputStream(filename)) {
            // Overwrites the whole file, so keys not set above are dropped from it.
            props.store(out, null);
        } 
        catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Ошибка", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
    * Установить значения по умолчанию
    */  
    public void setDefault(){
        AutoProxy = true;
        AutoAdd = true;
        proxy_port = 5060;
        fs_port = 8021;
        StartMediaPort = 30000;        
        EndMediaPort = 38000;
        expire = 300;
        call_timeout = 250;
        leg_delay_start = 60;
        // Picks a new random port in 10000..29999, the same range load uses.
        UDPPort = (int)(MinUDPPort + Math.random() * (MaxUDPPort - MinUDPPort + 1));
    }
    /**
    * Установить значения по умолчанию (блок для SIP-proxy)
    */  
    public void setDefaultProxy(){
        AutoProxy = true;
        AutoBind = true;
        proxy_port = 5060;
        PhoneGateway = "";
        fs_port = 8021;
        StartMediaPort = 30000;        
        EndMediaPort = 38000;
        UDPPort = (int)(MinUDPPort + Math.random() * (MaxUDPPort - MinUDPPort + 1));
    }
    /**
    * Установить значения по умолчанию (блок для SIP-клиентов)
    */ 
    public void setDefaultSIP(){
        AutoAdd = true;
        expire = 300;
        call_timeout = 250;
        leg_delay_start = 60;        
        conf_name = "Конференция";
        CheckUser = true;
        UseMic = true;
        UsePhone = false;
        SpecPhone = "";    
    }
    /**
    * Проверка на существование и полноту файла конфигурации
    */ 
    public boolean existsAndComplete(){
        // Returns false only when the file does not exist; when it exists, both branches below
        // return true.
        boolean bRet = false;
        
        File f = new File(filename);
        if(f.exists()){
            this.load();
            if (proxy_port > 0 && 
                null != proxy && 
                EndMediaPort > 0 && 
                StartMediaPort > 0 &&
                expire > 0 &&
                fs_port > 0 &&
                font != null &&
                LogFont != null &&
                call_timeout > 0 &&
                leg_delay_start > 0)
                bRet = true;
            else{
                // Only the fonts are reset here; the other loaded values stay as read.
                font = DEF_FONT;
                LogFont = DEF_LOG_FONT;
                bRet = true;
            }
        }
        else {
            // The file is missing, so load is skipped and fields keep their initializers except
            // for what these two default blocks set.
            this.setDefaultProxy();
            this.setDefaultSIP();
        }

        return bRet;
    }
    /**
    * @return номер добавочного для отслеживания вновь созданных записей
    */ 
    public String getSpecPhone() {
        return SpecPhone;
    }
    /**
    * @param name номер добавочного для отслеживания вновь созданных записей
    */
    public void setSpecPhone(String name) {
        this.SpecPhone = name;
    }
    /**
    * @return имя конференции
    */ 
    public String getConfName() {
        return conf_name;
    }
    /**
    * @param name имя конференции
    */
    public void setConfName(String name) {
        this.conf_name = name;
    }
    /**
    * @return индекс последнего предыдущей конференции
    */ 
    public int getLastEnter() {
        return lastEnter;
    }
    /**
    * @param i индекс предыдущей конференции
    */
    public void setLastEnter(int i) {
        this.lastEnter = i;
    }
    /**
    * @return AutoProxy
    */ 
    public boolean getAutoProxy(){
        return AutoProxy;
    }
    public void setAutoProxy(boolean bool){
        AutoProxy = bool;
    }
    /**
    * @return UseMic
    */ 
    public boolean getUseMic(){
        return UseMic;
    }
    public void setUseMic(boolean bool){
        this.UseMic = bool;
    }
    /**
    * @return UsePhone
    */ 
    public boolean getUsePhone(){
        return UsePhone;
    }
    public void setUsePhone(boolean bool){
        this.UsePhone = bool;
    }
    /**
    * @return AutoAdd
    */ 
    public boolean getAutoAdd(){
        return AutoAdd;
    }
    public void setAutoAdd(boolean bool){
        AutoAdd = bool;
    }
    /**
    * @return адрес локального SIP-сервера
    */
    public String getProxy() {
        return proxy;
    }
    /**
    * @param proxy адрес локального SIP-сервера
    */
    public void setProxy(String proxy) {
        this.proxy = proxy;
    }
    /**
    * @return PhoneGateway адрес удаленного SIP-сервера
    */
    public String getPhoneGateway() {
        return PhoneGateway;
    }
    /**
    * @param addr PhoneGateway адрес удаленного SIP-сервера
    */
    public void setPhoneGateway(String addr) {
        this.PhoneGateway = addr;
    }
    /**
    * @return порт локального SIP-сервера
    */
    public int getProxyPort(){
        return proxy_port;
    }
    /**
    * @param port порт локального SIP-сервера
    */
    public void setProxyPort(int port){
        proxy_port = port;
    }
    /**
    * @return интервал между регистрациями SIP-клиентов на SIP-сервере
    */
    public int getExpire() {
        return expire;
    }
    /**
    * @param sec интервал между регистрациями SIP-клиентов на SIP-сервере
    */
    public void setExpire(int sec) {
        this.expire = sec;
    }
    /**
    * @return время ожидания соеденинения SIP-клиента
    */
    public int getTimeout() {
        return call_timeout;
    }
    /**
    * @param sec время ожидания соеденинения SIP-клиента
    */
    public void setTimeout(int sec) {
        this.call_timeout = sec;
    }
    /**
    * @return время задержки беседы SIP-клиента
    */
    public int getLeg_delay_start() {
        return leg_delay_start;
    }
    /**
    * @param sec время задержки беседы SIP-клиента
    */
    public void setLeg_delay_start(int sec) {
        this.leg_delay_start = sec;
    }
    /**
    * @return нижняя граница диапазона портов, предназначенных для звонков
    */
    public int getStartMediaPort() {
        return StartMediaPort;
    }
    /**
    * @param port нижняя граница диапазона портов
    */
    public void setStartMediaPort(int port) {
        this.StartMediaPort = port;
    }
    /**
    * @return верхняя граница диапазона портов, предназначенных для звонков
    */
    public int getEndMediaPort() {
        return EndMediaPort;
    }
    /**
    * @param port верхняя граница диапазона портов
    */
    public void setEndMediaPort(int port) {
        this.EndMediaPort = port;
    }
    /**
    * @return порт локального FreeSWITCH-сервера
    */
    public int getFreeSWITCHPort(){
        return fs_port;
    }
    /**
    * @param port порт локального FreeSWITCH-сервера
    */
    public void setFreeSWITCHPort(int port)
    {
        fs_port = port;
    }
    /**
    * @return UDP-порт, соединение с которым происходит в момент запуска программы
    */
    public int getUDPPort(){
        return UDPPort;
    }
    /**
    * @param port UDP-порт, соединение с которым происходит в момент запуска программы
    */
    public void setUDPPort(int port){
        UDPPort = port;
    }
    /**
    * @param UList список абонентов (сохраняется копия)
    */
    public void setUserList(ArrayList<User> UList){
        // Shallow copy: later changes to the caller's list do not affect this one, but the User
        // objects are shared.
        UserList = (ArrayList<User>)UList.clone();
    }
    /**
    * @return список добавленных абонентов
    */
    public ArrayList<User> getUserList(){
        // Returns the live list, so changes made by callers are what save writes.
        return UserList;
    }
    /**
    * @param U добавляет абонента к общему списку
    */
    public void AddUser(User U){
        UserList.add(U);
    }
    /**
    * @param U удаляет абонента из списка
    */
    public void removeUser(User U){
        UserList.remove(U);
    }
    /**
    * @return шрифт сообщений
    */
    public Font getFont(){
        return font;
    }
    /**
    * @param new_font шрифт сообщений
    */
    public void setFont(Font new_font){
        font = new_font;
    }
    /**
    * @return шрифт лога сообщений
    */
    public Font getLogFont(){
        return LogFont;
    }
    /**
    * @param new_font шрифт лога сообщений
    */
    public void setLogFont(Font new_font){
        LogFont = new_font;
    }
    /**
    * @return AutoBind
    */ 
    public boolean getAutoBind(){
        return AutoBind;
    }
    public void setAutoBind(boolean bool){
        AutoBind = bool;
    }
    /**
    * @return адрес сетевого интерфейса
    */ 
    public String getBindAddress(){
        return BindAddress;
    }
    /**
    * @param addr адрес сетевого интерфейса
    */
    public void setBindAddress(String addr){
        BindAddress = addr;
    }
    /**
    * @return проверка зарегистрированности абонента при переводе звонка
    */ 
    public boolean getCheckUser(){
        return CheckUser;
    }
    public void setCheckUser(boolean bool){
        CheckUser = bool;
    }
    
    /**
    * @return уровень шумоподавления
    */
    public int getEchoSuppression(){
        return EchoSuppression;
    }
    /**
    * @param vol уровень шумоподавлени
    */
    public void setEchoSuppression(int vol){
        this.EchoSuppression = vol;
    }
    /**
    * @return уровень микрофона
    */ 
    public int getMicVolume(){
        return MicVol;
    }
    public void setMicVolume(int vol){
        MicVol = vol;
    }
    /**
    * @return уровень динамика
    */ 
    public int getSpeakerVolume(){
        return SpeakerVol;
    }
    public void setSpeakerVolume(int vol){
        SpeakerVol = vol;
    }
    /**
    * @return уровень сигналов
    */ 
    public int getSoundVolume(){
        return SoundVol;
    }
    public void setSoundVolume(int vol){
        SoundVol = vol;
    }
    /**
    * @param id индекс текущего микшера микрофона
    */  
    public void setMicMixer(int id){
        MicMix = id;
    }
    /**
    * @return индекс текущего микшера микрофона
    */     
    public int getMicMixer(){
        return MicMix;
    }
    /**
    * @param id индекс текущего микшера динамика
    */ 
    public void setSpeakerMixer(int id){
        SpeakerMix = id;
    }
    /**
    * @return индекс текущего микшера динамика
    */     
    public int getSpeakerMixer(){
        return SpeakerMix;
    }
    /**
    * @param id индекс текущего микшера сигналов
    */ 
    public void setSoundMixer(int id){
        SoundMix = id;
    }
    /**
    * @return индекс текущего микшера сигналов
    */     
    public int getSoundMixer(){
        return SoundMix;
    }    
    /**
    * @return путь к файлам конфигурации абонентов
    */
    public String getPathToUsrConf() {
        return PathToUsrConf;
    }
    /**
    * @param path путь к файлам конфигурации абонентов
    */
    public void setPathToUsrConf(String path) {
        PathToUsrConf = path;
    }
    /**
    * @return PathToRecords путь к сохранению файлов записи разговоров
    */
    public String getPathToRecords() {
        return PathToRecords;
    }
    /**
    * @param path путь к сохранению файлов записи разговоров
    */
    public void setPathToRecords(String path) {
        this.PathToRecords = path;
    }
    /**
    * @return путь к книге ажресов
    */
    public String getSavePath() {
        return PathToSave;
    }
    /**
    * @param path путь к книге ажресов
    */
    public void setSavePath(String path) {
        PathToSave = path;
    }
    /**
    * @return путь к файлу книги ажресов
    */
    public String getImportPath() {
        return PathToImport;
    }
    /**
    * @param path путь к файлу книги ажресов
    */
    public void setImportPath(String path) {
        PathToImport = path;
    }
    /**
    * @param arr Размеры панели
    */
    public void setSplitPane(int[] arr) {
        // Stores the given array itself, not a copy; load and the indexed setter write into it in
        // place.
        SplitPane = arr;
    }
    /**
    * @param i номер панели, начиная с 1
    * @param elm Размер панели
    */
    public void setSplitPane(int i, int elm) {
        // i is 1-based, so i = 1 sets the first pane. i = 0 or i greater than the array length
        // throws ArrayIndexOutOfBoundsException.
        SplitPane[i-1] = elm;
    }
    /**
    * @param i номер панели, начиная с 1
    * @return Размер панели
    */
    public int getSplitPane(int i) {
        return SplitPane[i-1];
    }
}
