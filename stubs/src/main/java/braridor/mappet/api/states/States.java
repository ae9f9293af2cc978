// Stand-in for Mappet states (values, plus summary and story per dialogue id)
package braridor.mappet.api.states;

import java.util.HashMap;
import java.util.Map;

public class States
{
    public Map<String, Object> values = new HashMap<>();
    private final Map<String, String> summaries = new HashMap<>();
    private final Map<String, String> stories = new HashMap<>();

    public String getString(String key)
    {
        Object value = this.values.get(key);

        return value instanceof String ? (String) value : "";
    }

    public void setSummary(String id, String summary)
    {
        this.summaries.put(id, summary);
    }

    public String getSummary(String id)
    {
        return this.summaries.getOrDefault(id, "");
    }

    public void setStory(String id, String story)
    {
        this.stories.put(id, story);
    }

    public String getStory(String id)
    {
        return this.stories.getOrDefault(id, "");
    }
}
