/*
 * Shows a static compass help page: the action bar is hidden, the layout is inflated, and four
 * help string resources are parsed as HTML into their text views.
 */
package electron.media.pro.allsmarttool.functionality.compass;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

public class CompassHelpAct extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is hidden before the content is set, so the help page fills the window.
		getActionBar().hide();
		setContentView(R.layout.compass_help_act);
		Resources res = getResources();
		
		TextView titlePoint = (TextView)findViewById(R.id.compass_help_tv_title_point);
		TextView titleInstruction = (TextView)findViewById(R.id.compass_help_tv_title_instruction);
		TextView titleVer = (TextView)findViewById(R.id.compass_help_tv_title_ver);
		TextView contInstruction = (TextView)findViewById(R.id.compass_help_tv_cont_instruction);
		TextView contReference = (TextView)findViewById(R.id.compass_help_tv_cont_reference);
		TextView contVer = (TextView)findViewById(R.id.compass_help_tv_cont_ver);
		TextView contPoint = (TextView)findViewById(R.id.compass_help_tv_cont_point);
		
		// Html.fromHtml turns tags in these resources into styled spans, so they show as
		// formatting rather than literal markup.
		contPoint.setText(Html.fromHtml(res.getString(R.string.compass_help_cont_point)));
		contInstruction.setText(Html.fromHtml(res.getString(R.string.compass_help_cont_instruction)));
		contReference.setText(Html.fromHtml(res.getString(R.string.compass_help_cont_reference)));
		contVer.setText(Html.fromHtml(res.getString(R.string.compass_help_cont_ver)));
	}

}
