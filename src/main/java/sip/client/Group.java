package sip.client;

/**
 * A named group of users. Identity is the instance, so Header.NO_GROUP is told apart only by
 * being that very object.
 */
public class Group
{
    private final String Name;

    public Group(String name)
    {
        Name = name;
    }

    public String getName()
    {
        return Name;
    }
}
