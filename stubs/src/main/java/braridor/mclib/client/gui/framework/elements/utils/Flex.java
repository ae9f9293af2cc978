// Stand-in for McLib's layout rules of an element: each call stores its value
package braridor.mclib.client.gui.framework.elements.utils;

import java.util.HashMap;
import java.util.Map;

public class Flex
{
    public final Map<String, Object> values = new HashMap<>();

    private Flex put(String key, Object value)
    {
        this.values.put(key, value);
        return this;
    }

    public Flex relative(Object target) { return this.put("relative", target); }
    public Flex set(float x, float y, float w, float h) { return this.x(x).y(y).w(w).h(h); }
    public Flex x(float x) { return this.put("x", x); }
    public Flex y(float y) { return this.put("y", y); }
    public Flex y(float y, int offset) { return this.y(y).put("yOffset", offset); }
    public Flex w(float w) { return this.put("w", w); }
    public Flex w(float w, int offset) { return this.w(w).put("wOffset", offset); }
    public Flex h(float h) { return this.put("h", h); }
    public Flex h(float h, int offset) { return this.h(h).put("hOffset", offset); }
    public Flex wh(int w, int h) { return this.w(w).h(h); }
    public Flex anchorX(float x) { return this.put("anchorX", x); }
    public Flex row(int margin) { return this.put("row", margin); }
    public Flex column(int margin) { return this.put("column", margin); }
    public Flex vertical() { return this.put("vertical", true); }
    public Flex stretch() { return this.put("stretch", true); }
    public Flex scroll() { return this.put("scroll", true); }
    public Flex height(int height) { return this.put("height", height); }
    public Flex padding(int padding) { return this.put("padding", padding); }
}
