package sip.ui;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import sip.audio.AudioDevices;

/**
 * The dispatcher's own audio end: the microphone line (input) and the speaker line (output) on the
 * mixers chosen in Settings. AudioDevices.closeInOut() closes them.
 */
public class mjUA
{
    /**
     * Telephony sound: 8000 Hz, 16 bit, mono, signed, little-endian.
     */
    private static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);
    private static mjUA instance;
    private TargetDataLine input;
    private SourceDataLine output;

    public static synchronized mjUA getInstance()
    {
        if (instance == null)
        {
            instance = new mjUA();
        }
        return instance;
    }

    private mjUA()
    {
    }

    public TargetDataLine getInput()
    {
        return input;
    }

    public SourceDataLine getOutput()
    {
        return output;
    }

    /**
     * Closes the lines open so far, then opens the input on Settings' mic mixer and the output on
     * its speaker mixer. A line that can't be opened is printed and left null.
     */
    public void setDevices()
    {
        AudioDevices.closeInOut();
        input = null;
        output = null;
        Mixer.Info[] mixers = AudioSystem.getMixerInfo();
        int mic = Settings.getInstance().getMicMixer();
        int speaker = Settings.getInstance().getSpeakerMixer();
        try
        {
            TargetDataLine in = (TargetDataLine) AudioSystem.getMixer(mixers[mic]).getLine(new DataLine.Info(TargetDataLine.class, FORMAT));
            in.open(FORMAT);
            input = in;
        }
        catch (Exception e)
        {
            System.out.println("mjUA: no microphone on device " + mic + ": " + e);
        }
        try
        {
            SourceDataLine out = (SourceDataLine) AudioSystem.getMixer(mixers[speaker]).getLine(new DataLine.Info(SourceDataLine.class, FORMAT));
            out.open(FORMAT);
            output = out;
        }
        catch (Exception e)
        {
            System.out.println("mjUA: no speaker on device " + speaker + ": " + e);
        }
    }

    /**
     * @return whether both the input and the output are open
     */
    public boolean initalized()
    {
        return input != null && input.isOpen() && output != null && output.isOpen();
    }

    /**
     * Sets the gain of each open line that has a MASTER_GAIN control to that percentage of the
     * control's range.
     */
    public void setVolume(int speaker, int mic)
    {
        setGain(output, speaker);
        setGain(input, mic);
    }

    private static void setGain(Line line, int percent)
    {
        if (line == null || !line.isOpen() || !line.isControlSupported(FloatControl.Type.MASTER_GAIN))
        {
            return;
        }
        FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
        float value = gain.getMinimum() + (gain.getMaximum() - gain.getMinimum()) * percent / 100;
        gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), value)));
    }
}
