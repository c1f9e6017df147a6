package com.norlatra.Model;

/**
 * Record that can be written to and read from a JSON string.
 */
public abstract class SerializableRecord {

    /**
     * Fills this instance from json; fields not read keep their values.
     */
    public abstract void deserialize(String json);

    public abstract String serialize();

}
