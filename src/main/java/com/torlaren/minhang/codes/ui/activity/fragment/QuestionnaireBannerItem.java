/*
 * Holds one banner page for a questionnaire: it finds the image and title views, shows the
 * questionnaire's image and tip, and can open the questionnaire screen. The constructor binds
 * straight away, so the questionnaire passed in must be non-null then, although startQuestionnaire
 * checks for null itself.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.questionnaire.Questionnaire;
import com.torlaren.minhang.codes.ui.activity.questionnaire.QuestionnaireMainAct;

public class QuestionnaireBannerItem {

	final TimelineFragment timeline;
	public ImageView image;
	public TextView title;
	public View view;

	public int position;
	public Questionnaire questionnaire = null;

	public QuestionnaireBannerItem(TimelineFragment timeline,
			View view, int position, Questionnaire sq) {

		this.timeline = timeline;
		this.view = view;

		image = (ImageView) this.view
				.findViewById(R.id.id_7f0d06c7);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		title = (TextView) this.view
				.findViewById(R.id.id_7f0d06c8);

		// A placeholder listener; BannerPagerAdapter sets its own click listener on this view when
		// the page is shown.
		view.setOnClickListener(new NoOpClickListener(this, timeline));

		this.position = position;

		this.questionnaire = sq;
		bindView();
	}

	public void startQuestionnaire() {

		// Nothing opens while no questionnaire is set.
		if (questionnaire == null) {
			return;
		}

		Intent intent = new Intent(timeline.getActivity(),
				QuestionnaireMainAct.class);

		Bundle bd = new Bundle();
		// The questionnaire travels serialised under the QuestionnaireSurveyStruct key.
		bd.putSerializable("QuestionnaireSurveyStruct", questionnaire);
		intent.putExtras(bd);

		// Started for a result with request code 10010, which the hosting activity receives.
		timeline.getActivity().startActivityForResult(intent, 10010);
	}

	public void bindView() {

		// The placeholder drawable shows until the medium-size image is loaded.
		ImageLoader.display(
				DownloadedImageCache.getImageDirName(),
				questionnaire.url, ImageSize.MEDIUM,
				image,
				timeline.getActivity(),
				R.drawable.drawable_7f0201cd);

		title.setText(questionnaire.tip);

	}

}
