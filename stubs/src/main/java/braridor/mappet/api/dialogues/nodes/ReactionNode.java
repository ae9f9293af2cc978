// Stand-in for Mappet reaction node
package braridor.mappet.api.dialogues.nodes;

public class ReactionNode extends DialogueNode
{}
