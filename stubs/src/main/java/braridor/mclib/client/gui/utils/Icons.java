// Stand-in for McLib Icons
package braridor.mclib.client.gui.utils;

public class Icons
{
    /**
     * Every icon here is the same object with no texture, while McLib gives each icon its own
     * spot.
     */
    public static final Icon ADD = new Icon(null, 0, 0), REMOVE = ADD, COPY = ADD, PASTE = ADD, CLOSE = ADD, FOLDER = ADD;
}
