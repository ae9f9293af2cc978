/*
 * Holds one emotion (a morph, a name, a description and a trigger) and converts it to and from an
 * NBT compound. The static helpers query lists of emotions by name: unique names in order, the
 * first emotion with a given name, and a name-to-description map.
 */
package zenriria.arichatclassic.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import braridor.mappet.api.triggers.Trigger;
import braridor.metamorph.api.MorphManager;
import braridor.metamorph.api.morphs.AbstractMorph;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.INBTSerializable;

public class Emotion implements INBTSerializable<NBTTagCompound> {

    public AbstractMorph morph;

    public String name;

    public String description;

    public Trigger trigger;

    /**
     * The trigger is never null after construction, which serializeNBT relies on when it asks
     * whether the trigger is empty.
     */
    public Emotion() {
        morph = getDefaultMorph();
        name = "calm";
        description = "calm";
        trigger = new Trigger();
    }

    /**
     * Each call builds a new morph through MorphManager from a compound holding only a name.
     */
    public AbstractMorph getDefaultMorph() {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a("Name", "blockbuster.fred");
        return MorphManager.INSTANCE.morphFromNBT(nbt);
    }

    @Override
    public NBTTagCompound serializeNBT() {
        NBTTagCompound result = new NBTTagCompound();
        NBTTagCompound morphNbt = new NBTTagCompound();
        // A null morph leaves the Morph key out of the result.
        if(morph != null){
            morph.toNBT(morphNbt);
            result.func_74782_a("Morph", morphNbt);
        }
        result.func_74778_a("Name", name);
        result.func_74778_a("Description", description);
        // An empty trigger is left out, so such a compound has no Trigger key.
        if(!trigger.isEmpty()) result.func_74782_a("Trigger", trigger.serializeNBT());
        return result;
    }

    @Override
    public void deserializeNBT(NBTTagCompound nbt) {
        morph = MorphManager.INSTANCE.morphFromNBT(nbt.func_74775_l("Morph"));
        name = nbt.func_74779_i("Name");
        description = nbt.func_74779_i("Description");
        // Without a Trigger key the current trigger is kept rather than reset. Reading a compound
        // saved from an emotion with an empty trigger therefore leaves any existing trigger in
        // place.
        if(nbt.func_74764_b("Trigger")) trigger.deserializeNBT(nbt.func_74775_l("Trigger"));
    }
    public static List<String> getUniqueEmotionNames(List<Emotion> emotions) {
        if (emotions == null) {
            return new ArrayList<>();
        }
        // distinct keeps the first occurrence and the list order: names calm, angry, calm give
        // [calm, angry].
        return emotions.stream()
                .map(e -> e.name)
                .distinct()
                .collect(Collectors.toList());
    }
    public static Optional<Emotion> getEmotionByName(List<Emotion> emotions, String name) {
        if (emotions == null || name == null) {
            return Optional.empty();
        }
        return emotions.stream()
                .filter(e -> name.equals(e.name))
                .findFirst();
    }
    public static Map<String, String> getEmotionMap(List<Emotion> emotions) {
        if (emotions == null) {
            return new HashMap<>();
        }
        // On duplicate names the merge function keeps the first description: (calm, "a") then
        // (calm, "b") give {calm=a}. Collectors.toMap promises no particular map type or order.
        return emotions.stream()
                .collect(Collectors.toMap(
                        e -> e.name,
                        e -> e.description,
                        (existing, replacement) -> existing
                ));
    }

}
