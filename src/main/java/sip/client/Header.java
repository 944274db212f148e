/*
 * Shared constants for the SIP client: Russian UI messages, regular-expression patterns, integer
 * codes for user role, client kind, presence and microphone state, and fonts and icons. Classes
 * implement this interface, as Record and User do, so they can use the constants without
 * qualifying them. The integer codes pair with string labels, and User maps them to display text
 * and compares against them. NO_GROUP and DEF_CONF are single shared instances created once, so
 * every implementer sees the same objects.
 */
package sip.client;

import java.awt.Font;

import javax.swing.ImageIcon;

public interface Header
{
    final static String ENTER = "...выполняется вход...";
    final static String ALARM = "Авария!";
    /**
     * ALARM_MSG and ALARM_NORM_MSG start with a space because they are appended directly after a
     * name.
     */
    final static String ALARM_MSG = " не в сети!";
    final static String ALARM_NORM_MSG = " в сети!";
    final static String MIC_ON_STR = "Микрофон включен";
    final static String MIC_OFF_STR = "Микрофон выключен";
    final static String RECORDING = "recordings";
    final static String EDITING = "settings";
    final static String ALARMING = "control";
    final static String SSH_USER_NAME = "freeswitch";
    final static String SSH_SAVE_PATH = "/etc/freeswitch/conf/directory/default";
    final static String ChooserTitle = "Выберите каталог";
    /**
     * Human-readable result messages, one for each outcome kind named by the suffix.
     */
    final static String RESULT_SUCCES = "Все прекрасно";
    final static String RESULT_INVALID_PARAMS = "Неверно заданные параметры";
    final static String RESULT_INVALID_STATE = "Неверное состояние";
    final static String RESULT_UNKNOWN_FAILURE = "Неизвестная ошибка";
    final static String RESULT_IO_FAILURE = "Ошибка ввода/вывода";
    final static String RESULT_NETWORK_FAILURE = "Ошибка сети";
    final static String CONNECTION_OK_MSG = "Соединение с сервером восстановлено!";
    final static String CONNECTION_FAIL_MSG = "Сервер не доступен!";
    /**
     * DISP_MSG ends in an HTML line break, so it belongs in HTML-rendered text, not plain labels.
     */
    final static String DISP_MSG = "В диспечерскую вошел<br>";
    final static String CONF_NAME = "Конференция";
    final static String DEF_CONF_NAME = "Диспетчерская";

    /**
     * A single shared "no group" object; User.getGroupLine uses equals against it to leave it out
     * of the group line.
     */
    final static Group NO_GROUP = new Group("Без группы");
    final static Conference DEF_CONF = new Conference("Диспетчерская");
    final static String DEF_PASS = "CHANGE_ME";

    final static Font DEF_LOG_FONT = new Font("Monospaced", Font.PLAIN, 11);
    final static Font DEF_FONT = new Font("Tahoma", Font.PLAIN, 11);
    final static Font DEF_FAT_FONT = new Font("Tahoma", Font.BOLD, 17);
    final static Font DEF_FAT_FONT2 = new Font("Tahoma", Font.BOLD, 15);
    final static Font DEF_BOLD_FONT = new Font("Tahoma", Font.BOLD, 11);
    final static String PROGRAM_NAME = "MC04-Dispatcher";
    final static String COMPANY_NAME = "Example Company";
    final static String PROGRAM_VERSION = "2.1.215";
    final static String URL_ADDR = "<html><a href='http://vendor.example/'>vendor.example</a></html>";

    /**
     * The trailing slash lets a file name be appended directly to build a full path.
     */
    final static String RECORD_PATH = "/usr/share/freeswitch/recordings/";

    /**
     * Group 1 is the user part of a channel name that starts with "sofia/", taken after the last
     * profile segment and before any '@'; for "sofia/internal/1001@host" it yields "1001".
     */
    final static String SOPHIA_PATTERN = ("sofia/.+/([^@]+)(@.*)?$");
    final static String URI_PATTERN = ("([^@/]+)(@.*)?$");
    /**
     * Matches "yyyy-MM-dd HH:mm:ss" with month 01 to 12, hour 00 to 23, and minutes and seconds 00
     * to 59.
     */
    final static String DATETIME_PATTERN = ("^((\\d{4})(-)([0][1-9]|[1][0-2])(-)([0-2][0-9]|3[0-1]))(\\s)(([2][0-3]|[0-1][0-9])(:)([0-5][0-9])(:)([0-5][0-9]))$");
    /**
     * Accepts any user part, then '@' and a dotted IPv4 address whose octets are 0 to 255 written
     * without leading zeros.
     */
    final static String ADD_URI_PATTERN = ("^(.*)@(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$");
    /**
     * Requires "Conference" followed by exactly one whitespace character; group 1 captures the
     * rest of the text.
     */
    final static String CONF_PATTERN = ("^Conference\\s{1}(.*)?");
    /**
     * Each octet may be one to three digits up to 255, so leading-zero forms such as "001" are
     * accepted.
     */
    final static String IP_PATTERN = ("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
    /**
     * A login is 1 to 31 ASCII letters, digits or underscores.
     */
    final static String LOGIN_PATTERN = ("[A-Za-z0-9_]{1,31}");
    /**
     * A phone number is a single '+' followed by exactly 11 digits.
     */
    final static String PHONE_PATTERN = ("[+]{1}\\d{11}");
    final static String EMAIL_PATTERN = ("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    final static String DIGIT_PATTERN = ("^[0-9]+$");

    final static int MAIN = -1;
    //----------Типы User-----------------//
    final static int DEF_USER = 0;
    /**
     * Role codes; User.getType is compared against these, and getStringType turns them into
     * Russian labels.
     */
    final static int DISPATCHER = 1;
    final static int TECHNICIAN = 2;

    final static String DEF_USER_STR = "default";
    final static String DISPATCHER_STR = "dispatcher";
    final static String TECHNICIAN_STR = "technician";
    //----------Состояние клиента--------------------//
    final static int UNKNOWN = 0;
    /**
     * Client kinds read by User.getStringClientType; a new User starts as PROGRAM.
     */
    final static int PHONE = 1;
    final static int PROGRAM = 2;
    final static int SIZE = 11;
    //----------Статус Юзера------------------------//
    final static int ONLINE = 0;
    /**
     * Numeric codes and their display strings alternate; User.online treats every code except
     * OFFLINE as online.
     */
    final static String USER_ONLINE = "ONLINE";
    final static int OFFLINE = 1;
    final static String USER_OFFLINE = "OFFLINE";
    final static int CONNECTION = 2;
    final static String USER_CONNECTION = "Соединение...";
    final static int ON_PHONE = 3;
    final static String USER_ONPHONE = "ON PHONE";
    final static int TALKING = 4;
    final static String USER_TALKING = "TALKING";
    final static int INCOMING = 5;
    final static int OUTCOMING = 6;
    final static int NO_DATA = 7;
    //----------Состояние микрофона------------------//
    final static int MIC_ON = 0;
    /**
     * New users start with MIC_ON, and User.Clear and User.Clone reset the microphone to MIC_ON.
     */
    final static int MIC_OFF = 1;
    //---------Пути к основным файлам----------------//
    final static String SOUND_PATH = "/media/sound/";
    /**
     * Paths that begin with '/' are resolved from the classpath root by Class.getResource.
     */
    final static String MEDIA_PATH = "resources/media/local/ua/";
    final static String ICON_PATH = "/media/";
    final static String BIG_ICON_PATH = "/media/big icons/";
    /**
     * Classpath resources under ICON_PATH. These icons load once, when the interface is first
     * initialised.
     */
    final static ImageIcon USER_ICON = new ImageIcon(Header.class.getResource(ICON_PATH + "def_user.png"));
    final static ImageIcon DISPATCHER_ICON = new ImageIcon(Header.class.getResource(ICON_PATH + "dispatcher.png"));
    final static ImageIcon TECHNICIAN_ICON = new ImageIcon(Header.class.getResource(ICON_PATH + "technician.png"));
    final static ImageIcon HEAD_ICON = new ImageIcon(Header.class.getResource(ICON_PATH + "head.png"));

    final static int RET_CANCEL = 0;
    final static int RET_OK = 1;

}
