// Stand-in for Mappet reply node
package braridor.mappet.api.dialogues.nodes;

public class ReplyNode extends DialogueNode
{}
