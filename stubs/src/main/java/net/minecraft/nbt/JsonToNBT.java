// Stand-in for Minecraft NBT text (SNBT) parser
package net.minecraft.nbt;

public class JsonToNBT
{
    private final String text;
    private int pos;

    private JsonToNBT(String text)
    {
        this.text = text;
    }

    public static NBTTagCompound func_180713_a(String text) throws NBTException
    {
        JsonToNBT parser = new JsonToNBT(text);
        NBTBase tag = parser.value();
        if (!(tag instanceof NBTTagCompound) || parser.peek() != 0) throw parser.error("Expected a single compound");
        return (NBTTagCompound) tag;
    }

    private char peek()
    {
        while (this.pos < this.text.length() && Character.isWhitespace(this.text.charAt(this.pos))) this.pos++;
        return this.pos < this.text.length() ? this.text.charAt(this.pos) : 0;
    }

    private boolean eat(char c)
    {
        if (this.peek() != c) return false;
        this.pos++;
        return true;
    }

    private void expect(char c) throws NBTException
    {
        if (!this.eat(c)) throw this.error("Expected '" + c + "'");
    }

    private NBTException error(String message)
    {
        return new NBTException(message + " at: " + this.text.substring(0, Math.min(this.pos, this.text.length())) + "<--[HERE]");
    }

    private NBTBase value() throws NBTException
    {
        if (this.eat('{'))
        {
            NBTTagCompound compound = new NBTTagCompound();
            if (this.eat('}')) return compound;
            do
            {
                String key = this.string();
                this.expect(':');
                compound.tags.put(key, this.value());
            }
            while (this.eat(','));
            this.expect('}');
            return compound;
        }
        // Typed arrays like [I;1,2] are not recognized here; the first element becomes the string
        // I;1, whereas Minecraft builds an int array.
        if (this.eat('['))
        {
            NBTTagList list = new NBTTagList();
            if (this.eat(']')) return list;
            do list.func_74742_a(this.value()); while (this.eat(','));
            this.expect(']');
            return list;
        }
        boolean quoted = this.peek() == '"';
        String s = this.string();
        return quoted ? new NBTTagString(s) : primitive(s);
    }

    private String string() throws NBTException
    {
        StringBuilder b = new StringBuilder();
        if (this.eat('"'))
        {
            while (this.pos < this.text.length() && this.text.charAt(this.pos) != '"')
            {
                char c = this.text.charAt(this.pos++);
                b.append(c == '\\' && this.pos < this.text.length() ? this.text.charAt(this.pos++) : c);
            }
            if (this.pos++ >= this.text.length()) throw this.error("Unterminated string");
            return b.toString();
        }
        while (this.pos < this.text.length() && "{}[]:,\"".indexOf(this.text.charAt(this.pos)) < 0) b.append(this.text.charAt(this.pos++));
        String s = b.toString().trim();
        if (s.isEmpty()) throw this.error("Expected value");
        return s;
    }

    /**
     * Only b, l and d suffixes count, so 5s or 1.5f stay strings here, unlike Minecraft's short
     * and float tags.
     */
    private static NBTBase primitive(String s)
    {
        try
        {
            char last = Character.toLowerCase(s.charAt(s.length() - 1));
            String body = s.substring(0, s.length() - 1);
            if (last == 'b') return new NBTPrimitive(1, Byte.parseByte(body));
            if (last == 'l') return new NBTPrimitive(4, Long.parseLong(body));
            if (last == 'd') return new NBTPrimitive(6, Double.parseDouble(body));
            if (s.matches("[-+]?\\d+")) return new NBTPrimitive(3, Integer.parseInt(s));
            if (s.matches("[-+]?(\\d+\\.\\d*|\\.\\d+)")) return new NBTPrimitive(6, Double.parseDouble(s));
            if (s.equals("true") || s.equals("false")) return new NBTPrimitive(1, (byte) (s.equals("true") ? 1 : 0));
        }
        catch (NumberFormatException e)
        {
        }
        return new NBTTagString(s);
    }
}
