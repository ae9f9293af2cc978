// Stand-in for Mappet sound trigger block (records its string when run)
package braridor.mappet.api.triggers.blocks;

public class SoundTriggerBlock extends AbstractTriggerBlock
{}
