/*
 * Immutable holder pairing a label and a data string with an arbitrary object; the adapter expects
 * that object to be a Shout.
 */
package com.solvavo.shouty;

public class ListViewItem
{
    private String label;
    private String data;
    private Object object;

    public ListViewItem(String label, String data, Object object)
    {
        this.label = label;
        this.data = data;
        this.object = object;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getData()
    {
        return this.data;
    }

    public Object getObject()
    {
        return this.object;
    }
}
