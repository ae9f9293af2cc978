// Stand-in for Mappet dialogue
package braridor.mappet.api.dialogues;

import java.util.ArrayList;
import java.util.List;

public class Dialogue
{
    public List<String> history = new ArrayList<>();
    public boolean summarise;
    public boolean store;
    private final String id;

    public Dialogue(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return this.id;
    }
}
