package sip.audio;

import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays a clip on the SourceDataLine of one mixer (its number as in AudioDevices), once or over and
 * over, until it ends or stopThread() is called. A missing device or an unreadable clip is printed,
 * not thrown; the thread then just ends.
 */
public class PlayAudio extends Thread
{
    private final URL clip;
    private final int mixer;
    private final boolean loop;
    /**
     * volatile because stopThread runs on another thread than run().
     */
    private volatile boolean running = true;
    private volatile SourceDataLine line;

    public PlayAudio(URL clip, int mixer, boolean loop)
    {
        this.clip = clip;
        this.mixer = mixer;
        this.loop = loop;
    }

    @Override
    public void run()
    {
        try
        {
            byte[] buffer = new byte[4096];
            int played;
            do
            {
                played = 0;
                try (AudioInputStream stream = AudioSystem.getAudioInputStream(clip))
                {
                    if (line == null)
                    {
                        openLine(stream.getFormat());
                    }
                    int n;
                    while (running && (n = stream.read(buffer)) > 0)
                    {
                        line.write(buffer, 0, n);
                        played += n;
                    }
                }
            }
            // An empty clip is played once only, or the loop would spin.
            while (running && loop && played > 0);
            if (running)
            {
                line.drain();
            }
        }
        catch (Exception e)
        {
            System.out.println("PlayAudio: no sound on device " + mixer + ": " + e);
        }
        finally
        {
            SourceDataLine l = line;
            if (l != null)
            {
                l.close();
            }
        }
    }

    private void openLine(AudioFormat format) throws LineUnavailableException
    {
        Mixer m = AudioSystem.getMixer(AudioSystem.getMixerInfo()[mixer]);
        SourceDataLine l = (SourceDataLine) m.getLine(new DataLine.Info(SourceDataLine.class, format));
        l.open(format);
        l.start();
        line = l;
        // stopThread may have run while the line was being opened and found no line to close.
        if (!running)
        {
            l.close();
        }
    }

    /**
     * Ends the playing and closes the line. The thread itself ends a moment later.
     */
    public void stopThread()
    {
        running = false;
        SourceDataLine l = line;
        if (l != null)
        {
            l.stop();
            l.flush();
            l.close();
        }
    }
}
