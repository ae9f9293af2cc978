/*
 * Prepares the client side. During pre-initialisation it creates five data folders under the
 * config folder and registers a resource pack and a file tree over the cards folder. It also
 * copies bundled default assets into any folder that is still empty, and turns loose JSON
 * character cards into PNG files that carry the card as metadata. Post-initialisation fills the
 * shared card list, loads the generation, instruct and summary settings named by config values,
 * and reads the system prompts. The order matters: defaults are copied and cards converted before
 * the card cache is built, and the config values must exist before settings load.
 */
package zenriria.arichatclassic;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;

import zenriria.arichatclassic.client.ArichatClassicPack;
import zenriria.arichatclassic.client.ArichatClassicTree;
import zenriria.arichatclassic.client.KeyboardHandler;
import zenriria.arichatclassic.client.api.CardList;
import zenriria.arichatclassic.client.api.CardSection;
import zenriria.arichatclassic.engine.CharacterCard;
import zenriria.arichatclassic.engine.GenerationSettings;
import zenriria.arichatclassic.engine.InstructSettings;
import zenriria.arichatclassic.engine.PngMetadataHandler;
import zenriria.arichatclassic.engine.SummarySettings;
import zenriria.arichatclassic.engine.prompt.Sysprompt;
import zenriria.arichatclassic.utils.ImageUtil;

import braridor.mclib.utils.ReflectionUtils;
import braridor.mclib.utils.files.GlobalTree;
import braridor.mclib.utils.resources.RLUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public class ClientProxy extends CommonProxy {

    /**
     * These folders are null until preInit sets them, and loadSettings and convertCards resolve
     * file names against them.
     */
    public static File cardsFolder;
    public static File presetsFolder;
    public static File instructFolder;
    public static File syspromptFolder;
    public static File summaryFolder;
    /**
     * The pack and the tree both wrap the same cards folder, so a card converted or imported there
     * is reachable through both.
     */
    public static ArichatClassicPack pack;
    public static ArichatClassicTree tree;
    /**
     * The same list object is shared for the whole session. preInit rebuilds its cache once, and
     * loadCards clears and refills it later.
     */
    public static final CardList cardList = new CardList();

    public static boolean haveAIInDialog = false;

    @Override
    public void preInit(FMLPreInitializationEvent event) {
        super.preInit(event);

        MinecraftForge.EVENT_BUS.register(new KeyboardHandler());

        (cardsFolder = new File(configFolder, "cards")).mkdirs();
        (presetsFolder = new File(configFolder, "presets")).mkdirs();
        (syspromptFolder = new File(configFolder, "sysprompt")).mkdirs();
        (instructFolder = new File(configFolder, "instructs")).mkdirs();
        (summaryFolder = new File(configFolder, " sumprompt")).mkdirs();

        pack = new ArichatClassicPack(cardsFolder);
        ReflectionUtils.registerResourcePack(pack);

        GlobalTree.TREE.register(tree = new ArichatClassicTree(cardsFolder));

        // Imports run after the folders exist and before convertCards, so any JSON card among the
        // copied defaults is converted in the same pass.
        importAllResourcesIfFolderEmpty(cardsFolder, "cards");
        importAllResourcesIfFolderEmpty(presetsFolder, "presets");
        importAllResourcesIfFolderEmpty(instructFolder, "instructs");
        importAllResourcesIfFolderEmpty(syspromptFolder, "sysprompt");
        importAllResourcesIfFolderEmpty(summaryFolder, "sumprompt");
        convertCards();

        // Building the cache after conversion means it sees the final PNG files rather than the
        // JSON files that were just deleted.
        cardList.rebuildCache();
    }

    /**
     * Copies defaults only into a folder with no entries at all, so a single existing file or
     * subfolder makes it return at once. It first lists every file bundled under
     * assets/arichatclassic/ plus the folder name. If that listing is empty, it falls back to the
     * single name from getDefaultFileName. For sumprompt, which has no fallback name, an empty
     * listing means nothing is copied.
     */
    private static void importAllResourcesIfFolderEmpty(File targetFolder, String resourceFolderPath) {
        if (targetFolder.exists() && targetFolder.isDirectory()) {
            File[] files = targetFolder.listFiles();
            if (files != null && files.length > 0) {
                return;
            }
        } else {
            targetFolder.mkdirs();
        }

        List<String> resourceFiles = getResourceFiles(resourceFolderPath);

        if (resourceFiles.isEmpty()) {
            String defaultFileName = getDefaultFileName(resourceFolderPath);
            if (defaultFileName != null) {
                importSingleResource(targetFolder, resourceFolderPath + "/" + defaultFileName, defaultFileName);
            }
        } else {
            for (String fileName : resourceFiles) {
                String fullResourcePath = resourceFolderPath + "/" + fileName;
                importSingleResource(targetFolder, fullResourcePath, fileName);
            }
        }
    }

    /**
     * Returns bare file names that sit directly in the bundled folder, across every classpath
     * location that holds it. A file URL is listed from disk, a jar URL by scanning the jar's
     * entries, and any other protocol is ignored. A failure at one location is logged and the scan
     * keeps what it has found.
     */
    private static List<String> getResourceFiles(String resourceFolderPath) {
        List<String> filenames = new ArrayList<>();
        String basePath = "assets/arichatclassic/" + resourceFolderPath + "/";

        try {
            Enumeration<URL> urls = ClientProxy.class.getClassLoader().getResources(basePath);

            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();

                if (url.getProtocol().equals("file")) {
                    try {
                        String path = URLDecoder.decode(url.getPath(), "UTF-8");

                        File directory = new File(path);
                        if (directory.exists() && directory.isDirectory()) {
                            File[] files = directory.listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    if (file.isFile()) {
                                        filenames.add(file.getName());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ArichatClassic.log("Failed to read resources from file system: " + e.getMessage());
                    }
                } else if (url.getProtocol().equals("jar")) {
                    // A jar URL path looks like file:/mods/x.jar!/assets/arichatclassic/cards/, so
                    // cutting from index 5 up to the '!' leaves /mods/x.jar as the file to open.
                    String jarPath = url.getPath().substring(5, url.getPath().indexOf("!"));
                    try {
                        JarFile jar = new JarFile(URLDecoder.decode(jarPath, "UTF-8"));
                        Enumeration<JarEntry> entries = jar.entries();

                        while (entries.hasMoreElements()) {
                            JarEntry entry = entries.nextElement();
                            String name = entry.getName();

                            // Keeps only entries in this folder. Names that still contain a slash
                            // after the prefix is cut are in subfolders and are skipped.
                            if (name.startsWith(basePath) && !entry.isDirectory()) {
                                String fileName = name.substring(basePath.length());
                                if (!fileName.contains("/")) {
                                    filenames.add(fileName);
                                }
                            }
                        }
                        jar.close();
                    } catch (Exception e) {
                        ArichatClassic.log("Failed to read resources from JAR: " + e.getMessage());
                    }
                }
            }
        } catch (IOException e) {
            ArichatClassic.log("Failed to get resources for " + resourceFolderPath + ": " + e.getMessage());
        }

        // A name found in several locations, for example in both a directory and a jar, is kept
        // once. Passing through a HashSet leaves the order of the list unspecified.
        return new ArrayList<>(new HashSet<>(filenames));
    }

    /**
     * Never overwrites: an existing target file is left as it is. The bytes are read by resource
     * location through getResourceStream, not through the class loader used for listing. A missing
     * resource shows up as IOException or NullPointerException, is only logged, and leaves no file
     * behind.
     */
    private static void importSingleResource(File targetFolder, String resourcePath, String fileName) {
        File targetFile = new File(targetFolder, fileName);

        if (!targetFile.exists()) {
            try (InputStream in = getResourceStream(resourcePath)) {
                Files.copy(in, targetFile.toPath());
                ArichatClassic.log("Imported resource: " + resourcePath);
            } catch (IOException | NullPointerException e) {
                ArichatClassic.log("Failed to import resource: " + e.getMessage());
            }
        }
    }

    /**
     * Gives the fallback names used only when the bundled listing comes back empty. sumprompt and
     * any unknown folder get null.
     */
    private static String getDefaultFileName(String folderName) {
        switch (folderName) {
            case "cards": return "braridor.png";
            case "presets": return "default.json";
            case "instructs": return "default.json";
            case "sysprompt": return "roleplay.json";
            default: return null;
        }
    }

    /**
     * Resolves the relative path, such as cards/braridor.png, as a resource location in the mod's
     * namespace and returns the opened stream, which the caller must close.
     */
    private static InputStream getResourceStream(String resourcePath) throws IOException {
        ResourceLocation resLoc = RLUtils.create(ArichatClassic.MODID, resourcePath);
        IResource resource = Minecraft.func_71410_x().func_110442_L().func_110536_a(resLoc);
        return resource.func_110527_b();
    }

    @Override
    public void init(FMLInitializationEvent event) {
        super.init(event);
    }

    /**
     * Each file name comes from its config value's getFile, so this only works after
     * onConfigRegister has run. Calling it again replaces the three shared settings objects
     * instead of changing them in place.
     */
    public static void loadSettings() {
        ArichatClassic.settings = GenerationSettings.loadFromFile(new File(presetsFolder, ArichatClassic.profileSettings.getFile()));
        ArichatClassic.instructSettings = InstructSettings.loadFromFile(new File(instructFolder, ArichatClassic.valueInstruct.getFile()));
        ArichatClassic.summarySettings = SummarySettings.loadFromFile(new File(summaryFolder, ArichatClassic.valueSummary.getFile()));
    }

    /**
     * Discards whatever the preInit cache held and resets the list to one section named cards,
     * linked back to the list before it is registered and the cache is rebuilt.
     */
    public static void loadCards() {
        cardList.clear();

        CardSection cardSection = new CardSection("cards");
        cardSection.setParentList(cardList);
        cardList.register(cardSection);

        cardList.rebuildCache();
    }

    /**
     * Rebuilds the shared list from every file that Sysprompt.sysprompts returns, skips any that
     * load as null, and then puts roleplay first.
     */
    public static void loadPrompts() {
        ArichatClassic.syspromptList.clear();
        for (File file : Sysprompt.sysprompts()) {
            Sysprompt prompt = Sysprompt.load(file);
            if (prompt != null) {
                ArichatClassic.syspromptList.add(prompt);
            }
        }
        ensureRoleplayFirst();
    }

    /**
     * Only the first prompt named roleplay moves, and the rest keep their relative order. For
     * example, [a, roleplay, b] becomes [roleplay, a, b]. If roleplay is already at index 0 or is
     * absent, the list is unchanged.
     */
    private static void ensureRoleplayFirst() {
        Sysprompt roleplayPrompt = null;
        int roleplayIndex = -1;

        for (int i = 0; i < ArichatClassic.syspromptList.size(); i++) {
            Sysprompt prompt = ArichatClassic.syspromptList.get(i);
            if ("roleplay".equals(prompt.name)) {
                roleplayPrompt = prompt;
                roleplayIndex = i;
                break;
            }
        }

        if (roleplayPrompt != null && roleplayIndex > 0) {
            ArichatClassic.syspromptList.remove(roleplayIndex);
            ArichatClassic.syspromptList.add(0, roleplayPrompt);
        }
    }

    @Override
    public void postInit(FMLPostInitializationEvent event) {
        super.postInit(event);
        // This runs after the config event, which loadSettings depends on. Cards are loaded first,
        // then settings, then prompts.
        loadCards();
        loadSettings();
        loadPrompts();
    }

    /**
     * For each file ending in .json, whatever its case, it parses the card, embeds the card's JSON
     * into a PNG of the same base name, deletes the JSON file, and passes the PNG name to
     * ImageUtil.handleImage. Files with any other extension are left alone.
     */
    private void convertCards() {
        try {
            File[] files = cardsFolder.listFiles();
            if (files == null) return;

            for (File file : files) {
                if (file.getName().toLowerCase().endsWith(".json")) {
                    try {
                        String jsonContent = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);

                        CharacterCard card = CharacterCard.empty();
                        card.fromJson(jsonContent);

                        // Drops the ".json" extension matched above, in whatever case it is
                        // written, so "A.JSON" gives "A".
                        String baseName = file.getName().substring(0, file.getName().length() - 5);
                        File pngFile = new File(cardsFolder, baseName + ".png");

                        InputStream pngInputStream;
                        // A PNG already next to the JSON is reused so its picture is kept;
                        // otherwise a generated placeholder supplies the image.
                        if (pngFile.exists()) {
                            pngInputStream = new FileInputStream(pngFile);
                        } else {
                            pngInputStream = createStubImage(card);
                        }

                        byte[] newImage;
                        try {
                            // The input stream is closed in finally before the FileOutputStream
                            // below opens the same path. Opening that stream truncates the file,
                            // which may be the very PNG just read.
                            newImage = PngMetadataHandler.writePngMetadata(pngInputStream, card.toJson());
                        } finally {
                            pngInputStream.close();
                        }

                        try (FileOutputStream fos = new FileOutputStream(pngFile)) {
                            fos.write(newImage);
                            fos.flush();
                        }

                        // The JSON is deleted only after the PNG has been written. If any earlier
                        // step throws, the catch below leaves the JSON in place and the next start
                        // tries again.
                        if (file.delete()) {
                            ArichatClassic.log("Converted and deleted JSON card: " + file.getName());
                        } else {
                            ArichatClassic.log("Failed to delete JSON file: " + file.getName());
                        }

                        // Runs whether or not the delete succeeded, once for every card whose PNG
                        // was written.
                        ImageUtil.handleImage(baseName + ".png");
                    } catch (Exception e) {
                        // A failure on one card is logged with its stack trace, and the loop goes
                        // on to the next file.
                        ArichatClassic.log("Failed to convert card " + file.getName() + ": " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            ArichatClassic.log("Error during card conversion: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Draws an 800 by 1200 white placeholder with a black border. The text is a fixed CHARACTER
     * title followed by the card's name, creator and version, each centred horizontally and left
     * out when empty. The image is returned PNG-encoded as an in-memory stream, so the caller
     * handles it like the file stream used for an existing image.
     */
    private InputStream createStubImage(CharacterCard card) throws IOException {
        int width = 800, height = 1200;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);

        g.setColor(Color.BLACK);

        Font titleFont = new Font("Arial", Font.BOLD, 72);
        Font nameFont = new Font("Arial", Font.BOLD, 64);
        Font infoFont = new Font("Arial", Font.PLAIN, 48);

        int totalTextHeight = 0;
        int lineSpacing = 60;

        // Each line that will be drawn adds its font size plus 60 of spacing. All four lines give
        // 132 + 124 + 108 + 108 = 472, so y starts at (1200 - 472) / 2 + 200 = 564; the title
        // alone gives 132 and y = 734. The value passed to drawString is the text baseline.
        totalTextHeight += 72 + lineSpacing;
        if (!card.name.isEmpty()) {
            totalTextHeight += 64 + lineSpacing;
        }
        if (!card.creator.isEmpty()) {
            totalTextHeight += 48 + lineSpacing;
        }
        if (!card.characterVersion.isEmpty()) {
            totalTextHeight += 48 + lineSpacing;
        }

        int y = (height - totalTextHeight) / 2 + 200;

        g.setFont(titleFont);
        String title = "CHARACTER";
        int titleWidth = g.getFontMetrics().stringWidth(title);
        g.drawString(title, (width - titleWidth) / 2, y);
        y += 72 + lineSpacing;

        if (!card.name.isEmpty()) {
            g.setFont(nameFont);
            String name = card.name;
            // A name over 15 characters is split across two lines, and the second line is cut to
            // 15 characters plus an ellipsis. A 40-character name shows characters 0 to 14, then
            // 15 to 29 followed by "...". Both branches move y down by the same 124.
            if (name.length() > 15) {
                String firstPart = name.substring(0, 15);
                String secondPart = name.substring(15);

                int nameWidth = g.getFontMetrics().stringWidth(firstPart);
                g.drawString(firstPart, (width - nameWidth) / 2, y);
                y += 64;

                secondPart = secondPart.length() > 15 ? secondPart.substring(0, 15) + "..." : secondPart;
                nameWidth = g.getFontMetrics().stringWidth(secondPart);
                g.drawString(secondPart, (width - nameWidth) / 2, y);
                y += lineSpacing;
            } else {
                int nameWidth = g.getFontMetrics().stringWidth(name);
                g.drawString(name, (width - nameWidth) / 2, y);
                y += 64 + lineSpacing;
            }
        }

        if (!card.creator.isEmpty()) {
            g.setFont(infoFont);
            String creator = card.creator;
            // A creator over 20 characters becomes its first 17 plus "...", exactly 20 in all. The
            // version is drawn without any cut.
            if (creator.length() > 20) {
                creator = creator.substring(0, 17) + "...";
            }
            int creatorWidth = g.getFontMetrics().stringWidth(creator);
            g.drawString(creator, (width - creatorWidth) / 2, y);
            y += 48 + lineSpacing;
        }

        if (!card.characterVersion.isEmpty()) {
            g.setFont(infoFont);
            String version = card.characterVersion;
            int versionWidth = g.getFontMetrics().stringWidth(version);
            g.drawString(version, (width - versionWidth) / 2, y);
            y += 48 + lineSpacing;
        }

        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(10));
        // The border rectangle is inset 20 pixels from every edge of the 800 by 1200 canvas and
        // drawn with a 10-pixel stroke.
        g.drawRect(20, 20, width - 40, height - 40);

        g.dispose();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(image, "png", baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
