// Stand-in for Mappet event trigger block (records its string when run)
package braridor.mappet.api.triggers.blocks;

public class EventTriggerBlock extends AbstractTriggerBlock
{}
