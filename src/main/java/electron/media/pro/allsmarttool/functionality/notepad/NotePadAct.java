package electron.media.pro.allsmarttool.functionality.notepad;

import android.app.Activity;

public class NotePadAct extends Activity {
}
