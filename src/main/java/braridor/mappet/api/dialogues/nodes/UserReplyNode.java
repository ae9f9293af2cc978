package braridor.mappet.api.dialogues.nodes;

import braridor.mappet.api.dialogues.DialogueInputFragment;

/**
 * A reply whose message is an input fragment, so the input prefix is saved and loaded with the
 * message.
 */
public class UserReplyNode extends ReplyNode
{
    public UserReplyNode()
    {
        // GuiUserReplyNodeNodePanel casts message to DialogueInputFragment, so it must stay one.
        this.message = new DialogueInputFragment();
    }
}
