/*
 * Personal services menu in which five rows share one click listener that tells them apart by
 * comparing the clicked view with the stored fields. Four rows each start their own activity with
 * a plain intent that carries no extras. The park wifi row only shows a short toast saying the
 * feature cannot be used yet. findView must run before setListener, because the listener
 * registration reads the fields that findView fills.
 */
package com.lorvadex.ofilmbao.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseFragment;
import com.lorvadex.ofilmbao.ui.CardActivity;
import com.lorvadex.ofilmbao.ui.MyPayCardActivity;
import com.lorvadex.ofilmbao.ui.SocialsecurityActivity;
import com.lorvadex.ofilmbao.ui.WageActivity;

public class PersonalFragment extends BaseFragment {

	private LinearLayout salaryView, socialView, cardView, payCard, parkWifi;

	@Override
	protected void setContentView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_personal, container,
				false);
	}

	@Override
	protected void findView() {
		salaryView = (LinearLayout) findViewByID(R.id.ll_personal_salary);
		socialView = (LinearLayout) findViewByID(R.id.ll_personal_social);
		cardView = (LinearLayout) findViewByID(R.id.ll_personal_card);
		payCard = (LinearLayout) findViewByID(R.id.ll_personal_pay_card);
		parkWifi = (LinearLayout) findViewByID(R.id.ll_personal_park_wifi);
	}

	@Override
	protected void setListener() {
		salaryView.setOnClickListener(clickListener);
		socialView.setOnClickListener(clickListener);
		cardView.setOnClickListener(clickListener);
		payCard.setOnClickListener(clickListener);
		parkWifi.setOnClickListener(clickListener);
	}

	/**
	 * Created by a field initializer when the fragment is constructed, so it already exists when
	 * setListener attaches it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Identity comparison works because each row is the very view object that findView
			// stored.
			if (v == salaryView) {
				skipToWage();
			} else if (v == socialView) {
				skipToSocialsecurity();
			} else if (v == cardView) {
				skipToCard();
			} else if (v == payCard) {
				skipToPayCard();
			} else if (v == parkWifi) {
				// No activity is opened for this row; the tap only produces the toast.
				Toast.makeText(getActivity(), "该功能还未能使用.", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	private void skipToSocialsecurity() {
		Intent intent = new Intent(getActivity(), SocialsecurityActivity.class);
		startActivity(intent);
	}

	private void skipToCard() {
		Intent intent = new Intent(getActivity(), CardActivity.class);
		startActivity(intent);
	}

	private void skipToWage() {
		Intent intent = new Intent(getActivity(), WageActivity.class);
		startActivity(intent);
	}

	private void skipToPayCard() {
		Intent intent = new Intent(getActivity(), MyPayCardActivity.class);
		startActivity(intent);
	}

}
