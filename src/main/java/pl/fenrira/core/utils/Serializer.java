package pl.fenrira.core.utils;

public interface Serializer {

    Object deserialize(String data, Class type);

    String serialize(Object event, Class type);
}
