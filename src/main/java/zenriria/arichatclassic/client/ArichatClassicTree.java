/*
 * Describes the file tree for the cards folder. The root is a FolderImageEntry named after the
 * pack domain over the given folder, and presets is a separate FolderEntry over
 * ClientProxy.presetsFolder, held in its own field rather than set as the root.
 */
package zenriria.arichatclassic.client;

import java.io.File;

import zenriria.arichatclassic.ClientProxy;

import braridor.mclib.utils.files.FileTree;
import braridor.mclib.utils.files.entries.FolderEntry;
import braridor.mclib.utils.files.entries.FolderImageEntry;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class ArichatClassicTree extends FileTree
{
    public FolderEntry presets;

    public ArichatClassicTree(File folder)
    {
        super();

        this.root = new FolderImageEntry(ArichatClassicPack.ARICHAT_DOMAIN, folder, null);
        this.presets = new FolderEntry("presets", ClientProxy.presetsFolder, null);
    }
}
