// Stand-in for the SmartFox client library's user variable (not served by any registry): a named typed value set on a user.
package sfs2x.client.entities.variables;

public class UserVariable {
    private final String name;
    private final Object value;

    public UserVariable(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public Object getValue() { return value; }

    public String getStringValue() { return value == null ? null : value.toString(); }

    public Integer getIntValue() { return value instanceof Number ? ((Number) value).intValue() : null; }

    public Boolean getBoolValue() { return value instanceof Boolean ? (Boolean) value : null; }
}
