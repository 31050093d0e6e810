/*
 * Lists the timeline kinds, each with a label and a numeric id that broadcasts carry; labelOf maps
 * an id back to its label.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

public enum TimelineType {

	Notice("Notice", 1), DailySchool("DailySchool", 2), Classes("Classes", 8), ClassLife(
			"ClassesLife", 3), ClassGame("ClassesGame", 4), ClassSport(
			"ClassesSport", 5), ClassStudy("ClassesStudy", 6), Nurse("Nurse", 9), 
			NurseFood("NurseFood", 10), NurseHealth("NurseHealth", 11), Parent(
			"Parent", 7);
	
	TimelineType(String label, int typeId) {
		this.label = label;
		this.typeId = typeId;
	}

	private String label;
	private int typeId;

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Scans the values in declaration order; an id with no match, such as 0, returns the fallback
	 * label.
	 */
	public static String labelOf(int typeId) {

		for (TimelineType tt : TimelineType.values()) {
			if (tt.getTypeId() == typeId) {
				return tt.label;
			}
		}

		return "佚名";
	}

}
