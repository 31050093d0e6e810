/*
 * Orders objects by one value read from each of them by reflection, either from a public
 * no-argument method or from a declared field chosen at construction. compare routes to compare2
 * when the field was found and to compare1 otherwise. Both read the two values, swap them when
 * isDrop is set to reverse the order, and pass them to cmtCompare. Lookup or access failures are
 * printed or logged, and the comparison then returns 0.
 */
package com.torlaren.minhang.modules.maths.sort;

import android.util.Log;

import com.torlaren.minhang.modules.maths.sort.SortUtil.SortFilter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Comparator;

public class SortComparator implements Comparator {
	Method mMethod = null;
	Field mField = null;
	SortFilter sortFilter = null;
	/**
	 * Hold the last two values read; every comparison overwrites them.
	 */
	Object ob1 = null;
	Object ob2 = null;
	Class ownerClass = null;
	boolean isDrop;
	String methodName = null;

	public SortComparator(SortFilter sortFilter, Class ownerClass, String methodName) {
		this(sortFilter, ownerClass, methodName, false);
	}

	public SortComparator(SortFilter sortFilter, Class ownerClass, String methodName, boolean isField) {
		this(sortFilter, ownerClass, methodName, isField, false);
	}

	public SortComparator(SortFilter sortFilter, Class ownerClass, String methodName, boolean isField, boolean isDrop) {
		this.sortFilter = sortFilter;
		this.ownerClass = ownerClass;
		this.methodName = methodName;
		this.isDrop = isDrop;
		// getMethod finds public methods, including inherited ones. getDeclaredField finds a field
		// of ownerClass itself at any visibility, and setAccessible lets a private field be read.
		// A failed lookup leaves both mMethod and mField null.
		try {
			if (!isField)
				mMethod = ownerClass.getMethod(methodName);
			else {
				mField = ownerClass.getDeclaredField(methodName);
				mField.setAccessible(true);
			}

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		if (mField != null)
			return compare2(lhs, rhs);
		else
			return compare1(lhs, rhs);
	}

	public int compare2(Object lhs, Object rhs) {
		int result = 0;
		try {
			if (mField == null) {
				Log.e("SortUtil", "init mField error!compare2!!!!");
			} else {
				if (isDrop) {
					ob2 = mField.get(lhs);
					ob1 = mField.get(rhs);
				} else {
					ob1 = mField.get(lhs);
					ob2 = mField.get(rhs);
				}
				result = cmtCompare(ob1, ob2);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int compare1(Object lhs, Object rhs) {
		int result = 0;
		try {
			if (mMethod == null) {
				Log.e("SortUtil", "init mMethod error!compare1!!!!");
				return result;
			} else {
				if (isDrop) {
					ob2 = mMethod.invoke(lhs);
					ob1 = mMethod.invoke(rhs);
				} else {
					ob1 = mMethod.invoke(lhs);
					ob2 = mMethod.invoke(rhs);
				}
				result = cmtCompare(ob1, ob2);
				return result;
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		Log.e("SortUtil", "analysis  this type error!!!!");
		return result;
	}

	/**
	 * Values of different runtime classes compare as 0, for example an Integer against a Long.
	 * Without a filter, only Number and Calendar values are ordered. With either filter, Strings
	 * are also parsed as doubles, and a non-numeric String throws NumberFormatException. A null
	 * value throws NullPointerException.
	 */
	private int cmtCompare(Object ob1, Object ob2) {
		int result = 0;
		if (ob1.getClass() == ob2.getClass()) {
			if (sortFilter == null) {
				if (ob1 instanceof Number)
					result = cmtorNumber((Number) ob1, (Number) ob2);
				else if (ob1 instanceof Calendar)
					result = cmtorCalendar((Calendar) ob1, (Calendar) ob2);
			} else {
				if (sortFilter == SortFilter.SCalendar || sortFilter == SortFilter.SNumber) {
					if (ob1 instanceof Calendar)
						result = cmtorCalendar((Calendar) ob1, (Calendar) ob2);
					else if (ob1 instanceof Number)
						result = cmtorNumber((Number) ob1, (Number) ob2);
					else if (ob1 instanceof String)
						result = cmtorNumber(Double.parseDouble((String) ob1), Double.parseDouble((String) ob2));
				}
			}
		}
		return result;
	}

	/**
	 * Compares as doubles: 3 against 5 gives -1, and with isDrop the swap turns this into 1, so 5
	 * sorts first.
	 */
	private int cmtorNumber(Number ob1, Number ob2) {
		return Double.compare(ob1.doubleValue(), ob2.doubleValue());
	}

	private int cmtorCalendar(Calendar ob1, Calendar ob2) {
		return ob1.compareTo(ob2);
	}
}
