// Stand-in for Minecraft key binding
package net.minecraft.client.settings;

public class KeyBinding
{
    public String description;
    private int presses;

    /**
     * Key code and category are ignored here, unlike Minecraft.
     */
    public KeyBinding(String description, int keyCode, String category)
    {
        this.description = description;
    }

    public void press()
    {
        this.presses++;
    }

    public boolean func_151468_f()
    {
        if (this.presses == 0) return false;
        this.presses--;
        return true;
    }
}
