/*
 * Shows a help screen with four sections (point, instruction, reference, ver). Each section has a
 * clickable title and an HTML-formatted body. Each section keeps its own expanded flag. Its click
 * listener flips that flag, then calls setTitleLabel and setViewVisible with it, so the title's "+
 * " prefix and the body's visibility always match. All sections start collapsed, because the flags
 * are set only in the constructor and are not saved anywhere.
 */
package electron.media.pro.allsmarttool.functionality.magnifier;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import electron.media.pro.allsmarttool.R;

public class MagnifierHelpAct extends Activity {


    /**
     * The listener holds the title and body views passed in by onCreate, and on each click it
     * toggles verExpanded. The other three listeners work the same way, each with its own flag and
     * title string.
     */
    class verToggleListener implements View.OnClickListener {

        private final TextView contentView;
        private final TextView label;

        public void onClick(View view) {
            verExpanded = !verExpanded;
            setTitleLabel(verExpanded, label, R.string.magnifier_help_title_ver);
            setViewVisible(verExpanded, contentView);
        }

        verToggleListener(TextView textview, TextView textview1) {
            label = textview;
            contentView = textview1;
        }
    }


    class referenceToggleListener implements View.OnClickListener {

        private final TextView contentView;
        private final TextView label;

        public void onClick(View view) {
            referenceExpanded = !referenceExpanded;
            setTitleLabel(referenceExpanded, label, R.string.magnifier_help_title_reference);
            setViewVisible(referenceExpanded, contentView);
        }

        referenceToggleListener(TextView textview, TextView textview1) {
            label = textview;
            contentView = textview1;
        }
    }


    class instructionToggleListener implements View.OnClickListener {

        private final TextView contentView;
        private final TextView label;

        public void onClick(View view) {
            instructionExpanded = !instructionExpanded;
            setTitleLabel(instructionExpanded, label, R.string.magnifier_help_title_instruction);
            setViewVisible(instructionExpanded, contentView);
        }

        instructionToggleListener(TextView textview, TextView textview1) {
            label = textview;
            contentView = textview1;
        }
    }


    class pointToggleListener implements View.OnClickListener {

        private final TextView contentView;
        private final TextView label;


        public void onClick(View view) {
            pointExpanded = !pointExpanded;
            setTitleLabel(pointExpanded, label, R.string.magnifier_help_title_point);
            setViewVisible(pointExpanded, contentView);
        }

        pointToggleListener(TextView textview, TextView textview1) {
            label = textview;
            contentView = textview1;
        }
    }

    private boolean instructionExpanded;
    private boolean pointExpanded;
    private boolean referenceExpanded;
    private boolean verExpanded;

    public MagnifierHelpAct() {
        pointExpanded = false;
        instructionExpanded = false;
        referenceExpanded = false;
        verExpanded = false;
    }

    /**
     * VISIBLE shows the body and GONE removes it from the layout, so a collapsed section takes up
     * no space.
     */
    public void setViewVisible(boolean flag, View view) {
        if (flag) {
            view.setVisibility(View.VISIBLE);
            return;
        } else {
            view.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * A collapsed section's title gets a "+ " prefix in front of the string resource, while an
     * expanded one shows the bare string.
     */
    public void setTitleLabel(boolean flag, TextView textview, int i) {
        if (flag) {
            textview.setText(getResources().getString(i));
        } else {
            textview.setText("+ " + getResources().getString(i));
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.magnifier_help_act);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Resources resources = getResources();
        TextView tvTitlePoint = (TextView) findViewById(R.id.magnifier_help_tv_title_point);
        TextView tvTitleInstruction = (TextView) findViewById(R.id.magnifier_help_tv_title_instruction);
        TextView tvTitleReference = (TextView) findViewById(R.id.magnifier_help_tv_title_reference);
        TextView tvTitleVer = (TextView) findViewById(R.id.magnifier_help_tv_title_ver);
        TextView tvContPoint = (TextView) findViewById(R.id.magnifier_help_tv_cont_point);
        TextView tvContInstruction = (TextView) findViewById(R.id.magnifier_help_tv_cont_instruction);
        TextView tvContReference = (TextView) findViewById(R.id.magnifier_help_tv_cont_reference);
        TextView tvContVer = (TextView) findViewById(R.id.magnifier_help_tv_cont_ver);
        // Each body string is parsed as HTML so that the markup in the resource shows up as
        // formatted text.
        tvContPoint.setText(Html.fromHtml(resources.getString(R.string.magnifier_help_cont_point)));
        tvContInstruction.setText(Html.fromHtml(resources.getString(R.string.magnifier_help_cont_instruction)));
        tvContReference.setText(Html.fromHtml(resources.getString(R.string.magnifier_help_cont_reference)));
        tvContVer.setText(Html.fromHtml(resources.getString(R.string.magnifier_help_cont_ver)));
        // Titles and bodies are set up from the flags before any listener is attached, so the
        // first screen matches the all-collapsed state.
        setTitleLabel(pointExpanded, tvTitlePoint, R.string.magnifier_help_title_point);
        setTitleLabel(instructionExpanded, tvTitleInstruction, R.string.magnifier_help_title_instruction);
        setTitleLabel(referenceExpanded, tvTitleReference, R.string.magnifier_help_title_reference);
        setTitleLabel(verExpanded, tvTitleVer, R.string.magnifier_help_title_ver);
        setViewVisible(pointExpanded, tvContPoint);
        setViewVisible(instructionExpanded, tvContInstruction);
        setViewVisible(referenceExpanded, tvContReference);
        setViewVisible(verExpanded, tvContVer);
        tvTitlePoint.setOnClickListener(new pointToggleListener(tvTitlePoint, tvContPoint));
        tvTitleInstruction.setOnClickListener(new instructionToggleListener(tvTitleInstruction, tvContInstruction));
        tvTitleReference.setOnClickListener(new referenceToggleListener(tvTitleReference, tvContReference));
        tvTitleVer.setOnClickListener(new verToggleListener(tvTitleVer, tvContVer));
    }

}
