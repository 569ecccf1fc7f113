/*
 * Shows a help screen of four collapsible sections, each a title TextView above a content TextView
 * filled from an HTML string resource. The four boolean fields hold each section's expanded state
 * and all start false, so every section opens collapsed. Each title has its own listener that
 * flips the matching field and reapplies the title text and content visibility through
 * setTitleText and setSectionVisible.
 */
package electron.media.pro.allsmarttool.functionality.mirror;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

public class MirrorHelpAct extends Activity {
	private boolean instructionVisible = false;
	private boolean pointVisible = false;
	private boolean referenceVisible = false;
	private boolean versionVisible = false;


	/**
	 * Uses GONE rather than INVISIBLE, so a collapsed section takes no space in the layout.
	 */
	public void setSectionVisible(boolean isExpanded, View v){
		if (isExpanded)
			v.setVisibility(View.VISIBLE);
		else
			v.setVisibility(View.GONE);
	}
	/**
	 * Collapsed titles get a "+ " prefix; expanded titles show the bare string.
	 */
	public void setTitleText(boolean isExpanded, TextView v, int id){
		if (isExpanded)
			v.setText(getResources().getString(id));
		else
			v.setText("+ "+getResources().getString(id));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mirror_help_act);

		// The full-screen flag applies only to this window.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Resources resources = this.getResources();
		
		TextView tvTitlePoint = null;
		TextView tvTitleInstruction = null;
		TextView tvTitleReference = null;
		TextView tvTitleVER = null;
		TextView tvContPoint = null;
		TextView tvContInstruction = null;
		TextView tvContReference = null;
		TextView tvContVER = null;

		tvTitlePoint = (TextView) findViewById(R.id.mirror_help_tv_title_point);
		tvTitleInstruction = (TextView) findViewById(R.id.mirror_help_tv_title_instruction);
		tvTitleReference = (TextView) findViewById(R.id.mirror_help_tv_title_reference);
		tvTitleVER = (TextView) findViewById(R.id.mirror_help_tv_title_ver);
		tvContPoint = (TextView) findViewById(R.id.mirror_help_tv_cont_point);
		tvContInstruction = (TextView) findViewById(R.id.mirror_help_tv_cont_instruction);
		tvContReference = (TextView) findViewById(R.id.mirror_help_tv_cont_reference);
		tvContVER = (TextView) findViewById(R.id.mirror_help_tv_cont_ver);
		// Html.fromHtml turns the markup in each content string into styled text.
		tvContPoint.setText(Html.fromHtml(resources.getString(R.string.mirror_help_cont_point)));
		tvContInstruction.setText(Html.fromHtml(resources.getString(R.string.mirror_help_cont_instruction)));
		tvContReference.setText(Html.fromHtml(resources.getString(R.string.mirror_help_cont_reference)));
		tvContVER.setText(Html.fromHtml(resources.getString(R.string.mirror_help_cont_ver)));
		// Applying the starting state here makes the screen match the fields before any click.
		setTitleText(pointVisible, tvTitlePoint, R.string.mirror_help_title_point);
		setTitleText(instructionVisible, tvTitleInstruction, R.string.mirror_help_title_instruction);
		setTitleText(referenceVisible, tvTitleReference, R.string.mirror_help_title_reference);
		setTitleText(versionVisible, tvTitleVER, R.string.mirror_help_title_ver);
		setSectionVisible(pointVisible, tvContPoint);
		setSectionVisible(instructionVisible, tvContInstruction);
		setSectionVisible(referenceVisible, tvContReference);
		setSectionVisible(versionVisible, tvContVER);

		tvTitlePoint.setOnClickListener(new PointToggleListener(this,tvTitlePoint,tvContPoint));
		tvTitleInstruction.setOnClickListener(new InstructionToggleListener(this,tvTitleInstruction,tvContInstruction));
		tvTitleReference.setOnClickListener(new ReferenceToggleListener(this,tvTitleReference,tvContReference));
		tvTitleVER.setOnClickListener(new VersionToggleListener(this,tvTitleVER,tvContVER));
		

	}


	/**
	 * One of four listeners that differ only in the field and title string they use. As inner
	 * classes, they can write the outer activity's private fields directly.
	 */
	class PointToggleListener implements OnClickListener {
		private final TextView titleView;
		private final TextView contentView;
		final MirrorHelpAct activity;

		PointToggleListener(MirrorHelpAct activity, TextView tv, TextView tv2) {
			this.activity=activity;
			this.titleView=tv;
			this.contentView=tv2;
		}

		@Override
		public void onClick(View v) {
			// The field is flipped first, so both updates below use the new state.
			activity.pointVisible=!activity.pointVisible;
			activity.setTitleText(activity.pointVisible, titleView, R.string.mirror_help_title_point);
			activity.setSectionVisible(activity.pointVisible, contentView);
		}
	}

	class InstructionToggleListener implements OnClickListener {
		private final TextView titleView;
		private final TextView contentView;
		final MirrorHelpAct activity;

		InstructionToggleListener(MirrorHelpAct activity, TextView tv, TextView tv2) {
			this.activity=activity;
			this.titleView=tv;
			this.contentView=tv2;
		}

		@Override
		public void onClick(View v) {
			activity.instructionVisible=!activity.instructionVisible;
			activity.setTitleText(activity.instructionVisible, titleView, R.string.mirror_help_title_instruction);
			activity.setSectionVisible(activity.instructionVisible, contentView);
		}
	}

	class ReferenceToggleListener implements OnClickListener {
		private final TextView titleView;
		private final TextView contentView;
		final MirrorHelpAct activity;

		ReferenceToggleListener(MirrorHelpAct activity,TextView tv, TextView tv2) {
			this.activity=activity;
			this.titleView=tv;
			this.contentView=tv2;
		}

		@Override
		public void onClick(View v) {
			activity.referenceVisible=!activity.referenceVisible;
			activity.setTitleText(activity.referenceVisible, titleView, R.string.mirror_help_title_reference);
			activity.setSectionVisible(activity.referenceVisible, contentView);
		}
	}

	class VersionToggleListener implements OnClickListener {
		private final TextView titleView;
		private final TextView contentView;
		final MirrorHelpAct activity;

		VersionToggleListener(MirrorHelpAct activity,TextView tv, TextView tv2) {
			this.activity=activity;
			this.titleView=tv;
			this.contentView=tv2;
		}

		@Override
		public void onClick(View v) {
			activity.versionVisible=!activity.versionVisible;

			activity.setTitleText(activity.versionVisible, titleView, R.string.mirror_help_title_ver);
			activity.setSectionVisible(activity.versionVisible, contentView);
		}
	}

}
