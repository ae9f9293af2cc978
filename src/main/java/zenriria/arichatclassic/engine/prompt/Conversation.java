/*
 * Bundles the user name, character card and system prompt of one conversation in public mutable
 * fields set by the constructor.
 */
package zenriria.arichatclassic.engine.prompt;

import zenriria.arichatclassic.engine.CharacterCard;

public class Conversation {
    public String userName;
    public CharacterCard characterCard;
    public Sysprompt sysprompt;

    public Conversation(String userName, CharacterCard characterCard, Sysprompt sysprompt) {
        this.userName = userName;
        this.characterCard = characterCard;
        this.sysprompt = sysprompt;
    }


}
