/*
 * Contract for nodes that supply a card string and a Sysprompt and round-trip through NBT.
 */
package braridor.mappet.api.dialogues.nodes;

import zenriria.arichatclassic.engine.prompt.Sysprompt;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;

public interface ICardHandler {
    String getCard();
    NBTBase serializeNBT();
    void deserializeNBT(NBTTagCompound tag);

    Sysprompt getSysPrompt();
}
