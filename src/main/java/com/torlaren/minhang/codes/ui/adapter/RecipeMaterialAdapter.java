/*
 * Lists recipe ingredients, one row per RecipeMaterialDosage showing its name and its num as the
 * amount. getView inflates R.layout.act_recipe_material_item only for new rows and otherwise
 * reuses the RecipeMaterialViewHolder kept in the view's tag.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.database.entity.RecipeMaterialDosage;

import java.util.ArrayList;
import java.util.List;

public class RecipeMaterialAdapter extends BaseAdapter {

	private final static String TAG = RecipeMaterialAdapter.class
			.getSimpleName();
	/**
	 * The constructor replaces this empty list with the caller's list, which is shared rather than
	 * copied, so changes to it need notifyDataSetChanged to appear.
	 */
	private List<RecipeMaterialDosage> dosages = new ArrayList<RecipeMaterialDosage>();
	private Context context;
	private LayoutInflater inflater;

	public RecipeMaterialAdapter(Context context,
			List<RecipeMaterialDosage> dosages) {
		this.context = context;
		this.dosages = dosages;
		// The inflater is taken once from the given context and reused for every new row.
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecipeMaterialViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_recipe_material_item,
					null);
			holder = new RecipeMaterialViewHolder(this);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.recipe_course_material_name);
			holder.amountText = (TextView) convertView
					.findViewById(R.id.recipe_course_material_amount);
			convertView.setTag(holder);
		} else {
			holder = (RecipeMaterialViewHolder) convertView.getTag();
		}
		RecipeMaterialDosage dosage = this.dosages.get(position);
		Log.e("xyz", dosages.size() + "");
		holder.nameText.setText(dosage.name);

		holder.amountText.setText(dosage.num);

		return convertView;
	}

	@Override
	public int getCount() {
		return dosages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dosages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
