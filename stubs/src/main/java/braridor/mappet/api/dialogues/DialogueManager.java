// Stand-in for Mappet dialogue manager
package braridor.mappet.api.dialogues;

import java.util.HashMap;
import java.util.Map;

public class DialogueManager
{
    private final Map<String, Dialogue> dialogues = new HashMap<>();

    public Dialogue load(String id)
    {
        return this.dialogues.computeIfAbsent(id, Dialogue::new);
    }
}
