/*
 * A ReactionNode subtype whose NBT form is exactly its parent's; both overrides only delegate
 * upward.
 */
package braridor.mappet.api.dialogues.nodes;

import net.minecraft.nbt.NBTTagCompound;

public class HistoryNode extends ReactionNode {
    @Override
    public NBTTagCompound serializeNBT() {
        return super.serializeNBT();
    }

    @Override
    public void deserializeNBT(NBTTagCompound tag) {
        super.deserializeNBT(tag);

    }
}
