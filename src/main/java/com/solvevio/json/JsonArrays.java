/*
 * Builds changed org.json arrays. insertAt returns a new array with one element spliced in, and
 * appendAll pushes list items onto the end of an existing array in place.
 */
package com.solvevio.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Json array.
 */
public class JsonArrays {

    public static JSONArray insertAt(JSONArray category, int index, Object offInforObj) {
        List<Object> list = new ArrayList<>();
        for(int i = 0, len = category.length(); i < len; i++){
            list.add(category.opt(i));
        }
        // List.add throws IndexOutOfBoundsException unless 0 <= index <= length, so for a length
        // of 3, index 3 appends.
        list.add(index, offInforObj);

        JSONArray modified = new JSONArray();
        for(Object obj : list){
            modified.put(obj);
        }
        
        return modified;
    }

    public static void appendAll(JSONArray arr, List badges) {
        if(arr == null || badges == null)
            return;
        for(Object b : badges){
            arr.put(b);
        }
    }

}
