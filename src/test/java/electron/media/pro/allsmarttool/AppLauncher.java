package electron.media.pro.allsmarttool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: "starts" the app under Robolectric and saves a screenshot.
 * Its name matches none of surefire's default includes, so a plain `mvn test`
 * skips it; run it with
 *   mvn test -Dtest=AppLauncher [-Dlaunch.activity=pkg.SomeActivity]
 *            [-Dlaunch.screenshot=out.png] [-Dlaunch.qualifiers=+land]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // spinners report their first selection after layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        String qualifiers = System.getProperty("launch.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers); // e.g. "+land" or "w411dp-h891dp-xxhdpi"
        }
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // the activity with MAIN/LAUNCHER in AndroidManifest.xml
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(context, name);
        }
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        System.out.println("Launched " + activity.getClass().getName() + " title=" + activity.getTitle());

        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("launch.screenshot", "target/screenshot.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + out);
    }
}
