// Stand-in for Mappet morph trigger block (records its string when run)
package braridor.mappet.api.triggers.blocks;

public class MorphTriggerBlock extends AbstractTriggerBlock
{}
