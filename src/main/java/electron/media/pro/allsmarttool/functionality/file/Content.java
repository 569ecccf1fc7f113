/*
 * Shows the string passed in the "content" intent extra as the entire screen, using a plain
 * TextView created in code with no layout file.
 */
package electron.media.pro.allsmarttool.functionality.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class Content extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    TextView tv=new TextView(this);
    Intent intent=getIntent();
    String string=intent.getStringExtra("content");
    tv.setText(string);
    setContentView(tv);
    }

}
