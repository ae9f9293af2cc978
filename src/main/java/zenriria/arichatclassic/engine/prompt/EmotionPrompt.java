/*
 * Holds the two prompt templates used to classify a message. The simple template asks for one word
 * from {{labels}}, and the complex template asks for an action ID from options listed under
 * {{labels}}; both place the text to classify at {{message}}. The templates are stored in NBT
 * under the keys "simple" and "complex", and copy gives an independent holder.
 */
package zenriria.arichatclassic.engine.prompt;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.INBTSerializable;

public class   EmotionPrompt implements INBTSerializable<NBTTagCompound> {
    /**
     * The {{labels}} and {{message}} placeholders are left in the text here, to be filled in
     * before the prompt is sent.
     */
    public String simple = "You are an emotion classification API. Your task is to classify the emotion of the provided message strictly into one of the available categories.\n" +
            "***\n" +
            "RULES:\n" +
            "- You MUST output only one word.\n" +
            "- You MUST choose only from the provided labels: {{labels}}.\n" +
            "- Do not output any other text, explanations, or emotions.\n" +
            "***\n" +
            "Message to classify:\n" +
            "{{message}}\n" +
            "<END>\n";
    public String complex = "You are an action classification API. Your task is to analyze the last message and determine the most appropriate action ID.\n" +
            "***\n" +
            "RULES:\n" +
            "- You MUST output only the action ID (a single word or phrase).\n" +
            "- You MUST choose only from the provided options:\n" +
            "{{labels}}\n" +
            "- Do not output any other text, explanations, or descriptions.\n" +
            "***\n" +
            "Message to analyze:\n" +
            "{{message}}\n" +
            "<END>\n";

    @Override
    public NBTTagCompound serializeNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("simple", simple);
        tag.func_74778_a("complex", complex);
        return tag;
    }

    @Override
    public void deserializeNBT(NBTTagCompound nbt) {
        simple = nbt.func_74779_i("simple");
        complex = nbt.func_74779_i("complex");
    }

    /**
     * Sharing the immutable strings is enough, because reassigning a field on either copy leaves
     * the other unchanged.
     */
    public EmotionPrompt copy() {
        EmotionPrompt prompt = new EmotionPrompt();
        prompt.simple = simple;
        prompt.complex = complex;
        return prompt;
    }
}
