package sip.audio;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import sip.ui.Settings;
import sip.ui.mjUA;

/**
 * The sound devices of this machine. A device's number is the index of its mixer in
 * AudioSystem.getMixerInfo(), so the numbers stay valid only while the same devices are present.
 */
public class AudioDevices
{
    /**
     * @return the mixers that offer a TargetDataLine (microphones), in mixer order
     */
    public static List<Audio> ListAudioInputDevices()
    {
        return listDevices(TargetDataLine.class);
    }

    /**
     * @return the mixers that offer a SourceDataLine (speakers), in mixer order
     */
    public static List<Audio> ListAudioOutputDevices()
    {
        return listDevices(SourceDataLine.class);
    }

    private static List<Audio> listDevices(Class<? extends DataLine> lineClass)
    {
        List<Audio> list = new ArrayList<>();
        Mixer.Info[] infos = AudioSystem.getMixerInfo();
        Line.Info wanted = new Line.Info(lineClass);
        for (int i = 0; i < infos.length; i++)
        {
            if (AudioSystem.getMixer(infos[i]).isLineSupported(wanted))
            {
                list.add(new Audio(i, infos[i].getName()));
            }
        }
        return list;
    }

    /**
     * @return the device of the list with that number, or null when the list has none
     */
    public static Audio getDeviceByNumber(List<Audio> list, int number)
    {
        for (Audio a : list)
        {
            if (a.getNumber() == number)
            {
                return a;
            }
        }
        return null;
    }

    /**
     * Each stored number that is not a present device of its kind is replaced in Settings by the
     * first present one. When there is no device of that kind at all, the number is left as it is.
     */
    public static void checkDevices(int mic, int speaker, int sound)
    {
        List<Audio> in = ListAudioInputDevices();
        List<Audio> out = ListAudioOutputDevices();
        if (getDeviceByNumber(in, mic) == null && !in.isEmpty())
        {
            Settings.getInstance().setMicMixer(in.get(0).getNumber());
        }
        if (getDeviceByNumber(out, speaker) == null && !out.isEmpty())
        {
            Settings.getInstance().setSpeakerMixer(out.get(0).getNumber());
        }
        if (getDeviceByNumber(out, sound) == null && !out.isEmpty())
        {
            Settings.getInstance().setSoundMixer(out.get(0).getNumber());
        }
    }

    /**
     * Closes the input and output lines that mjUA.setDevices opened; lines that were never opened
     * are skipped.
     */
    public static void closeInOut()
    {
        TargetDataLine in = mjUA.getInstance().getInput();
        SourceDataLine out = mjUA.getInstance().getOutput();
        if (in != null)
        {
            in.close();
        }
        if (out != null)
        {
            out.close();
        }
    }
}
