// Stand-in for Mappet script utilities
package braridor.mappet.utils;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class ScriptUtils
{
    public static ScriptEngine getEngineByExtension(String extension)
    {
        // Ignores the extension, unlike the real lookup by extension.
        return new NashornScriptEngineFactory().getScriptEngine();
    }

    public static ScriptEngine sanitize(ScriptEngine engine)
    {
        engine.getBindings(ScriptContext.ENGINE_SCOPE).remove("exit");
        engine.getBindings(ScriptContext.ENGINE_SCOPE).remove("quit");

        return engine;
    }
}
