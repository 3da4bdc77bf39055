package ch.coop.supermarkt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.ITiAppInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the app's JavaScript would do, one block per module: run with mvn -B test -Dtest=AppExample.
 * Prints what comes back and draws each screen to target/example/<block>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExample {

    private CoopAppApplication app;
    private Activity activity;

    @Before
    public void launch() {
        app = (CoopAppApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(CoopAppActivity.class).setup().get();
    }

    @After
    public void clearFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void start() throws IOException {
        ITiAppInfo info = app.getAppInfo();
        System.out.println("app: " + info.getName() + " " + info.getVersion() + " (" + info.getId() + ", "
                + info.getDeployType() + ", " + info.getPublisher() + ")");
        for (Map.Entry<String, ?> module : ((V8Runtime) KrollRuntime.getInstance()).getExternalModules().entrySet()) {
            System.out.println("module registered: " + module.getKey() + " -> " + module.getValue());
        }
        for (KrollModuleInfo moduleInfo : app.getCustomModuleInfos()) {
            System.out.println("module info: " + moduleInfo);
        }
        System.out.println("launcher: " + activity.getClass().getName());
        draw("start");
    }

    private void draw(String block) throws IOException {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/example/" + block + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn: " + file);
    }
}
