/*
 * Builds the app's shared alert dialogs from a numeric id, reports which button closed them, and
 * supplies the menu and back key behaviour that subclasses inherit. onCreateDialog picks the
 * message, icon and buttons for each id and asks the subclass for the title and the fallback icon.
 * Its listeners close the dialog and call onDialogResult with the same id and a yes or no flag.
 * The options menu comes from menuResId, the back key goes through exitActivity, and preference
 * changes are handed to onPreferencesLoaded. settingsHelper exists only after onCreate, and
 * windowFocused follows the last focus change.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;

import electron.media.pro.allsmarttool.R;

/**
 * Base activity providing the common dialogs, the options menu and the back key handling.
 */
public abstract class BaseDialogActivity extends BaseActivity
{
    /**
     * Built in onCreate from the inherited preferences and this activity, so it is null in the
     * constructor and in anything that runs before onCreate.
     */
    protected SettingsParcel settingsHelper;

    /** Menu resource inflated by onCreateOptionsMenu; 0 means no menu. */
    protected int menuResId;

    /**
     * Holds the state from the last onWindowFocusChanged call; false until the first such call.
     */
    protected boolean windowFocused;

    /**
     * Fixed in the constructor to 2, 1, 1 and 1; being final, subclasses can read them but not
     * change them.
     */
    protected final int primaryLevel, secondaryLevel, tertiaryLevel, quaternaryLevel;
    
    public BaseDialogActivity()
    {
        this.primaryLevel = 2;
        this.secondaryLevel = 1;
        this.tertiaryLevel = 1;
        this.quaternaryLevel = 1;
    }
    
    /**
     * Handle dialog input results
     *  
     * @param requestId the id of the dialog
     * @param resultYes true if YES, false if NO
     */
    protected void onDialogResult(int requestId, boolean resultYes)
    {
        // no default action
    }
    
    /**
     * Exits the activity.
     */
    @Override
    public void exitActivity()
    {
        // onKeyDown sends the back key here, so a subclass that overrides exitActivity also
        // changes what back does.
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // settingsHelper is created only after super.onCreate has returned.
        super.onCreate(savedInstanceState);
        
        // create settings helper
        this.settingsHelper = new SettingsParcel(preferences, this);
        
        LogUtil.logVerbose(this.tag, ">>> NimbusBaseActivity: onCreate");
    }

    /**
     * Reached through the activity's managed dialog mechanism for showDialog(id), which creates
     * each id's dialog once and then reuses it, so texts such as the version are fixed at the
     * first show. Ids 1, 2, 3, 5, 6, 8, 9, 10 and 20 to 22 are known; any other id is logged and
     * null is returned.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Defaults for every id: OK and Cancel both shown, old style with a title, and the
        // preferences icon. An icon of -1 asks for the subclass icon from getDialogIcon in the
        // old-style branch.
        AlertDialog dialog = null;
        boolean positiveButton = true;
        boolean negativeButton = true;
        boolean newTextStyle = false;
        int icon = android.R.drawable.ic_menu_preferences;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        // Each case sets the dialog's message
        switch(id)
        {
            // Shows the installed version name with OK only. If the package lookup throws, the
            // exception is swallowed and the dialog has a title and a button but no message.
            case 5:
                icon = R.drawable.ic_action_settings;
                positiveButton = true;
                negativeButton = false;
                try
                {
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    builder.setMessage("version " + pi.versionName);
                }
                catch(Exception ex)
                {
                }
                break;
            // The only id that uses the new text style, so it is the only dialog without a title.
            // Its icon stays at the default, which is not -1, so the branch below gives it
            // getDialogIcon().
            case 6:
                newTextStyle = true;
                positiveButton = true;
                negativeButton = false;
                getString(R.string.app_name);
                builder.setMessage(getString(R.string.main_splash_dialog_text));
                break;
            // Drops OK but leaves Cancel on, so this dialog has a neutral changelog button and
            // Cancel. The changelog button does not call onDialogResult; Cancel reports (10,
            // false).
            case 10:
                icon = -1;
                positiveButton = false;
                getString(R.string.app_name);
                try
                {
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), /* no flags */ 0);
                    builder.setMessage("New version: " + pi.versionName);
                }
                catch(Exception ex)
                {
                }
                builder.setNeutralButton(getString(R.string.online_changelog),
                                                    new ChangelogButtonListener(this));
                break;
            // Ids 1, 2 and 3 show OK only, with the subclass icon because icon is -1; OK reports
            // (id, true).
            case 1:
                icon = -1;
                negativeButton = false;
                builder.setMessage(getString(R.string.stop_chrono_before_exiting));
                break;
            case 2:
                icon = -1;
                negativeButton = false;
                builder.setMessage(getString(R.string.stop_timer_before_exiting));
                break;
            case 3:
                icon = -1;
                positiveButton = true;
                negativeButton = false;
                builder.setMessage(getString(R.string.timer_expired));
                break;
            // Ids 8 and 9 share the calibration prompt and show OK only; unlike ids 1 to 3 they
            // keep the default preferences icon.
            case 8:
            case 9:
                negativeButton = false;
                builder.setMessage(getString(R.string.please_calibrate_dialog_text));
                if(id == 8)
                    getString(R.string.appname_ruler);
                else
                    getString(R.string.appname_level);
                break;
            // Ids 20, 21 and 22 differ only in their message; each has OK only and the subclass
            // icon.
            case 20:
                icon = -1;
                negativeButton = false;
                getString(R.string.calibration);
                builder.setMessage(getString(R.string.put_your_mobile_on_horizontal_surface));
                break;
            case 21:
                icon = -1;
                negativeButton = false;
                getString(R.string.calibration);
	            builder.setMessage(getString(R.string.put_your_mobile_on_horizontal_surface_s1));
	            break;
            case 22:
                icon = -1;
                negativeButton = false;
                getString(R.string.calibration);
	            builder.setMessage(getString(R.string.put_your_mobile_on_horizontal_surface_s2));
	            break;
            // Unknown ids return the dialog variable, still null, after logging.
            default:
                LogUtil.logErrorMessage(this.tag, "onCreateDialog: unknown id: " + id);
                return dialog;
        }

        // The new style clears the title, and here any icon other than -1 is replaced by
        // getDialogIcon().
        if(newTextStyle)
        {
            builder.setTitle(null);
            
            if(icon != -1)
                builder.setIcon(getDialogIcon());
            else
                builder.setIcon(icon);

            // Not cancelable, so the back key cannot close the dialog; it closes only through its
            // buttons, which is how onDialogResult gets called.
            builder.setCancelable(false);
            if(positiveButton)
                builder.setPositiveButton("OK", new PositiveButtonListener(this, id));
            if(negativeButton)
                builder.setNegativeButton("Cancel", new NegativeButtonListener(this, id));
            dialog = builder.create();
        }
        else
        {
            // Old style: the subclass title is shown, and the icon set by the case is used unless
            // it is -1, in which case getDialogIcon() is used. For example, id 5 shows
            // R.drawable.ic_action_settings while id 1 shows the subclass icon.
            builder.setTitle(getDialogTitle());
            
            if(icon != -1)
                builder.setIcon(icon);
            else
                builder.setIcon(getDialogIcon());

            builder.setCancelable(false);
            if(positiveButton)
                builder.setPositiveButton("OK", new PositiveButtonListener(this, id));
            if(negativeButton)
                builder.setNegativeButton("Cancel", new NegativeButtonListener(this, id));
            dialog = builder.create();
        }
        
        return dialog;
    }
    
    /**
     * @return the title used for the dialogs
     */
    @Override
    protected abstract String getDialogTitle();
    
    /**
     * @return the icon used for the dialogs
     */
    @Override
    protected abstract int getDialogIcon();
    
    /**
     * Inflates the activity's menu, if it has one.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean ret;
        
        super.onCreateOptionsMenu(menu);
        
        // Returning false when menuResId is 0 keeps the framework from showing a menu; otherwise
        // the resource is inflated after super has had its turn.
        if(this.menuResId == 0 )
            ret = false;
        else
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(this.menuResId, menu);
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * Handle the key down event: the back key exits the activity
     *  
     * @param keyCode Defines the key currently pressed @see android.view.KeyEvent#KEYCODE_ 
     * @param event Event details @see android.view.KeyEvent
     * @return true if the key event is completely handled by this method 
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is handled: it calls exitActivity and returns true, so the framework's
        // own back handling does not also run. Other keys return false without calling super.
        boolean ret = false;
        
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                ret = true;
                break;
        }
        
        return ret;
    }

    /**
     * Only logs; setIntent is not called, so getIntent() still returns the intent the activity was
     * started with.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
        LogUtil.logVerbose(this.tag, "onNewIntent()");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Every preference change is forwarded to onPreferencesLoaded with the same arguments.
        onPreferencesLoaded(sharedPreferences, key);
    }
    
    @Override
    public void onWindowFocusChanged(boolean gainFocus)
    {
        this.windowFocused = gainFocus;
    }
    
    /**
     * Handles the changelog button of dialog 10 by opening the changelog URL from resources with
     * an ACTION_VIEW intent. startActivity throws ActivityNotFoundException if nothing on the
     * device can view that URI.
     */
    class ChangelogButtonListener implements DialogInterface.OnClickListener
    {
        final BaseDialogActivity activity;
        
        ChangelogButtonListener(BaseDialogActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton)
        {
            // The dialog is closed before the viewer starts, so it is gone when the user returns.
            dialog.cancel();
            
            String contact = this.activity.getString(R.string.online_changelog_url);
            Intent intent = new Intent(Intent.ACTION_VIEW);  
            intent.setData(Uri.parse(contact));  
            this.activity.startActivity(intent); 
        }
        
    }

    /**
     * Attached to every OK button; it closes the dialog first and then reports a yes result for
     * the id it was built with.
     */
    public class PositiveButtonListener implements DialogInterface.OnClickListener
    {
        final BaseDialogActivity activity;
        final int requestId;
        
        PositiveButtonListener(BaseDialogActivity activity, int requestId)
        {
            this.activity = activity;
            this.requestId = requestId;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton)
        {
            dialog.cancel();
            this.activity.onDialogResult(this.requestId, true);
        }
    }

    /**
     * Attached to every Cancel button; it works like the OK listener but reports false.
     */
    class NegativeButtonListener implements DialogInterface.OnClickListener
    {
        final BaseDialogActivity activity;
        final int requestId;
        
        NegativeButtonListener(BaseDialogActivity activity, int requestId)
        {
            this.activity = activity;            
            this.requestId = requestId;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int whichButton)
        {
            dialog.cancel();
            this.activity.onDialogResult(this.requestId, false);
        }
    }
}
