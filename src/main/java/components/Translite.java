package components;

import java.util.Locale;

/**
 * Russian Cyrillic written in Latin letters and read back, by one fixed table. FreeSWITCH room
 * names are the Latin form, so the table uses letters only:
 *
 * <pre>
 * а a   б b   в v   г g   д d   е e   ё yo  ж zh  з z   и i   й j
 * к k   л l   м m   н n   о o   п p   р r   с s   т t   у u   ф f
 * х kh  ц ts  ч ch  ш sh  щ sch ъ w   ы y   ь q   э eh  ю yu  я ya
 * </pre>
 *
 * Reading back takes the longest letter group first, so "тс", "сч" and "ы" before "а", "у", "о"
 * come back as "ц", "щ", "я", "ю", "ё".
 */
public class Translite
{
    private static final String CYR = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
    private static final String[] LAT =
    {
        "a", "b", "v", "g", "d", "e", "yo", "zh", "z", "i", "j",
        "k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f",
        "kh", "ts", "ch", "sh", "sch", "w", "y", "q", "eh", "yu", "ya"
    };

    /**
     * back == false: Cyrillic to Latin; back == true: Latin to Cyrillic. Case is kept on the first
     * letter of a group ("Склад" → "Sklad"). Other characters pass through.
     */
    public static String trans(String s, boolean back)
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length())
        {
            char c = s.charAt(i);
            String from = String.valueOf(c);
            String to = null;
            if (!back && CYR.indexOf(Character.toLowerCase(c)) >= 0)
                to = LAT[CYR.indexOf(Character.toLowerCase(c))];
            for (int len = 3; back && to == null && len > 0; len--)
                for (int j = 0; j < LAT.length && i + len <= s.length(); j++)
                    if (LAT[j].equals(s.substring(i, i + len).toLowerCase(Locale.ROOT)))
                    {
                        from = s.substring(i, i + len);
                        to = String.valueOf(CYR.charAt(j));
                    }
            if (to == null)
                to = from;
            else if (Character.isUpperCase(c))
                to = Character.toUpperCase(to.charAt(0)) + to.substring(1);
            sb.append(to);
            i += from.length();
        }
        return sb.toString();
    }
}
