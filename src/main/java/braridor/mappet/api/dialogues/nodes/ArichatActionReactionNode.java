/*
 * Extends ArichatReactionNode with two flags, a list of Emotion entries and an EmotionPrompt,
 * appended to the parent's NBT compound after the parent writes its own keys. On load the parent
 * is read first, then the flags, then the list and prompt, each rebuilt only when its key exists.
 */
package braridor.mappet.api.dialogues.nodes;

import java.util.ArrayList;
import java.util.List;

import zenriria.arichatclassic.common.Emotion;
import zenriria.arichatclassic.engine.prompt.EmotionPrompt;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class ArichatActionReactionNode extends ArichatReactionNode {
    public boolean complex = false;
    public boolean macros = false;
    public List<Emotion> emotions = new ArrayList<>();
    public EmotionPrompt emotionPrompt = new EmotionPrompt();
    @Override
    public NBTTagCompound serializeNBT()
    {
        NBTTagCompound tag = super.serializeNBT();
        tag.func_74757_a("complex",  this.complex);
        tag.func_74757_a("macros",  this.macros);
        NBTTagList emotionsArray = new NBTTagList();
        for (Emotion e : this.emotions) {
            emotionsArray.func_74742_a(e.serializeNBT());
        }
        tag.func_74782_a("emotions", emotionsArray);
        tag.func_74782_a("emotionPrompt", this.emotionPrompt.serializeNBT());
        return tag;
    }

    @Override
    public void deserializeNBT(NBTTagCompound tag)
    {
        super.deserializeNBT(tag);
        this.complex = tag.func_74767_n("complex");
        this.macros = tag.func_74767_n("macros");
        if (tag.func_74764_b("emotions")) {
            // Cleared first so a repeated load replaces entries: a node holding 2 emotions that
            // reads a tag listing 3 ends with 3, not 5.
            this.emotions.clear();
            // Type 10 is the NBT compound tag id, matching the Emotion compounds written above.
            NBTTagList emotionsArray = tag.func_150295_c("emotions", 10);
            for (int i = 0; i < emotionsArray.func_74745_c(); i++) {
                NBTTagCompound item = emotionsArray.func_150305_b(i);
                Emotion e = new Emotion();
                e.deserializeNBT(item);
                emotions.add(e);
            }
        }
        if (tag.func_74764_b("emotionPrompt")) {
            this.emotionPrompt = new EmotionPrompt();
            this.emotionPrompt.deserializeNBT(tag.func_74775_l("emotionPrompt"));
        }
    }
}
