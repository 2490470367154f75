/*
 * Plain data holder with no logic: a header record keyed by an int id with a name, two date
 * strings and a telephone, plus a list of ConfirmedModelItem rows. Dates are kept as raw strings,
 * so any parsing or formatting happens in callers.
 */
package com.obverix.models;

import java.util.ArrayList;

public class ConfirmedModel
{
    private int id;
    private String name;
    private String countdate;
    private String lastdate;
    private String telephone;
    /**
     * Child rows of this record; setItem stores the caller's list reference as is, so later
     * changes to that list show through getItem.
     */
    private ArrayList<ConfirmedModelItem> item;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ArrayList<ConfirmedModelItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<ConfirmedModelItem> item) {
        this.item = item;
    }

    public String getCountdate()
    {
        return countdate;
    }

    public void setCountdate(String countdate)
    {
        this.countdate = countdate;
    }

    public String getLastdate()
    {
        return lastdate;
    }

    public void setLastdate(String lastdate)
    {
        this.lastdate = lastdate;
    }

    public String getTelephone()
    {
        return telephone;
    }

    public void setTelephone(String telephone)
    {
        this.telephone = telephone;
    }
}
