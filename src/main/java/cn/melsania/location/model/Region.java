/*
 * Plain mutable row model. searchKey starts empty, so it is never null before the adapter sets it.
 */
package cn.melsania.location.model;

/**
 * A region of the phone-number picker: name is "Name +code"; searchKey is the lower-case name the
 * search matches prefixes against (set by the index adapter when it takes the data).
 */
public class Region {
    public String name;
    public String searchKey = "";
}
