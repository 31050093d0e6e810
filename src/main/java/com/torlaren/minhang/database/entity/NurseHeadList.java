/*
 * Nurse head list record bound under nurseheadlist. After binding, buildSubFields turns the
 * nurseFoodIds JSON array text into a list and splits id into _id or nurseId.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.codes.request.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@TypeBinding(value = "nurseheadlist")
public class NurseHeadList extends AbstractEntity {
	@FieldBinding
	public String id;

	@FieldBinding
	public String targetId;

	@FieldBinding
	public String name;

	@FieldBinding
	public String time;

	@FieldBinding
	public String nurseFoodIds;

	public List nurseFoodIdsList;

	@FieldBinding
	public int type;

	@FieldBinding
	public String server_version;

	public String _id;

	public String nurseId;

	/**
	 * Runs the parent step first. Text in nurseFoodIds that is not a JSON array throws
	 * JSONException out of this method.
	 */
	@Override
	public void buildSubFields() throws JSONException {
		super.buildSubFields();
		if (nurseFoodIds != null) {
			JSONArray array = new JSONArray(nurseFoodIds);
			nurseFoodIdsList = BaseRequest.jsonArrayToList(array);
		}

		// ids have the form "<id>" or "<prefix>_<nurseId>"
		if (id != null) {
			// split drops trailing empty parts. So "a7" and "a7_" both set _id to "a7", "p_42"
			// sets nurseId to "42", and ids that split into three or more parts set neither.
			String[] split = id.split("_");
			if (split.length == 1) {
				_id = split[0];
			} else if (split.length == 2) {
				nurseId = split[1];
			}
		}
	}
}
