// Stand-in for the console's TranslatedMessage: a message that a task hands back instead of launching.
package com.ibm.sysmgmt.utils;

public class TranslatedMessage
{
    private final String id;
    private final String text;

    public TranslatedMessage(String id, String text)
    {
        this.id = id;
        this.text = text;
    }

    public String getId()
    {
        return id;
    }

    public String getText()
    {
        return text;
    }
}
