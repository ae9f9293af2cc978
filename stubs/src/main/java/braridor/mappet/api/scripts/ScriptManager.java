// Stand-in for Mappet script manager: runs <game dir>/config/mappet/scripts/<id> through nashorn
package braridor.mappet.api.scripts;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import braridor.mappet.api.utils.DataContext;
import braridor.mappet.utils.ScriptUtils;
import net.minecraft.client.Minecraft;

public class ScriptManager
{
    public static File getFile(String scriptId)
    {
        return new File(Minecraft.func_71410_x().field_71412_D, "config/mappet/scripts/" + scriptId);
    }

    public Object execute(String scriptId, String function, DataContext context) throws Exception
    {
        // Ignores the function name and evaluates the whole file; the real manager calls that
        // function.
        return this.eval(ScriptUtils.sanitize(ScriptUtils.getEngineByExtension("js")), new String(Files.readAllBytes(getFile(scriptId).toPath()), StandardCharsets.UTF_8), context);
    }

    public Object eval(ScriptEngine engine, String code, DataContext context) throws ScriptException
    {
        engine.put("c", context);

        return engine.eval(code);
    }
}
