/*
 * Sorts a List or array in place by a property of its elements, using SortComparator. sort and
 * sortDrop turn a property name into a getter name with captureName and read the value through
 * that method. fsort and fsortDrop read a field of the given name directly. The Drop variants
 * order from largest to smallest. Each entry point returns without change for null input, fewer
 * than two elements, or a null or empty name, and the overloads without a filter pass null.
 */
package com.torlaren.minhang.modules.maths.sort;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SortUtil {
    /**
     * Either value makes cmtCompare also accept Strings parsed as numbers; the two values are
     * handled alike.
     */
    public enum SortFilter {
        SNumber, SCalendar
    }

    /**
     * Builds a getter name by lowering the first char code by 32, which upper-cases an ASCII
     * lowercase letter: "price" becomes "getPrice". The first char must be a lowercase a–z, since
     * "Price" becomes "get0rice". An empty string throws ArrayIndexOutOfBoundsException.
     */
    public static String captureName(String s) {
        char[] cs = s.toCharArray();
        cs[0] -= 32;
        return "get" + String.valueOf(cs);
    }

    /**
     * Elements must be instances of ownerClass or a subclass, because the getter is invoked on
     * each of them. Collections.sort is stable, so elements that compare as 0 keep their order.
     */
    public static void sort(Class ownerClass, List ob, String methodName, SortFilter filter) {
        if (ob == null)
            return;
        int anySize = ob.size();
        if (anySize < 2)
            return;
        if (methodName == null || methodName.isEmpty())
            return;
        String newMethodName = captureName(methodName);
        Collections.sort(ob, new SortComparator(filter, ownerClass, newMethodName));
    }

    public static void sort(Class ownerClass, List ob, String methodName) {
        sort(ownerClass, ob, methodName, null);
    }

    // Descending order
    public static void sortDrop(Class ownerClass, List ob, String methodName, SortFilter filter) {
        // Uses the same guards as sort, but builds the comparator with isDrop true so the operands
        // are swapped.
        if (ob == null)
            return;
        int anySize = ob.size();
        if (anySize < 2)
            return;
        if (methodName == null || methodName.isEmpty())
            return;
        String newMethodName = captureName(methodName);
        Collections.sort(ob, new SortComparator(filter, ownerClass, newMethodName, false, true));
    }

    public static void sortDrop(Class ownerClass, List ob, String methodName) {
        sortDrop(ownerClass, ob, methodName, null);
    }

    /**
     * Passes methodName unchanged as a field name, so it must match a field declared on ownerClass
     * itself. A field that is only inherited is not found, and every comparison then returns 0.
     */
    public static void fsort(Class ownerClass, List ob, String methodName, SortFilter filter) {
        if (ob == null)
            return;
        int anySize = ob.size();
        if (anySize < 2)
            return;
        if (methodName == null || methodName.isEmpty())
            return;
        Collections.sort(ob, new SortComparator(filter, ownerClass, methodName, true));
    }

    public static void fsort(Class ownerClass, List ob, String fieldName) {
        fsort(ownerClass, ob, fieldName, null);
    }

    public static void fsortDrop(Class ownerClass, List ob, String fieldName) {
        fsortDrop(ownerClass, ob, fieldName, null);
    }

    public static void fsortDrop(Class ownerClass, List ob, String filedName, SortFilter filter) {
        if (ob == null)
            return;
        int anySize = ob.size();
        if (anySize < 2)
            return;
        if (filedName == null || filedName.isEmpty())
            return;
        Collections.sort(ob, new SortComparator(filter, ownerClass, filedName, true, true));
    }

    /**
     * The array overloads mirror the List ones, and Arrays.sort on objects is also stable.
     */
    public static void sort(Class ownerClass, Object[] ob, String methodName, SortFilter filter) {
        if (ob == null)
            return;
        int anySize = ob.length;
        if (anySize < 2)
            return;
        if (methodName == null || methodName.isEmpty())
            return;
        String newMethodName = captureName(methodName);
        Arrays.sort(ob, new SortComparator(filter, ownerClass, newMethodName));
    }

    public static void sort(Class ownerClass, Object[] ob, String methodName) {
        sort(ownerClass, ob, methodName, null);
    }

    public static void sortDrop(Class ownerClass, Object[] ob, String methodName, SortFilter filter) {
        if (ob == null)
            return;
        int anySize = ob.length;
        if (anySize < 2)
            return;
        if (methodName == null || methodName.isEmpty())
            return;
        String newMethodName = captureName(methodName);
        Arrays.sort(ob, new SortComparator(filter, ownerClass, newMethodName, false, true));
    }

    public static void sortDrop(Class ownerClass, Object[] ob, String methodName) {
        sortDrop(ownerClass, ob, methodName, null);
    }

    public static void fsort(Class ownerClass, Object[] ob, String methodName, SortFilter filter) {
        if (ob == null)
            return;
        int anySize = ob.length;
        if (anySize < 2)
            return;
        if (methodName == null || methodName.isEmpty())
            return;
        Arrays.sort(ob, new SortComparator(filter, ownerClass, methodName, true));
    }

    public static void fsort(Class ownerClass, Object[] ob, String fieldName) {
        fsort(ownerClass, ob, fieldName, null);
    }

    public static void fsortDrop(Class ownerClass, Object[] ob, String filedName, SortFilter filter) {
        if (ob == null)
            return;
        int anySize = ob.length;
        if (anySize < 2)
            return;
        if (filedName == null || filedName.isEmpty())
            return;
        Arrays.sort(ob, new SortComparator(filter, ownerClass, filedName, true, true));
    }

    public static void fsortDrop(Class ownerClass, Object[] ob, String fieldName) {
        fsortDrop(ownerClass, ob, fieldName, null);
    }
}
