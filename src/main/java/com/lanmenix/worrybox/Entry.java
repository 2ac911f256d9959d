/*
 * Holds one EntryTable row as public fields; an id of 0 marks an entry not yet stored.
 */
package com.lanmenix.worrybox;

public class Entry {

    public long date;
    public String worry;
    public String important;
    public String controllable;
    public long id;
    public String liststeps;
    public String worrycoping;
    public int nohistory;
    public String title;
    public int otherInt;
    public String otherString;

}
