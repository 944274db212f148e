package sip.audio;

/**
 * A sound device as the settings dialog lists it: the index of its mixer in
 * AudioSystem.getMixerInfo(), which is the number Settings stores, and the mixer's name.
 */
public class Audio
{
    private final int Number;
    private final String Name;

    public Audio(int number, String name)
    {
        Number = number;
        Name = name;
    }

    public int getNumber()
    {
        return Number;
    }

    /**
     * The name, which is what the combo boxes show.
     */
    @Override
    public String toString()
    {
        return Name;
    }
}
