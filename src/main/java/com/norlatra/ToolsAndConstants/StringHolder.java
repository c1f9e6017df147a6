package com.norlatra.ToolsAndConstants;

public class StringHolder
{

    /**
     * Starts as an empty string; setValue stores whatever it gets, including null.
     */
    private String value = "";

    public void setValue(final String value)
    {
        this.clear();
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public void clear()
    { this.value = ""; }

    /**
     * Same as setValue: the collector keeps only the latest error message.
     */
    public void addErrorMsg(final String message)
    {
        setValue(message);
    }
}
