// Stand-in for a real sound card, used only by the tests and README's try-it-here commands
// (this machine's Java Sound sees no sound device at all); not part of the program.
package standin;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * One mixer, "Stand-in sound device". Its SourceDataLine accepts any PCM format and takes what is
 * written at the format's byte rate; its TargetDataLine reads silence (zeros, so signed or float
 * PCM only) at that rate. No line has controls. Registered in
 * META-INF/services/javax.sound.sampled.spi.MixerProvider.
 */
public class StandInMixerProvider extends MixerProvider
{
    static final Mixer.Info INFO = new Mixer.Info("Stand-in sound device", "stand-in",
            "Stand-in for a real sound card (tests only)", "1.0")
    {
    };
    static final DataLine.Info SOURCE = new DataLine.Info(SourceDataLine.class,
            pcm(AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_UNSIGNED, AudioFormat.Encoding.PCM_FLOAT),
            AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
    static final DataLine.Info TARGET = new DataLine.Info(TargetDataLine.class,
            pcm(AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_FLOAT),
            AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
    static final Mixer MIXER = new StandInMixer();

    @Override
    public Mixer.Info[] getMixerInfo()
    {
        return new Mixer.Info[] { INFO };
    }

    @Override
    public Mixer getMixer(Mixer.Info info)
    {
        if (info != null && info != INFO)
        {
            throw new IllegalArgumentException("not the stand-in mixer: " + info);
        }
        return MIXER;
    }

    /**
     * Every format of these encodings, both byte orders, any rate, size and channels.
     */
    private static AudioFormat[] pcm(AudioFormat.Encoding... encodings)
    {
        AudioFormat[] formats = new AudioFormat[encodings.length * 2];
        int n = AudioSystem.NOT_SPECIFIED;
        for (int i = 0; i < encodings.length; i++)
        {
            formats[2 * i] = new AudioFormat(encodings[i], n, n, n, n, n, false);
            formats[2 * i + 1] = new AudioFormat(encodings[i], n, n, n, n, n, true);
        }
        return formats;
    }

    /**
     * What the mixer and its lines share: open or not, and no controls. No events are sent.
     */
    abstract static class StandInLine implements Line
    {
        private boolean open;

        @Override
        public synchronized void open() throws LineUnavailableException
        {
            open = true;
        }

        @Override
        public synchronized void close()
        {
            open = false;
            notifyAll();
        }

        @Override
        public synchronized boolean isOpen()
        {
            return open;
        }

        @Override
        public Control[] getControls()
        {
            return new Control[0];
        }

        @Override
        public boolean isControlSupported(Control.Type control)
        {
            return false;
        }

        @Override
        public Control getControl(Control.Type control)
        {
            throw new IllegalArgumentException("the stand-in has no controls: " + control);
        }

        /**
         * Listeners are dropped in this stub, so no OPEN, CLOSE, START or STOP LineEvent ever
         * reaches them, unlike a real Java Sound line, which sends each of these to its listeners.
         */
        @Override
        public void addLineListener(LineListener listener)
        {
        }

        @Override
        public void removeLineListener(LineListener listener)
        {
        }
    }

    static class StandInMixer extends StandInLine implements Mixer
    {
        @Override
        public Mixer.Info getMixerInfo()
        {
            return INFO;
        }

        @Override
        public Line.Info getLineInfo()
        {
            return new Line.Info(Mixer.class);
        }

        @Override
        public Line.Info[] getSourceLineInfo()
        {
            return new Line.Info[] { SOURCE };
        }

        @Override
        public Line.Info[] getTargetLineInfo()
        {
            return new Line.Info[] { TARGET };
        }

        @Override
        public Line.Info[] getSourceLineInfo(Line.Info info)
        {
            return info.matches(SOURCE) ? getSourceLineInfo() : new Line.Info[0];
        }

        @Override
        public Line.Info[] getTargetLineInfo(Line.Info info)
        {
            return info.matches(TARGET) ? getTargetLineInfo() : new Line.Info[0];
        }

        @Override
        public boolean isLineSupported(Line.Info info)
        {
            return info.matches(SOURCE) || info.matches(TARGET);
        }

        @Override
        public Line getLine(Line.Info info) throws LineUnavailableException
        {
            if (info.matches(SOURCE))
            {
                return new StandInSourceLine();
            }
            if (info.matches(TARGET))
            {
                return new StandInTargetLine();
            }
            throw new IllegalArgumentException("the stand-in has no such line: " + info);
        }

        @Override
        public int getMaxLines(Line.Info info)
        {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        @Override
        public Line[] getSourceLines()
        {
            return new Line[0];
        }

        @Override
        public Line[] getTargetLines()
        {
            return new Line[0];
        }

        @Override
        public void synchronize(Line[] lines, boolean maintainSync)
        {
            throw new IllegalArgumentException("the stand-in does not synchronize lines");
        }

        @Override
        public void unsynchronize(Line[] lines)
        {
            throw new IllegalArgumentException("the stand-in does not synchronize lines");
        }

        @Override
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync)
        {
            return false;
        }
    }

    /**
     * A line that passes sound at its format's byte rate and holds none in a buffer, so drain and
     * flush have nothing to do.
     */
    abstract static class StandInDataLine extends StandInLine implements DataLine
    {
        private AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
        private int bufferSize;
        private boolean running;
        private long frames;

        @Override
        public abstract DataLine.Info getLineInfo();

        @Override
        public void open() throws LineUnavailableException
        {
            open(format, AudioSystem.NOT_SPECIFIED);
        }

        public void open(AudioFormat format) throws LineUnavailableException
        {
            open(format, AudioSystem.NOT_SPECIFIED);
        }

        public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException
        {
            if (!getLineInfo().isFormatSupported(format) || format.getFrameSize() <= 0 || format.getFrameRate() <= 0)
            {
                throw new IllegalArgumentException("the stand-in can't take " + format);
            }
            this.format = format;
            this.bufferSize = bufferSize > 0 ? bufferSize : (int) (format.getFrameRate() / 2) * format.getFrameSize();
            frames = 0;
            super.open();
        }

        @Override
        public synchronized void close()
        {
            running = false;
            super.close();
        }

        /**
         * Waits as long as len bytes last at the format's byte rate; close() on another thread
         * cuts it short. Returns the bytes that passed, in whole frames.
         */
        synchronized int pass(int len)
        {
            int frameSize = format.getFrameSize();
            if (len % frameSize != 0)
            {
                throw new IllegalArgumentException(len + " bytes are not whole frames of " + frameSize);
            }
            long start = System.nanoTime();
            long total = (long) (len / frameSize * 1e9 / format.getFrameRate());
            long elapsed = 0;
            while (isOpen() && elapsed < total)
            {
                try
                {
                    TimeUnit.NANOSECONDS.timedWait(this, total - elapsed);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    break;
                }
                elapsed = System.nanoTime() - start;
            }
            long done = elapsed >= total ? len / frameSize : (long) (elapsed * format.getFrameRate() / 1e9);
            frames += done;
            return (int) done * frameSize;
        }

        @Override
        public void drain()
        {
        }

        @Override
        public void flush()
        {
        }

        /**
         * This only sets the flag: write and read here pass data whether or not the line was
         * started, while a real SourceDataLine that was never started blocks in write once its
         * buffer is full.
         */
        @Override
        public synchronized void start()
        {
            running = isOpen();
        }

        @Override
        public synchronized void stop()
        {
            running = false;
        }

        @Override
        public synchronized boolean isRunning()
        {
            return running;
        }

        @Override
        public boolean isActive()
        {
            return isRunning();
        }

        @Override
        public synchronized AudioFormat getFormat()
        {
            return format;
        }

        @Override
        public synchronized int getBufferSize()
        {
            return bufferSize;
        }

        @Override
        public int getFramePosition()
        {
            return (int) getLongFramePosition();
        }

        @Override
        public synchronized long getLongFramePosition()
        {
            return frames;
        }

        @Override
        public synchronized long getMicrosecondPosition()
        {
            return (long) (frames * 1e6 / format.getFrameRate());
        }

        @Override
        public float getLevel()
        {
            return AudioSystem.NOT_SPECIFIED;
        }
    }

    static class StandInSourceLine extends StandInDataLine implements SourceDataLine
    {
        @Override
        public DataLine.Info getLineInfo()
        {
            return SOURCE;
        }

        /**
         * The array and offset are ignored and only len is timed, unlike a real SourceDataLine,
         * which throws ArrayIndexOutOfBoundsException when off or off + len falls outside b.
         */
        @Override
        public int write(byte[] b, int off, int len)
        {
            return pass(len);
        }

        @Override
        public int available()
        {
            return getBufferSize();
        }
    }

    static class StandInTargetLine extends StandInDataLine implements TargetDataLine
    {
        @Override
        public DataLine.Info getLineInfo()
        {
            return TARGET;
        }

        @Override
        public int read(byte[] b, int off, int len)
        {
            int n = pass(len);
            Arrays.fill(b, off, off + n, (byte) 0);
            return n;
        }

        /**
         * Always 0 in this stub, unlike a real TargetDataLine, which reports the captured bytes
         * ready to read; here read instead waits in real time for the whole length asked.
         */
        @Override
        public int available()
        {
            return 0;
        }
    }
}
