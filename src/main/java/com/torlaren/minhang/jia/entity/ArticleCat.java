/*
 * Stored article category whose list of values is kept as JSON text in valueStr.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;
import com.torlaren.minhang.jia.protocol.JSONProtocol;

import java.util.List;

import org.json.JSONException;

@Table("articlecat")
public class ArticleCat extends AbstractEntity {
	@Column
	public String name;

	@Column
	public String valueStr;

	public List<String> value;


	@Override
	public void buildSubFields() throws JSONException {
		super.buildSubFields();

		// A null or empty valueStr leaves value null rather than an empty list; any other text
		// must be a JSON string array.
		if (valueStr != null && valueStr.length() > 0) {
			value = JSONProtocol.parseStringArray(valueStr);
		}
	}
}
