// Stand-in for Mappet command trigger block (records its string when run)
package braridor.mappet.api.triggers.blocks;

public class CommandTriggerBlock extends AbstractTriggerBlock
{}
